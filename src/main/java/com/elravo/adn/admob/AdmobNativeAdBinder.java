package com.elravo.adn.admob;

import android.view.View;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdView;

/**
 * Implementations cast nativeAdView to their own view subclass, so callers must pass the matching
 * type.
 */
public interface AdmobNativeAdBinder {

    /**
     * 绑定View
     * 每个 View 的角色由它的 Integer 类型 tag 决定, 没有这样的 tag 时取它在参数中的下标.
     */
    void bindViews(NativeAdView nativeAdView, MediaView mediaView, View... views);
}
