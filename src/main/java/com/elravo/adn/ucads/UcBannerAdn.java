/*
 * Builds load requests for the UC banner slot. It chooses between a custom and a standard request
 * and wraps the result with the slot key, placement id and requested result type.
 */
package com.elravo.adn.ucads;

import com.elravo.sdk.common.net.request.Request;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;


public class UcBannerAdn extends UcMultiAdn {

    public UcBannerAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        // Type 2 matches the type passed to UcRequestBuilder in buildLoadRequest.
        this.loader = new AdLoader2(2, this, adTask.sdkContext, this);
    }

    @Override
    protected final AdRequest2 buildLoadRequest(int resultType) {
        Request request;
        // The listener decides which builder runs; isCustom is set here only on the standard
        // request.
        if (this.adSlot.sdkContext.getListener().useCustomRequest()) {
            request = UcRequestBuilder.buildRequest(this.adnInfo, this.adSlot.sdkContext, 2);
        } else {
            request = UcStandardRequestBuilder.buildDefaultRequest(this.adnInfo, this.adSlot);
            request.isCustom = true;
        }
        AdRequest2.Builder builder = new AdRequest2.Builder();
        builder.request = request;
        builder.slotKey = this.getSlotKey();
        // resultType comes from the caller unchanged.
        builder.resultType = resultType;
        builder.placement = this.adnInfo.getPlacementId();
        return builder.build();
    }

}
