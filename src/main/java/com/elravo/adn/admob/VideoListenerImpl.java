/*
 * Concrete video lifecycle callback for AdmobNativeAdn. Because VideoCallbackBase is an inner
 * class, it is built with adn.super(). getVideoListener reads the adapter's current
 * videoLifeCallback on each call.
 */
package com.elravo.adn.admob;

import sdk.ads.core.view.video.VideoLifeCallback;

class VideoListenerImpl extends AdmobNativeAdn.VideoCallbackBase {

    private final AdmobNativeAdn outer;

    VideoListenerImpl(AdmobNativeAdn adn) {
        adn.super();
        this.outer = adn;
    }

    @Override
    final VideoLifeCallback getVideoListener() {
        return outer.videoLifeCallback;
    }
}
