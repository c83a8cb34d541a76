package com.elravo.api;

import android.content.Context;

import app.ad.show.NativeAd2;

import com.elravo.sdk.business.ad.AdContainerView;

/**
 * Container of a native ad: holds the app's custom view and the ad-choices mark.
 */
public class NativeAdView extends AdContainerView {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(f_2 ad) {
        setNativeAd((NativeAd2) ad.getAd());
    }
}
