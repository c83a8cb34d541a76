/*
 * Wraps a full-screen video product for display; showFullScreen forwards straight to the wrapped
 * product, and the base class handles events and expiry.
 */
package app.ad.show;

import adn.base.VideoAdProduct;
import ad.loader.core.AdTask;

import com.elravo.sdk.business.ad.AdnProduct;

/**
 * 全屏视频广告展示封装
 */
final public class FullScreenAd extends AdShowBase{

    protected VideoAdProduct fullScreenAd;

    public FullScreenAd(AdnProduct adnProduct, VideoAdProduct fullScreenAd, AdTask adTask) {
        super(adnProduct, adTask);
        this.fullScreenAd = fullScreenAd;
    }

    public final void showFullScreen() {
        fullScreenAd.show();
    }

    /**
     * This always returns true, replacing the base check on adData.isVideo().
     */
    @Override
    final public boolean canShow() {
        return true;
    }

}
