// Stand-in for the Google Mobile Ads SDK: native content ad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public final class NativeContentAd extends NativeAd {
    public NativeContentAd(String adUnitId, AdListener listener) {
        super(adUnitId, listener);
    }

    public Image getLogo() {
        return new Image(ICON, 48, 48);
    }

    /**
     * Fixed text here; the SDK returns the ad's advertiser.
     */
    public CharSequence getAdvertiser() {
        return "Advertiser";
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
