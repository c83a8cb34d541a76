package com.elravo.adn.ucads;

import com.elravo.sdk.common.net.request.Request;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;


public class UcBannerAdn extends UcMultiAdn {

    public UcBannerAdn(AdnInfo adnInfo, AdTask adRequest) {
        super(adnInfo, adRequest);
        // Type 2 matches the type passed to UcRequestBuilder in reportPriceResult.
        this.loader = new AdLoader2(2, this, adRequest.sdkContext, this);
    }

    @Override
    protected final AdRequest2 reportPriceResult(int status) {
        Request adRequest;
        // A custom request is used when the listener asks for one. Otherwise the standard request
        // is built and flagged as default.
        if (this.adSlot.sdkContext.getListener().useCustomRequest()) {
            adRequest = UcRequestBuilder.buildRequest(this.adnInfo, this.adSlot.sdkContext, 2);
        } else {
            adRequest = UcStandardRequestBuilder.buildDefaultRequest(this.adnInfo, this.adSlot);
            adRequest.isCustom = true;
        }
        AdRequest2.Builder builder = new AdRequest2.Builder();
        builder.request = adRequest;
        builder.slotKey = this.getSlotKey();
        builder.resultType = status;
        builder.placement = this.adnInfo.getPlacementId();
        return builder.build();
    }

}
