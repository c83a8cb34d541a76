/*
 * Wraps a banner ad in a ViewVisibilityLayout sized in pixels from the banner's dp dimensions, and
 * registers itself as that layout's listener so the first report that the layout is shown calls
 * show on the ad.
 */
package com.elravo.sdk.business.ad;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import ad.loader.core.AdSdkContext;
import app.ad.show.AdShowBase;
import app.ad.show.BannerAd;
import app.util.DensityUtils;

public class ViewShowAd extends AdBase implements ViewVisibilityLayout.ViewShowListener {
    protected boolean shown;

    public ViewShowAd(AdShowBase adShowBase) {
        super(adShowBase);
    }

    /**
     * The ad must be a BannerAd, or the cast throws. Returns null when the ad has no banner view.
     */
    public View createShowView() {
        BannerAd bannerAd = (BannerAd) this.ad;
        View bannerView = bannerAd.getBannerView();
        if (bannerView != null) {
            // A view can have only one parent, so the banner is detached from any earlier
            // container before it is added.
            ViewParent parent = bannerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(bannerView);
            }

            ViewVisibilityLayout layout = new ViewVisibilityLayout(AdSdkContext.getAppContext());
            layout.addView(bannerView, (int) DensityUtils.dpToPx(bannerAd.getBannerWidth()), (int) DensityUtils.dpToPx(bannerAd.getBannerHeight()));
            layout.setViewShowListener(this);
            return layout;
        }

        return null;
    }

    @Override
    public void onViewShown() {
        // The flag limits show to once per instance, since the layout may report more than once.
        if (!this.shown) {
            this.shown = true;
            this.ad.show();
        }

    }
}
