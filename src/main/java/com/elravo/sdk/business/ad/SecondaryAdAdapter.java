package com.elravo.sdk.business.ad;

import app.ad.show.AdShowBase;
import app.ad.show.FullScreenAd;

public class SecondaryAdAdapter extends AdBase {
    public SecondaryAdAdapter(AdShowBase ad) {
        super(ad);
    }

    /**
     * Casts the ad to FullScreenAd on every call; any other ad type throws ClassCastException.
     */
    public void refresh() {
        ((FullScreenAd) this.ad).showFullScreen();
    }

}
