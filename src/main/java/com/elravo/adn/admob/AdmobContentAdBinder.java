/*
 * Uses the same tag-or-position binding as the app-install binder, but for content ads. Views map
 * onto call-to-action, logo, headline, body, image and advertiser roles, and then the content ad
 * is attached.
 */
package com.elravo.adn.admob;

import android.view.View;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

public final class AdmobContentAdBinder implements AdmobNativeAdBinder {

    private final NativeContentAd contentAd;

    public AdmobContentAdBinder(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }

    @Override
    public final void bindViews(NativeAdView nativeAdView, MediaView mediaView, View... views) {
        NativeContentAdView contentAdView = (NativeContentAdView) nativeAdView;
        // Only the first six views are read, and each of them must be non-null because getTag is
        // called on it directly.
        for (int i = 0, counts = views.length > 6 ? 6 : views.length; i < counts; i++) {
            View view = views[i];
            int tag = i;
            if (view.getTag() instanceof Integer) {
                tag = (Integer) view.getTag();
            }
            switch (tag) {
                case 0:
                    contentAdView.setCallToActionView(view);
                    break;
                case 1:
                    contentAdView.setLogoView(view);
                    break;
                case 2:
                    contentAdView.setHeadlineView(view);
                    break;
                case 3:
                    contentAdView.setBodyView(view);
                    break;
                case 4:
                    contentAdView.setImageView(view);
                    break;
                default:
                    // Tag 8 can only come from a view's Integer tag, since positions stop at 5. An
                    // untagged view at position 5 therefore binds to nothing.
                    if (tag == 8) {
                        contentAdView.setAdvertiserView(view);
                    }
                    break;
            }
        }
        if (mediaView != null) {
            contentAdView.setMediaView(mediaView);
        }
        contentAdView.setNativeAd(contentAd);
    }
}
