/*
 * Shows a banner-based ad through the base show flow, then tells the wrapped banner that it was
 * shown.
 */
package com.elravo.adn.ucads;

import adn.base.BannerAd;
import ad.loader.core.AdTask;

import com.elravo.sdk.business.ad.AdnProduct;

public class FullScreenAd extends app.ad.show.BannerAd {

    public FullScreenAd(AdnProduct adData, BannerAd bannerAd, AdTask adTask) {
        super(adData, bannerAd, adTask);
    }


    @Override
    public final void show() {
        super.show();
        // Runs after super.show(); when the banner is a BannerViewAdapter, this reaches
        // BannerAd.notifyShow and onAdShow.
        bannerAd.showFromSdk();
    }
}
