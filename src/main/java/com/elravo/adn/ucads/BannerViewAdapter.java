/*
 * Exposes a BannerAd through the adn.base.BannerAd interface. The size comes from the ad's network
 * type, the view comes from the banner itself, and showFromSdk reports the show.
 */
package com.elravo.adn.ucads;

import android.view.View;


public final class BannerViewAdapter implements adn.base.BannerAd {

    private BannerAd bannerAd;

    public BannerViewAdapter(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public final int getBannerWidth() {
        // Type 3 gives 320x50, 2 gives 300x250 and 4 gives 320x100; any other type gives -1 for
        // both width and height.
        int type = bannerAd.getAdnType();
        switch (type) {
            case 3:
                return 320;
            case 2:
                return 300;
            case 4:
                return 320;
            default:
                return -1;
        }
    }

    @Override
    public final int getBannerHeight() {
        int type = bannerAd.getAdnType();
        switch (type) {
            case 3:
                return 50;
            case 2:
                return 250;
            case 4:
                return 100;
            default:
                return -1;
        }
    }


    @Override
    public final View view() {
        return bannerAd.getView();
    }

    @Override
    public final void showFromSdk() {
        bannerAd.notifyShow();
    }
}
