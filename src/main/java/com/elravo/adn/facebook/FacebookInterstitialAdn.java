/*
 * Adapts a Facebook Audience Network interstitial to FullScreenAdProduct, using the same
 * bid-then-load flow as the banner adapter. fetchPriceFromAdnSdk requests a bid in the
 * interstitial format through BidManager, whose result reaches the base class through
 * onPriceSuccess or onPriceError, and notifyBid resumes or pauses bidding. loadAd posts a task
 * that creates the InterstitialAd with a listener mapping SDK events to base callbacks and loads
 * it from the bid token or normally. isReadyForShow and show act only once that task has created
 * the ad.
 */
package com.elravo.adn.facebook;

import adn.base.FullScreenAdProduct;
import adn.base.PriceInfo;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialAdn extends FullScreenAdProduct implements BidManager.PriceListener {

    /**
     * Replaced with a new instance on each loadAd; destroy and show act on the latest one.
     */
    private InterstitialAd interstitialAd;
    private BidManager bidManager = new BidManager();

    public FacebookInterstitialAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // The bidder is cleared even when no interstitial was ever created.
        bidManager.bidder = null;
    }

    @Override
    public final boolean fetchPriceFromAdnSdk() {
        super.fetchPriceFromAdnSdk();
        String appId = adnInfo.getAdnAppKey();
        // An empty app key falls back to the slot's bid_fb_appid setting, which defaults to an
        // empty string.
        if (StringUtils.isNullOrEmpty(appId)) {
            appId = configManager.getStringOrDefault(getSlotKey(), "bid_fb_appid", "");
        }

        int bidTimeout = configManager.getIntFor(getSlotKey(), "price_time_out", 5000);
        // Unlike the banner, the bid format is fixed and does not depend on the ad type.
        bidManager.requestBid(context, com.facebook.bidding.b_2.INTERSTITIAL, adnInfo.getPlacementId(), appId, bidTimeout, this);
        return true;
    }

    @Override
    public boolean isReadyForShow() {
        // interstitialAd is created only inside loadAd's posted task, so it is not ready until that
        // task has run.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public void loadAd(AdLoadRequest request) {
        super.loadAd(request);

        TaskExecutor.post(2, new Runnable() {
            @Override
            public void run() {
                // onInterstitialDisplayed sends nothing, and the show is reported from
                // onLoggingImpression instead.
                InterstitialAdListener adListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        sendCloseCallBack(adAdapter);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        onAdError(com.elravo.api.a_2.LOAD_FAILED);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        buildProduct();
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        sendShowCallBack(adAdapter);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        sendClickCallBack(adAdapter);
                    }
                };

                // A non-empty config string under this ad network ID turns on the SDK's debug mode
                // and registers that string as a test device for every Facebook ad, not only this
                // one.
                final String testDeviceId = adSlot.getConfigString(adnInfo.getAdnId());
                if (StringUtils.isNotEmpty(testDeviceId)) {
                    AdSettings.setDebugBuild(true);
                    AdSettings.addTestDevice(testDeviceId);
                }

                interstitialAd = new InterstitialAd(context.getApplicationContext(), adnInfo.getPlacementId());
                interstitialAd.setAdListener(adListener);

                // sortIndex 2 loads with BidManager's bid token; any other value uses a plain
                // loadAd.
                boolean isLoadFromRtb = (adnInfo.sortIndex == 2);

                if (isLoadFromRtb) {
                    interstitialAd.loadAdFromBid(bidManager.getBidToken());
                } else {
                    interstitialAd.loadAd();
                }

                // Called right after the load starts, before the listener can report loaded or
                // error.
                onAdSend();
            }
        });
    }


    @Override
    public void show() {
        // Only a null check guards show; whether the ad has finished loading is left to
        // isReadyForShow.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {

    }

    @Override
    public void onPriceSuccess(PriceInfo priceInfo) {
        onPriceSuccess2(priceInfo);
    }

    @Override
    public void onPriceError(String errorMsg, int statusCode, String requestId,
                             String auctionId) {
        onPriceFailed();
    }

    @Override
    public void notifyBid(boolean result) {
        // A won bid resumes bidding; a lost one pauses it and clears the bidder, as destroy also
        // does.
        super.notifyBid(result);
        if (result) {
            bidManager.resumeBidding();
        } else {
            bidManager.pauseBidding();
            bidManager.bidder = null;
        }
    }
}
