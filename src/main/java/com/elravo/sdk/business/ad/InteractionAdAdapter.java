package com.elravo.sdk.business.ad;

import app.ad.show.AdShowBase;
import app.ad.show.InterstitialAd2;

public class InteractionAdAdapter extends AdBase {
    public InteractionAdAdapter(AdShowBase adShowBase) {
        super(adShowBase);
    }

    /**
     * Casts the ad to InterstitialAd2 on every call; any other ad type throws ClassCastException.
     */
    public void refresh() {
        ((InterstitialAd2) this.ad).showInterstitial();
    }

}
