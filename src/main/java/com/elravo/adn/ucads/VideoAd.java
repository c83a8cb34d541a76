/*
 * Show-layer wrapper for a native ad. It reports the show to the ad and adds a time-based expiry
 * for ads that can show but whose media is not ready. It also stops some events from being passed
 * on and builds a LocalAdInfo record for the local cache.
 */
package com.elravo.adn.ucads;

import ad.loader.core.AdTask;

import com.elravo.adn.ucads.info.LocalAdInfo;
import com.elravo.sdk.business.ad.AdnProduct;

public class VideoAd extends app.ad.show.NativeAd2 {

    public VideoAd(AdnProduct adData, adn.base.NativeAd2 nativeAd, AdTask adTask) {
        super(adData, nativeAd, adTask);
    }

    @Override
    public final void show() {
        super.show();
        nativeAd.showFromSdk();
    }

    @Override
    public final boolean isExpired() {
        if (super.isExpired()) {
            return true;
        }
        // The ad is expired if the base says so, or if it can show, is not ready, and is older
        // than the slot's video cache time in minutes. Example: cache time 30 gives 1,800,000 ms,
        // so an unready ad received 31 minutes ago expires.
        return canShow() && !isReady() && (System.currentTimeMillis() - getAdData().getReceiveTime()) > 60 * 1000 * AdConfig2.getVideoCacheTime(getAdData().getSlotKey());
    }

    @Override
    public final void dispatchEvent(int event, Object extra) {
        // Events 1, 2 and 4 never reach super.dispatchEvent, whatever nativeAdView or extra hold;
        // all other events are forwarded.
        switch (event) {
            case 1:
                if (nativeAdView != null) {
                }
                break;
            case 2:
                if (nativeAdView != null && extra instanceof int[]) {
                    return;
                }
                break;
            case 4:
                if (nativeAdView != null) {
                    return;
                }
                break;
            default:
                super.dispatchEvent(event, extra);
                break;
        }
    }

    public final void setSdkAd(AdnProduct adData) {
        this.adData = adData;
    }

    /**
     * Slot, placement, adn and advertiser id come from this ad's data, while the payload, DSP id
     * and time window come from the given ad. New records start with mediaDownloaded and reported
     * false and index -1, and isVideo takes the value of canShow().
     */
    public final LocalAdInfo buildAdInfo(UcAdData ad) {
        LocalAdInfo info = new LocalAdInfo();
        info.id = traceId;
        info.slotKey = getAdData().getSlotKey();
        info.placement = getAdData().adSource.getPlacementId();
        info.adn = getAdData().adSource.getAdnName();
        info.advId = getAdData().adSource.getAdnId();
        info.data = ad.getRawJson();
        info.time = getAdData().getReceiveTime();
        info.advertiserId = ad.getDspId();
        info.startTime = ad.getStartTime();
        info.endTime = ad.getEndTime();
        info.mediaDownloaded = false;
        info.index = -1;
        info.reported = false;
        info.isVideo = canShow();
        return info;
    }
}
