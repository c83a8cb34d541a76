/*
 * Adapts a native ad from the Facebook ads SDK to the mediation layer's NativeAdProduct.
 * fetchPriceFromAdnSdk can start a bid through BidManager. loadAd then requests the ad, either
 * from the bid token or plainly, and the SDK calls back onAdLoaded or onError. onAdLoaded copies
 * the ad's assets into an AdnProduct wrapped by NativeAd2. A static counter and timestamp, shared
 * by all instances, throttle loads. Hosts pass the views built from getMediaView, getAdIconView
 * and getAdChoicesView to registerViewForInteraction, and call unregister or destroy when done.
 */
package com.elravo.adn.facebook;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import adn.base.NativeAdProduct;
import adn.base.PriceInfo;
import app.ad.show.NativeAd2;
import ad.config.AdnInfo;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.loader.core.AdTask;
import app.stats.tasks.AdStatsReporter;
import app.util.Logger;
import app.util.StringUtils;
import app.util.TaskExecutor;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.elravo.api.a_2;
import com.elravo.sdk.business.ad.AdContainerLayout;
import com.elravo.sdk.business.ad.AdProductWrapper;
import com.elravo.sdk.business.ad.AdViewFrame;
import com.elravo.sdk.business.ad.AdnProduct;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FacebookNativeAdn extends NativeAdProduct implements NativeAdListener, BidManager.PriceListener {

    private static final String TAG = "FacebookNativeAdn";
    private BidManager bidManager = new BidManager();
    private NativeAd nativeAd;
    /**
     * Loads started and not yet answered, counted across all instances: raised after each posted
     * load, and lowered in onAdLoaded and onError.
     */
    private static final AtomicInteger requestCount = new AtomicInteger(0);
    /**
     * Uptime in milliseconds of the latest started load, read from SystemClock.uptimeMillis, which
     * does not advance during deep sleep.
     */
    private static final AtomicLong lastRequestTime = new AtomicLong(0L);

    public FacebookNativeAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
    }

    public void destroy() {
        // The views are unregistered before the SDK ad is destroyed. The bid response is dropped
        // even when no ad was ever created.
        if (nativeAd != null) {
            unregister();
            nativeAd.destroy();
        }
        bidManager.bidder = null;
        videoLifeCallback = null;
    }

    @Override
    public void destroyMediaView(View mediaView) {
        if (mediaView instanceof MediaView) {
            ((MediaView) mediaView).destroy();
        }
    }

    /**
     * The app key comes from the ad network info, or else from the slot's bid_fb_appid setting.
     * price_time_out defaults to 5000. The bid is requested for the NATIVE format. The method
     * returns true right after starting the request, and the result arrives later through
     * onPriceSuccess or onPriceError.
     */
    @Override
    public final boolean fetchPriceFromAdnSdk() {
        super.fetchPriceFromAdnSdk();

        String bidAppid = adnInfo.getAdnAppKey();
        if (StringUtils.isNullOrEmpty(bidAppid)) {
            bidAppid = configManager.getStringOrDefault(getSlotKey(), "bid_fb_appid", "");
        }
        int timeOut = configManager.getIntFor(getSlotKey(), "price_time_out", 5000);
        bidManager.requestBid(context, com.facebook.bidding.b_2.NATIVE, adnInfo.getPlacementId(), bidAppid, timeOut, this);
        return true;
    }

    @Override
    public View getAdChoicesView() {
        return new AdChoicesView(context, nativeAd, true);
    }

    @Override
    public View getAdIconView() {
        return new AdIconView(context);
    }

    @Override
    public View getMediaView() {
        return new MediaView(context);
    }

    @Override
    public void loadAd(AdLoadRequest adLoadRequest) {
        super.loadAd(adLoadRequest);
        // A load is refused only when more than 10 loads are outstanding and the latest one
        // started within 300000 ms. For example, 11 outstanding loads with the last one 60 s ago
        // is refused, but 11 outstanding with the last one 6 minutes ago is let through.
        if (requestCount.get() > 10 && SystemClock.uptimeMillis() - lastRequestTime.get() < 300000) {
            Logger.log("maximum request is processing, not allow more ad load task");
            onAdError(a_2.REQUEST_LIMIT);
            return;
        }
        // The SDK work runs as a task posted to TaskExecutor. loadAd therefore returns before
        // nativeAd is replaced, and the counters change only when the task runs.
        TaskExecutor.post(0, new Runnable() {
            @Override
            public void run() {
                linkInfo.mark("ad_pst");
                nativeAd = new NativeAd(context, adnInfo.getPlacementId());
                // A non-empty per-slot config string keyed by the ad network id turns on the SDK's
                // debug build flag and registers that test device. Both settings are global to the
                // SDK.
                String testDeviceId = adSlot.getConfigString(adnInfo.getAdnId());
                if (StringUtils.isNotEmpty(testDeviceId)) {
                    AdSettings.setDebugBuild(true);
                    AdSettings.addTestDevice(testDeviceId);
                }
                nativeAd.setAdListener(FacebookNativeAdn.this);
                // Only a dl_pic_type of 2 turns media caching off. The default of 0, or any other
                // value, caches all media with the ad.
                boolean downLoadPic = configManager.getIntFor(getSlotKey(), "dl_pic_type", 0) != 2;
                if (downLoadPic) {
                    // A sort index of 2 loads from the stored bid token. If notifyBid dropped the
                    // response after a lost bid, that token is empty.
                    if (isLoadFromBid()) {
                        nativeAd.loadAdFromBid(bidManager.getBidToken(), NativeAdBase.MediaCacheFlag.ALL);
                    } else {
                        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
                    }
                } else {
                    if (isLoadFromBid()) {
                        nativeAd.loadAdFromBid(bidManager.getBidToken(), NativeAdBase.MediaCacheFlag.NONE);
                    } else {
                        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
                    }
                }
                linkInfo.mark("ad_pet");
                onAdSend();
                requestCount.incrementAndGet();
                lastRequestTime.set(SystemClock.uptimeMillis());
            }
        });
    }

    @Override
    public void notifyBid(boolean success) {
        super.notifyBid(success);
        // A won bid resumes the stored response. A lost one pauses it and then drops it, so
        // getBidToken no longer returns its token.
        if (success) {
            bidManager.resumeBidding();
        } else {
            bidManager.pauseBidding();
            bidManager.bidder = null;
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        sendClickCallBack(adAdapter);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The outstanding count is lowered first, so it still drops when the method returns early.
        requestCount.decrementAndGet();
        if (nativeAd == null) {
            return;
        }
        AdnProduct result = createBaseAdnProduct();
        result.setExtra(101, nativeAd.getAdBodyText());
        result.setExtra(100, nativeAd.getAdHeadline());
        result.setExtra(107, nativeAd.getAdLinkDescription());
        result.setExtra(110, nativeAd.getId());
        result.setExtra(102, nativeAd.getAdCallToAction());
        // A missing star rating is stored as 0.0 rather than being left out.
        result.setExtra(104, nativeAd.getAdStarRating() == null ? 0.0 : nativeAd.getAdStarRating().getValue());
        NativeAdBase.Image icon = nativeAd.getAdIcon();
        if (icon != null) {
            // Image slots carry an empty URL string and only the width and height reported by the
            // SDK.
            AdProductWrapper.AdSlot iconInfo = new AdProductWrapper.AdSlot("", icon.getWidth(), icon.getHeight());
            result.setExtra(201, iconInfo);
        }
        NativeAdBase.Image adCoverImage = nativeAd.getAdCoverImage();
        if (adCoverImage != null) {
            AdProductWrapper.AdSlot coverInfo = new AdProductWrapper.AdSlot("", adCoverImage.getWidth(), adCoverImage.getHeight());
            // The cover is stored as a one-element list, while the icon and AdChoices image are
            // stored as single slots.
            List<AdProductWrapper.AdSlot> coverList = Collections.singletonList(coverInfo);
            result.setExtra(301, coverList);
        }
        NativeAdBase.Image adChoicesIcon = nativeAd.getAdChoicesIcon();
        if (adChoicesIcon != null) {
            AdProductWrapper.AdSlot adChoicesIconInfo = new AdProductWrapper.AdSlot("", adChoicesIcon.getWidth(), adChoicesIcon.getHeight());
            result.setExtra(501, adChoicesIconInfo);
        }
        result.setExtra(502, nativeAd.getAdChoicesLinkUrl());
        // Stored as a boolean, which is true only for a VIDEO creative.
        result.setExtra(526, nativeAd.getAdCreativeType() == NativeAd.AdCreativeType.VIDEO);
        result.setExtra(527, nativeAd.getAdvertiserName());
        // The currency is added only when priceInfo has been set.
        if (priceInfo != null) {
            result.setExtra(108, priceInfo.getCurrency());
        }
        // The new adapter becomes the one used by the click, impression and MediaCallback events,
        // and it is also appended to adAdapterList. onAdReceive runs before the raw asset report.
        adAdapter = new NativeAd2(result, this, adSlot);
        adAdapterList.add(adAdapter);
        onAdReceive();

        AdStatsReporter.reportRawAsset(adSlot, adAdapter);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // SDK code 1000 stays 1000, 1001 stays 1001, 2000 becomes 1003, and any other code becomes
        // 1002, keeping the SDK message in each case. A null AdError gives a_2.UNKNOWN. For
        // example, code 2001 yields 1002.
        a_2 error = adError == null ? a_2.UNKNOWN :
                (adError.getErrorCode() == 1000 ? new a_2(1000, adError.getErrorMessage())
                        :
                        (adError.getErrorCode() == 1001 ? new a_2(1001, adError.getErrorMessage())
                                : (adError.getErrorCode() == 2000 ? new a_2(1003, adError.getErrorMessage()) : new a_2(1002, adError.getErrorMessage()))));
        onAdError(error);
        requestCount.decrementAndGet();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        sendShowCallBack(adAdapter);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onPriceError(String errorMsg, int statusCode, String requestId, String auctionId) {
        onPriceFailed();
    }

    @Override
    public void onPriceSuccess(PriceInfo priceInfo) {
        onPriceSuccess2(priceInfo);
    }

    public void pause(View view) {
    }

    public void play(View view) {

    }

    /**
     * Does nothing before a load has created nativeAd.
     */
    @Override
    public void registerViewForInteraction(ViewGroup adContainerLayout, View... extraViews) {
        if (nativeAd != null) {
            // Every extra view, not only the media and icon frames found below, is handed to the
            // SDK in this list.
            List<View> views = Arrays.asList(extraViews);
            MediaView mediaView = null;
            // Only the first media frame is considered
            for (View v : extraViews) {
                if (v instanceof AdViewFrame) {
                    AdViewFrame view = (AdViewFrame) v;
                    View currentView = view.getCurrentView();
                    if (currentView instanceof MediaView) {
                        mediaView = (MediaView) currentView;
                        // The playback listener is attached only for video creatives. For other
                        // creatives the media view is still registered.
                        if (nativeAd.getAdCreativeType() == NativeAd.AdCreativeType.VIDEO) {
                            mediaView.setListener(new MediaCallback());
                        }
                    }
                    // The loop stops at the first AdViewFrame even when its current view is not a
                    // MediaView, and mediaView then stays null.
                    break;
                }
            }
            AdIconView adIconView = null;
            for (View view : extraViews) {
                if (view instanceof AdContainerLayout) {
                    AdContainerLayout frame = (AdContainerLayout) view;
                    // Precondition: the current view of the first AdContainerLayout must be an
                    // AdIconView, or the cast throws ClassCastException.
                    adIconView = (AdIconView) frame.getCurrentView();
                    break;
                }
            }
            nativeAd.registerViewForInteraction(adContainerLayout, mediaView, adIconView, views);
        }
    }

    /**
     * Takes the media and icon frames explicitly, and a null frame gives a null view. Their
     * current views must be a MediaView and an AdIconView. Unlike the other overload, this one
     * attaches no MediaCallback.
     */
    public void registerViewForInteraction(ViewGroup adContainerLayout, AdViewFrame mediaView, AdContainerLayout adIcon, View... extraViews) {
        if (nativeAd != null) {
            MediaView currentMediaView = mediaView != null ? (MediaView) mediaView.getCurrentView() : null;
            AdIconView adIconView = adIcon != null ? (AdIconView) adIcon.getCurrentView() : null;
            nativeAd.registerViewForInteraction(adContainerLayout, currentMediaView, adIconView, Arrays.asList(extraViews));
        }
    }

    public void replay(View view) {

    }

    public void setMute(View mediaView, boolean mute) {

    }

    @Override
    public void unregister() {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {

    }

    @Override
    public void setNativeAdToAdIconView(View view) {

    }

    @Override
    public void destroyAdIconView(View view) {

    }

    @Override
    public void setNativeAdToChoiceView(View choiceView) {

    }

    @Override
    public void setNativeAdToMediaView(View mediaView) {

    }

    @Override
    public boolean calculateFriendlyObstructions(View view) {
        return true;
    }

    /**
     * Whether the ad is loaded from the bid token instead of a plain request.
     */
    protected final boolean isLoadFromBid() {
        return adnInfo.sortIndex == 2;
    }

    /**
     * Turns MediaView playback events into ad event callbacks on the current adAdapter. Event code
     * 1 is sent on the first play and on each completion; every other event is only logged.
     */
    class MediaCallback implements com.facebook.ads.MediaViewListener {

        /**
         * True until the first onPlay. onComplete sets it back to true, so a replay counts as a
         * new start.
         */
        private boolean firstPlay = true;

        @Override
        public void onComplete(MediaView mediaView) {
            Logger.log(TAG, "facebook onComplete");
            firstPlay = true;
            sendAdEventCallBack(adAdapter, 1, null);
        }

        @Override
        public void onEnterFullscreen(MediaView mediaView) {
            Logger.log(TAG, "facebook onEnterFullscreen");
        }

        @Override
        public void onExitFullscreen(MediaView mediaView) {
            Logger.log(TAG, "facebook onExitFullscreen");
        }

        @Override
        public void onFullscreenBackground(MediaView mediaView) {
            Logger.log(TAG, "facebook onFullscreenBackground");
        }

        @Override
        public void onFullscreenForeground(MediaView mediaView) {
            Logger.log(TAG, "facebook onFullscreenForeground");
        }

        @Override
        public void onPause(MediaView mediaView) {
            Logger.log(TAG, "facebook onPause");
        }

        @Override
        public void onPlay(MediaView mediaView) {
            // For example, play, pause, play sends event 1 once. Play, complete, play sends it
            // three times: on the first play, on the completion and on the replay.
            if (firstPlay) {
                firstPlay = false;
                Logger.log(TAG, "facebook onPlay started");
                sendAdEventCallBack(adAdapter, 1, null);
            } else {
                Logger.log(TAG, "facebook onPlay");
            }
        }

        @Override
        public void onVolumeChange(MediaView mediaView, float volume) {
            Logger.log(TAG, "facebook onVolumeChange");
        }
    }
}
