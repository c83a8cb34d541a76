// Stand-in for the Google Mobile Ads SDK: container of a native ad; it reports the impression and clicks on its asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout implements View.OnClickListener {
    private NativeAd nativeAd;

    NativeAdView(Context context) {
        super(context);
    }

    /** Call after the asset views are set: the ad counts as shown once bound to its views. */
    public void setNativeAd(final NativeAd ad) {
        nativeAd = ad;
        setOnClickListener(this);
        if (ad != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ad.listener.onAdImpression();
                }
            });
        }
    }

    void setAssetView(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (nativeAd != null) {
            nativeAd.listener.onAdClicked();
            nativeAd.listener.onAdOpened();
        }
    }

    public void setCallToActionView(View view) {
        setAssetView(view);
    }

    public void setHeadlineView(View view) {
        setAssetView(view);
    }

    public void setBodyView(View view) {
        setAssetView(view);
    }

    public void setImageView(View view) {
        setAssetView(view);
    }

    public void setMediaView(MediaView view) {
        setAssetView(view);
    }
}
