/*
 * Native product base with defaults that a subclass can override: ready, no container, nothing
 * local to delete and no SDK-side show.
 */
package adn.base;

import android.view.ViewGroup;

import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import sdk.ads.core.view.video.VideoLifeCallback;

public abstract class NativeAdProduct extends BaseAdnProduct implements NativeAd2 {

    protected NativeAdProduct(AdnInfo adnInfo, AdTask adSlot) {
        super(adnInfo, adSlot);
    }

    /**
     * Stored as given, and null until setVideoLifeCallback is called.
     */
    public VideoLifeCallback videoLifeCallback;

    public void setVideoLifeCallback(VideoLifeCallback videoLifeCallback) {
        this.videoLifeCallback = videoLifeCallback;
    }

    public void deleteLocal() {
    }

    public ViewGroup getAdContainer(boolean createIfNeed) {
        return null;
    }

    public boolean isReady() {
        return true;
    }

    public void showFromSdk() {

    }
}
