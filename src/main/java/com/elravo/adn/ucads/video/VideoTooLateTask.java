/*
 * Releases the given view's player and then reports AdVideoTooLate to that view's listener, in
 * that order.
 */
package com.elravo.adn.ucads.video;

public final class VideoTooLateTask implements Runnable {
    final VideoAdView videoAd;

    public VideoTooLateTask(VideoAdView videoAdView) {
        this.videoAd = videoAdView;
    }

    @Override
    public final void run() {
        this.videoAd.playerController.release();
        this.videoAd.dispatchEvent("AdVideoTooLate", null);
    }
}
