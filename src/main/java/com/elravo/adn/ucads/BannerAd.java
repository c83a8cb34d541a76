package com.elravo.adn.ucads;

import android.view.View;

import adn.base.AdnProduct;

import com.elravo.adn.ucads.banner.BannerHost;
import com.elravo.adn.ucads.banner.BannerViewImpl;
import com.elravo.adn.ucads.action.AdActionHandler;
import com.elravo.api.a_2;

public final class BannerAd extends AbstractUcAd {
    protected AdMaterial adData2;
    BannerListener2 listener2;
    private AdnProduct adnInfo;
    /**
     * Error and finish events go to listener2, which must be set before the view reports them.
     * Clicks go through handleClick.
     */
    private final BannerHost.HostListener viewListener = new BannerHost.HostListener() {
        @Override
        public final void onError(a_2 error) {
            listener2.onBannerError(BannerAd.this, error);
        }

        @Override
        public final void onClick(String url) {
            handleClick(url);
        }

        @Override
        public final void onFinish(long duration) {
            listener2.onBannerFinish(BannerAd.this, duration);
        }

    };
    private BannerHost bannerView;

    public BannerAd(AdMaterial response, AdnProduct adnInfo) {
        adData2 = response;
        this.adnInfo = adnInfo;
    }

    /**
     * Direct-download items track the landing URL with the extra field. Others track the clicked
     * URL with the package and scheme. onAdClick fires after tracking in both cases.
     */
    public final void handleClick(String url) {
        if (getAdItem().isDirectDownload()) {
            AdActionHandler.handleAction(adData2.getLandingUrl(), adData2.getExtraField());
        } else {
            AdActionHandler.handleActionWithApp(url, adData2.getPkgName(), adData2.getSchemeUrl());
        }
        listener.onAdClick(this);
    }

    @Override
    public final UcAdItem getAdItem() {
        return this.adData2;
    }

    public final View getView() {
        // The view is created once and reused by later calls.
        if (bannerView == null) {
            bannerView = new BannerViewImpl(adData2, viewListener);
        }

        return bannerView.getView();
    }

    public final AdMaterial getAdData2() {
        return adData2;
    }

    public final void notifyShow() {
        listener.onAdShow(this);
    }

    public final int getAdnType() {
        return adnInfo.getAdnInfo().adType;
    }

    public interface BannerListener2 {
        void onBannerError(AbstractUcAd ad, a_2 error);

        void onBannerFinish(AbstractUcAd ad, long duration);
    }
}
