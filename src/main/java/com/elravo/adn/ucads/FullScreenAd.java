package com.elravo.adn.ucads;

import ad.engine.core.sdk.adn.AdnBannerAd;
import ad.engine.core.sdk.adn.show.BaseBannerAd;
import ad.loader.core.AdTask;

import com.elravo.sdk.business.ad.AdData;

public class FullScreenAd extends BaseBannerAd {

    public FullScreenAd(AdData adData, AdnBannerAd bannerAd, AdTask adTask) {
        super(adData, bannerAd, adTask);
    }


    @Override
    public final void show() {
        // The base show runs first. The adn banner is then told it was shown, which
        // BannerViewAdapter forwards to onAdShow.
        super.show();
        bannerAd.showFromSdk();
    }
}
