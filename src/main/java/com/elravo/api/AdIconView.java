/*
 * Takes the ad wrapped by an f_2, casts it to NativeAd2 and binds it with a null second argument;
 * any other ad type throws ClassCastException.
 */
package com.elravo.api;

import android.content.Context;
import android.util.AttributeSet;

import app.ad.show.NativeAd2;

import com.elravo.sdk.business.ad.AdContainerLayout;

/**
 * Shows the icon of a native ad.
 */
public class AdIconView extends AdContainerLayout {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(f_2 ad) {
        bindAd((NativeAd2) ad.getAd(), null);
    }
}
