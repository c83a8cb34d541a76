/*
 * Wraps one banner creative with its ad network product, creates its view on demand, and turns
 * view events into listener calls. Error and finish events go to bannerListener. Clicks open their
 * target through AdActionHandler and then reach the inherited listener, and notifyShow reports the
 * show to that same listener.
 */
package com.elravo.adn.ucads;

import android.view.View;

import adn.base.AdnProduct;

import com.elravo.adn.ucads.banner.BannerHost;
import com.elravo.adn.ucads.banner.BannerViewImpl;
import com.elravo.adn.ucads.action.AdActionHandler;
import com.elravo.api.a_2;

public final class BannerAd extends AbstractUcAd {
    protected AdMaterial material;
    BannerListener2 bannerListener;
    private AdnProduct adnProduct;
    /**
     * Error and finish events go to bannerListener, which must be set before the view reports them.
     * Clicks go through handleClick.
     */
    private final BannerHost.HostListener viewListener = new BannerHost.HostListener() {
        @Override
        public final void onError(a_2 error) {
            bannerListener.onBannerError(BannerAd.this, error);
        }

        @Override
        public final void onClick(String url) {
            handleClick(url);
        }

        @Override
        public final void onFinish(long duration) {
            bannerListener.onBannerFinish(BannerAd.this, duration);
        }

    };
    private BannerHost bannerView;

    public BannerAd(AdMaterial material, AdnProduct adnProduct) {
        this.material = material;
        this.adnProduct = adnProduct;
    }

    /**
     * Direct-download items open the material's landing URL with its extra field and ignore the
     * clicked URL; others pass the clicked URL along with the package name and scheme URL.
     * onAdClick fires after either branch.
     */
    public final void handleClick(String url) {
        if (getAdItem().isDirectDownload()) {
            AdActionHandler.handleAction(material.getLandingUrl(), material.getExtraField());
        } else {
            AdActionHandler.handleActionWithApp(url, material.getPkgName(), material.getSchemeUrl());
        }
        listener.onAdClick(this);
    }

    @Override
    public final UcAdItem getAdItem() {
        return this.material;
    }

    public final View getView() {
        // The view is built once and reused, so every call returns the same host's view.
        if (bannerView == null) {
            bannerView = new BannerViewImpl(material, viewListener);
        }

        return bannerView.getView();
    }

    public final AdMaterial getMaterial() {
        return material;
    }

    public final void notifyShow() {
        listener.onAdShow(this);
    }

    /**
     * BannerViewAdapter maps this type to a fixed width and height.
     */
    public final int getAdnType() {
        return adnProduct.getAdnInfo().adType;
    }

    public interface BannerListener2 {
        void onBannerError(AbstractUcAd ad, a_2 error);

        void onBannerFinish(AbstractUcAd ad, long duration);
    }
}
