/*
 * Loads and shows a rewarded video ad for one placement, which can first be priced through
 * BidManager. fetchPriceFromAdnSdk starts the bid, its outcome returns through onPriceSuccess or
 * onPriceError, and notifyBid then resumes or pauses the stored response. Each loadAd call builds
 * a fresh listener and ad object, using the bid token when isLoadFromBid holds. The listener turns
 * the ad's events into the base class's click, show, close and event callbacks.
 */
package com.elravo.adn.facebook;

import adn.base.PriceInfo;
import adn.base.VideoAdProduct;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;
import app.util.StringUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.elravo.api.a_2;

public class FacebookRewardedVideoAdn extends VideoAdProduct implements BidManager.PriceListener {

    private BidManager bidManager = new BidManager();
    private RewardedVideoAd rewardedVideoAd;

    public FacebookRewardedVideoAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
    }

    @Override
    public void destroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        bidManager.bidder = null;
    }

    /**
     * The app key falls back to the slot's bid_fb_appid setting, and the timeout defaults to 5000
     * when price_time_out is unset. The method returns true once the request for the
     * REWARDED_VIDEO format is started.
     */
    @Override
    public final boolean fetchPriceFromAdnSdk() {
        super.fetchPriceFromAdnSdk();
        String bidAppid = adnInfo.getAdnAppKey();
        if (StringUtils.isNullOrEmpty(bidAppid)) {
            bidAppid = configManager.getStringOrDefault(getSlotKey(), "bid_fb_appid", "");
        }
        int timeOut = configManager.getIntFor(getSlotKey(), "price_time_out", 5000);
        bidManager.requestBid(context, com.facebook.bidding.b_2.REWARDED_VIDEO, adnInfo.getPlacementId(), bidAppid, timeOut, this);
        return true;
    }

    @Override
    public boolean isReadyForShow() {
        // Readiness depends only on adAdapter being set, not on the state of rewardedVideoAd.
        return adAdapter != null;
    }

    @Override
    public void loadAd(AdLoadRequest adLoadRequest) {
        super.loadAd(adLoadRequest);
        // Unlike the native adapter, this one applies no throttle and loads inline rather than
        // through a posted task.
        RewardedVideoAdListener listener = new RewardedVideoAdListener() {

            @Override
            public void onAdClicked(Ad ad) {
                sendClickCallBack(adAdapter);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                buildProduct();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Every load error, whether or not an AdError is present, is reported as the same
                // LOAD_FAILED value.
                onAdError(a_2.LOAD_FAILED);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                sendShowCallBack(adAdapter);
                // The impression also sends event code 1 right after the show callback.
                sendAdEventCallBack(adAdapter, 1, null);
            }

            @Override
            public void onRewardedVideoClosed() {
                sendCloseCallBack(adAdapter);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // A completed video sends event codes 3 and then 4 to the same adapter.
                sendAdEventCallBack(adAdapter, 3, null);
                sendAdEventCallBack(adAdapter, 4, null);
            }

        };

        // The test-device settings go to the global AdSettings before the ad object is created and
        // loaded.
        String testDeviceId = adSlot.getConfigString(adnInfo.getAdnId());
        if (StringUtils.isNotEmpty(testDeviceId)) {
            AdSettings.setDebugBuild(true);
            AdSettings.addTestDevice(testDeviceId);
        }
        rewardedVideoAd = new RewardedVideoAd(context, adnInfo.getPlacementId());
        rewardedVideoAd.setAdListener(listener);
        // A sort index of 2 loads with the token from the stored bid response. Without a response,
        // getBidToken gives an empty token.
        if (isLoadFromBid()) {
            rewardedVideoAd.loadAdFromBid(bidManager.getBidToken(), false);
        } else {
            rewardedVideoAd.loadAd(false);
        }
        onAdSend();
    }

    @Override
    public void notifyBid(boolean success) {
        super.notifyBid(success);
        if (success) {
            bidManager.resumeBidding();
        } else {
            // After a lost bid the response is dropped. A later bid load then passes an empty
            // token, and pause and resume do nothing until a new response arrives.
            bidManager.pauseBidding();
            bidManager.bidder = null;
        }
    }

    @Override
    public void onPriceError(String errorMsg, int statusCode, String requestId, String auctionId) {
        onPriceFailed();
    }

    @Override
    public void onPriceSuccess(PriceInfo priceInfo) {
        onPriceSuccess2(priceInfo);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {

    }

    /**
     * Whether the ad is loaded from the bid token instead of a plain request.
     */
    private boolean isLoadFromBid() {
        return adnInfo.sortIndex == 2;
    }
}
