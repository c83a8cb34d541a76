/*
 * Wraps an interstitial product with its record; showInterstitial calls the wrapped product's
 * show, and the base class handles events and expiry.
 */
package app.ad.show;

import adn.base.FullScreenAdProduct;
import ad.loader.core.AdTask;

import com.elravo.sdk.business.ad.AdnProduct;

/**
 * 插屏广告展示封装
 */
final public class InterstitialAd2 extends AdShowBase {

    protected FullScreenAdProduct interstitialAd;

    public InterstitialAd2(AdnProduct adParams, FullScreenAdProduct interstitialAd, AdTask adTask) {
        super(adParams, adTask);
        this.interstitialAd = interstitialAd;
    }


    public final void showInterstitial() {
        interstitialAd.show();
    }

}
