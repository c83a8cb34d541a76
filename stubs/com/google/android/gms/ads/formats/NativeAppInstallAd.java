// Stand-in for the Google Mobile Ads SDK: native app-install ad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public final class NativeAppInstallAd extends NativeAd {
    public NativeAppInstallAd(String adUnitId, AdListener listener) {
        super(adUnitId, listener);
    }

    public Image getIcon() {
        return new Image(ICON, 48, 48);
    }

    @Override
    public CharSequence getCallToAction() {
        return "Install";
    }

    /**
     * Fixed at 4.0; the real ad gives the app's rating.
     */
    public Double getStarRating() {
        return 4.0;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
