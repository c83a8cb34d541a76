/*
 * Adapts a Facebook Audience Network banner to BaseAdn, with optional bidding through BidManager.
 * fetchPriceFromAdnSdk asks BidManager for a bid using an app ID from adnInfo or, failing that,
 * from config, and the result returns through onPriceSuccess or onPriceError. notifyBid then
 * resumes bidding on a win, or pauses it and drops the bidder on a loss. loadAd posts a task that
 * builds an AdView sized by the slot's ad type and loads it either from the bid token or normally;
 * this object is the AdView's listener and turns load, error, click and impression events into
 * base callbacks.
 */
package com.elravo.adn.facebook;

import android.view.View;

import adn.base.BaseAdn;
import adn.base.PriceInfo;
import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import app.util.Logger;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAdn extends BaseAdn implements AdListener, BidManager.PriceListener {

    /**
     * Created in the posted load task, so view returns null until that task has run.
     */
    private AdView bannerView;
    /**
     * One BidManager per adapter; its bid token is what the load reads when sortIndex is 2.
     */
    private BidManager bidManager = new BidManager();

    public FacebookBannerAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
    }

    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
        // The bidder is cleared even when no banner view was ever created.
        bidManager.bidder = null;
    }

    @Override
    public final boolean fetchPriceFromAdnSdk() {
        super.fetchPriceFromAdnSdk();
        String appId = adnInfo.getAdnAppKey();
        // An empty app key falls back to the slot's bid_fb_appid setting, which itself defaults to
        // an empty string.
        if (StringUtils.isNullOrEmpty(appId)) {
            appId = configManager.getStringOrDefault(getSlotKey(), "bid_fb_appid", "");
        }
        // The timeout comes from the slot's price_time_out setting and is 5000 when that setting
        // is absent.
        int bidTimeout = configManager.getIntFor(getSlotKey(), "price_time_out", 5000);
        bidManager.requestBid(context, getBidFormat(), adnInfo.getPlacementId(), appId, bidTimeout, this);
        // Returns true as soon as the request starts; the price arrives later through
        // onPriceSuccess or onPriceError.
        return true;

    }


    @Override
    public void loadAd(AdLoadRequest request) {
        super.loadAd(request);
        TaskExecutor.post(2, new Runnable() {
            @Override
            public void run() {
                AdSize size = getBannerSize();
                // Ad types other than 2, 3 and 4 have no banner size and end the load with an
                // unsupported-type error before any view is made.
                if (size == null) {
                    onAdError(com.elravo.api.a_2.UNSUPPORTED_AD_TYPE);
                    return;
                }
                Logger.log("placement :" + adnInfo.getPlacementId());

                // A non-empty config string under this ad network ID puts the Facebook SDK in
                // debug mode and registers that string as a test device; AdSettings is static, so
                // this applies to all views.
                String testId = adSlot.getConfigString(adnInfo.getAdnId());
                if (StringUtils.isNotEmpty(testId)) {
                    AdSettings.setDebugBuild(true);
                    AdSettings.addTestDevice(testId);
                }
                bannerView = new AdView(context.getApplicationContext(), adnInfo.getPlacementId(), size);
                // Auto refresh is turned off so a new banner comes only from an explicit load.
                bannerView.disableAutoRefresh();
                bannerView.setAdListener(FacebookBannerAdn.this);

                // sortIndex 2 loads with BidManager's bid token; any other value uses a plain
                // loadAd.
                boolean isLoadFromRtb = (adnInfo.sortIndex == 2);

                if (isLoadFromRtb) {
                    bannerView.loadAdFromBid(bidManager.getBidToken());
                } else {
                    bannerView.loadAd();
                }
                // Called right after the load starts, before onAdLoaded or onError can report its
                // result.
                onAdSend();
            }
        });

    }

    @Override
    public View view() {
        return bannerView;
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        buildProduct();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        onAdError(com.elravo.api.a_2.LOAD_FAILED);
    }

    @Override
    public void onAdClicked(Ad ad) {
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The show is reported when the SDK logs an impression, not when the view is attached.
        sendShowCallBack(adAdapter);
    }

    /**
     * 根据当前广告位的类型获取banner尺寸，不支持时返回null
     */
    private AdSize getBannerSize() {
        // Ad type 3 maps to the 50-high banner, 2 to the 250-high rectangle and 4 to the 90-high
        // banner; any other type gives null.
        AdSize result = null;
        switch (adnInfo.adType) {
            case 3:
                result = AdSize.BANNER_HEIGHT_50;
                break;
            case 2:
                result = AdSize.RECTANGLE_HEIGHT_250;
                break;
            case 4:
                result = AdSize.BANNER_HEIGHT_90;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 获取facebook需要的广告type
     */
    private com.facebook.bidding.b_2 getBidFormat() {
        // Maps the banner size to a bidding format; a null size, for example for ad type 1, falls
        // back to BANNER_HEIGHT_250, the same format as ad type 2.
        AdSize size = getBannerSize();
        if (size != null) {
            if (size.equals(AdSize.RECTANGLE_HEIGHT_250)) {
                return com.facebook.bidding.b_2.BANNER_HEIGHT_250;
            } else if (size.equals(AdSize.BANNER_HEIGHT_90)) {
                return com.facebook.bidding.b_2.BANNER_HEIGHT_90;
            } else if (size.equals(AdSize.BANNER_HEIGHT_50)) {
                return com.facebook.bidding.b_2.BANNER_HEIGHT_50;
            }
        }
        return com.facebook.bidding.b_2.BANNER_HEIGHT_250;
    }

    @Override
    public void onPriceSuccess(PriceInfo priceInfo) {
        // Price results go straight to the base class; the error message, status and IDs are
        // dropped.
        onPriceSuccess2(priceInfo);
    }

    @Override
    public void onPriceError(String errorMsg, int statusCode, String requestId,
                             String auctionId) {
        onPriceFailed();
    }

    @Override
    public void notifyBid(boolean result) {
        // A won bid resumes bidding; a lost one pauses it and clears the bidder, the same clearing
        // destroy does.
        super.notifyBid(result);
        if (result) {
            bidManager.resumeBidding();
        } else {
            bidManager.pauseBidding();
            bidManager.bidder = null;
        }
    }
}
