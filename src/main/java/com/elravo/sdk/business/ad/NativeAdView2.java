package com.elravo.sdk.business.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.show.NativeAd2;

/**
 * Hosts the ad-choices view of one NativeAd2 at a time.
 */
public final class NativeAdView2 extends FrameLayout {
    private View adView;

    public NativeAdView2(final Context context) {
        super(context, null, 0);
    }

    public final void clearAdView() {
        this.removeView(this.adView);
        this.adView = null;
    }

    /**
     * A null ad or a null choices view leaves the current view in place. Otherwise the old
     * view is removed first, so at most one is attached.
     */
    public final void setNativeAd(NativeAd2 nativeAd) {
        if (nativeAd != null) {
            View choicesView = nativeAd.getAdChoicesView();
            if (choicesView != null) {
                if (this.adView != null) {
                    this.clearAdView();
                }

                this.adView = choicesView;
                if (this.adView.getLayoutParams() == null) {
                    // Any LayoutParams the ad view already has are kept.
                    this.adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                this.addView(this.adView);
                nativeAd.setChoiceView(this.adView);
            }
        }
    }
}
