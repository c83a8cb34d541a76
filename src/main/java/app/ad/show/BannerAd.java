/*
 * Wraps a loaded banner together with its product record and passes view and size queries straight
 * to the banner object, while events and expiry come from the shared base.
 */
package app.ad.show;

import android.view.View;

import ad.loader.core.AdTask;

import com.elravo.sdk.business.ad.AdnProduct;

/**
 * Banner广告展示封装
 */
public class BannerAd extends AdShowBase {

    protected adn.base.BannerAd bannerAd;

    public BannerAd(AdnProduct adnProduct, adn.base.BannerAd bannerAd, AdTask adTask) {
        super(adnProduct, adTask);
        this.bannerAd = bannerAd;
    }


    final public View getBannerView() {
        return bannerAd.view();
    }

    final public int getBannerHeight() {
        return bannerAd.getBannerHeight();
    }

    final public int getBannerWidth() {
        return bannerAd.getBannerWidth();
    }

}
