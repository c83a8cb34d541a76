/*
 * Native-ad variant of UcMultiAdn. It swaps in a type 1 loader and reports ad type 1. It builds
 * standard requests with ad type 1, and custom requests through
 * UcStandardRequestBuilder.buildAdRequest instead of buildBidRequest.
 */
package com.elravo.adn.ucads;

import ad.config.AdnInfo;
import ad.loader.core.AdTask;

import com.elravo.sdk.common.net.request.Request;

import org.json.JSONArray;

public class UcNativeAdn extends UcMultiAdn {
    public UcNativeAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        // Replaces the type 3 loader that the superclass constructor created, after that
        // constructor has already run AdConfig2.init. The SDK context here is taken from
        // adTask.sdkContext.
        loader = new AdLoader2(1, this, adTask.sdkContext, this);
    }

    @Override
    protected final int getAdType() {
        configManager.getSlotLimit(1);
        return 1;
    }

    @Override
    protected final AdRequest2 buildLoadRequest(int resultType) {
        Request request;
        if (adSlot.sdkContext.getListener().isStandardRequest()) {
            request = UcRequestBuilder.buildRequest(adnInfo, adSlot.sdkContext, 1);
        } else {
            JSONArray cacheArray = adSlot.sdkContext.getCache().getAdnList();
            request = UcStandardRequestBuilder.buildAdRequest(adnInfo, getRequestFlag(), getAdType(), cacheArray, getAdnIds(), adSlot);
            request.isCustom = true;
        }
        AdRequest2.Builder builder = new AdRequest2.Builder();
        builder.request = request;
        builder.slotKey = getSlotKey();
        builder.fromCache = isLocalCacheEnabled();
        builder.placement = adnInfo.getPlacementId();
        builder.resultType = resultType;
        return builder.build();
    }
}
