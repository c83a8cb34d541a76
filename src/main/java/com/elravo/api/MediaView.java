package com.elravo.api;

import android.content.Context;
import android.util.AttributeSet;

import app.ad.show.NativeAd2;

import com.elravo.sdk.business.ad.AdViewFrame;

/**
 * Shows the media (image or video) of a native ad.
 */
public class MediaView extends AdViewFrame {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(f_2 ad) {
        bindAd((NativeAd2) ad.getAd(), null);
    }
}
