/*
 * Binds caller-supplied views to the asset roles of an app-install native ad view, then attaches
 * the ad. Each view's role comes from its Integer tag, or from its position in the array when it
 * has no such tag. The media view and the ad itself are set only after the loop.
 */
package com.elravo.adn.admob;

import android.view.View;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

public final class AdmobAppInstallAdBinder implements AdmobNativeAdBinder {

    private final NativeAppInstallAd appInstallAd;

    public AdmobAppInstallAdBinder(NativeAppInstallAd appInstallAd) {
        this.appInstallAd = appInstallAd;
    }

    @Override
    public final void bindViews(NativeAdView nativeAdView, MediaView mediaView, View... views) {
        // The cast requires the caller to pass an app-install ad view; any other NativeAdView type
        // throws ClassCastException here.
        NativeAppInstallAdView installAdView = (NativeAppInstallAdView) nativeAdView;
        // Only the first eight views are read, so extra arguments are ignored, and null entries
        // among them are skipped below.
        for (int i = 0, counts = views.length > 8 ? 8 : views.length; i < counts; i++) {
            View view = views[i];
            if (view != null) {
                // Example: views (a, b, c) where only b is tagged 4 bind a as call-to-action, b as
                // image and c as headline. A tag outside 0 to 7 binds nothing.
                int tag = i;
                if (view.getTag() instanceof Integer) {
                    tag = (Integer) view.getTag();
                }
                switch (tag) {
                    case 0:
                        installAdView.setCallToActionView(view);
                        break;
                    case 1:
                        installAdView.setIconView(view);
                        break;
                    case 2:
                        installAdView.setHeadlineView(view);
                        break;
                    case 3:
                        installAdView.setBodyView(view);
                        break;
                    case 4:
                        installAdView.setImageView(view);
                        break;
                    case 5:
                        installAdView.setPriceView(view);
                        break;
                    case 6:
                        installAdView.setStarRatingView(view);
                        break;
                    case 7:
                        installAdView.setStoreView(view);
                        break;
                }
            }
        }
        if (mediaView != null) {
            installAdView.setMediaView(mediaView);
        }
        nativeAdView.setNativeAd(appInstallAd);
    }
}
