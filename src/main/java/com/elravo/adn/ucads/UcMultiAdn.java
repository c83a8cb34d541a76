package com.elravo.adn.ucads;

import adn.base.BaseAdnProduct;
import adn.base.PriceInfo;
import app.ad.show.AdShowBase;
import ad.config.AdnInfo;
import ad.params.SdkInfo;
import ad.loader.core.AdTask;
import app.ads.core.ad.request.AdLoadRequest;
import app.codes.ResultCode;
import app.stats.tasks.AdStatsReporter;
import app.stats.tasks.MoatTagTask;
import app.stats.tasks.VideoCacheTask;
import app.stats.tasks.VideoLoadFailReasonTask;
import app.stats.tasks.VideoLoadFailTask;
import app.stats.tasks.VideoLoadSuccessTask;
import app.stats.tasks.VideoLoadTask;
import app.ads.core.util.ConnectivityUtils;
import app.util.Logger;
import app.util.StringUtils;
import app.util.TaskExecutor;
import com.elravo.adn.ucads.track.AdTracker;
import com.elravo.adn.ucads.upgrade.TagProvider;
import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdnProduct;
import com.elravo.sdk.common.net.request.Request;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * Adapter that turns loader results into one native video or banner ad and relays playback,
 * download, price and click events to stats and tracking. The loader, banner and native ad objects
 * all call back into this instance.
 */
public class UcMultiAdn extends BaseAdnProduct implements AbstractUcAd.AdEventListener2, AdLoader2.LoaderListener, BannerAd.BannerListener2, NativeAd2.MediaDownloadListener, NativeAd2.VideoProgressListener {

    private static final String TAG = UcMultiAdn.class.getSimpleName();
    protected AdLoader2 loader;

    public UcMultiAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        // AdConfig2 is initialised before the loader exists, because UcRequestBuilder reads device
        // and app values from it when it builds requests.
        AdConfig2.init(this.adTask.sdkContext);
        // Subclasses replace this loader in their own constructors, so they never use the instance
        // created here.
        loader = new AdLoader2(3, this, adTask.sdkContext, this);
    }

    @Override
    public void loadAd(AdLoadRequest adLoadRequest) {
        super.loadAd(adLoadRequest);
        // Preload requests carry no built request or load type, and they skip the perf marks and
        // onAdSend. Only the direct path reports a send.
        if (adTask.preloadAllowed) {
            AdRequest2.Builder builder = new AdRequest2.Builder();
            builder.slotKey = getSlotKey();
            builder.placementId = adnInfo.getPlacementId();
            builder.adnId = adnInfo.getAdnId();
            builder.fromCache = isLocalCacheEnabled();
            builder.adnName = adnInfo.getAdnName();
            builder.preload = true;
            loader.preload(builder.build());
        } else {
            perfTracker.mark("ad_pst");
            // Load type 1 marks a direct load. fetchPriceFromAdBody sends the same request with
            // type 2.
            loader.load(reportPriceResult(1));
            perfTracker.mark("ad_pet");
            onAdSend();
        }
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
    }

    /**
     * Each tracking point is reported once and then removed from the ad's own list. Later progress
     * or completion callbacks therefore report only points not yet sent. The list must support
     * removal. A non-native ad or a null list reports nothing.
     */
    private void reportTracking(AbstractUcAd ad) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nad = (NativeAd2) ad;
            List<Integer> timeList = nad.getTrackingPoints();
            if (timeList != null) {
                Iterator<Integer> iterator = timeList.iterator();
                while (iterator.hasNext()) {
                    int count = iterator.next();
                    AdStatsReporter.reportVideoProgress(adTask, nad.getAdSpec(), nad.getAdDataHolder().getAdvertiserName(), nad.getAdData().creativeId, nad.getAdData().adScene, nad.getAdData().duration, count);
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        // Always returns true. The result of the price request arrives through the loader
        // callbacks, not through this return value.
        loader.load(reportPriceResult(2));
        return true;
    }

    protected AdRequest2 reportPriceResult(int bidding) {
        Request request;
        if (adTask.sdkContext.getListener().isStandardRequest()) {
            request = UcRequestBuilder.buildRequest(adnInfo, adTask.sdkContext, -1);
        } else {
            JSONArray cacheArray = adTask.sdkContext.getCache().getCachedAds();
            request = UcStandardRequestBuilder.buildBidRequest(adnInfo, getRequestFlag(), getAdType(), cacheArray, getAdnIds(), adTask);
            request.isCustom = true;
        }
        AdRequest2.Builder builder = new AdRequest2.Builder();
        builder.request = request;
        builder.slotKey = getSlotKey();
        builder.fromCache = isLocalCacheEnabled();
        builder.loadType = bidding;
        builder.placementId = adnInfo.getPlacementId();
        return builder.build();
    }

    protected final String getRequestFlag() {
        // Adn id 1 sends no flag, and every other id sends "3".
        return adnInfo.getAdnId() == 1 ? null : "3";
    }

    protected final JSONArray getAdnIds() {
        // The cast throws ClassCastException if the "adnids" extra exists but is not a JSONArray.
        return (JSONArray) adTask.adInfo.getExtras().get("adnids");
    }

    protected int getAdType() {
        configManager.resolveAdType(9);
        return 9;
    }

    protected final boolean isLocalCacheEnabled() {
        // Only a configured value of exactly 1 enables it. A missing key defaults to -1, which
        // leaves it off.
        return configManager.getInt("local_cache", -1) == 1;
    }

    @Override
    public double getPrice() {
        return super.getPrice();
    }


    @Override
    public void onAdError(int adtype, AdError error, boolean isBid) {
        // On the bid path a failure only ends the price request. Otherwise every error reaches the
        // base class as NO_FILL, whatever the loader reported.
        if (isBid)
            onPriceRequestFinished();
        else
            onAdError(AdError.NO_FILL);
    }

    @Override
    public void onAdLoaded(int adtype, List<AbstractUcAd> ucAdList, boolean isBid) {
        // Only the first native or banner ad in the list is adapted, and entries of other types
        // are skipped. An empty list adapts nothing but still completes the receive or price step
        // below.
        for (AbstractUcAd ad : ucAdList) {
            if (ad instanceof NativeAd2) {
                NativeAd2 nad = (NativeAd2) ad;

                UcAdData product = nad.getAdDataHolder();
                boolean isVideo = product.isVideo();

                if (product.getVerificationInfo() != null || isVideo) {
                    if (ad.getAdSpec() != null) {
                        TaskExecutor.execute(4, new MoatTagTask(ad.getAdSpec(), TagProvider.getTag(), isVideo, adTask));
                    }
                }
                AdnProduct baseAdnProduct = createProduct(product);

                VideoAd adapter = new VideoAd(baseAdnProduct, new NativeAdWrapper(context, nad), adTask);
                adAdapterList.add(adapter);
                // Listeners, adapter and ad config are attached before loadAd so that callbacks
                // fired during loading find them.
                nad.setAdEventListener(this);
                nad.downloadListener = this;
                nad.videoListener = this;
                nad.setAdShow(adapter);
                nad.adConfig = adapter.buildAdInfo(product);
                if (nad.canTrack()) {
                    nad.registerVideoSession();
                }
                nad.loadAd();
                break;

            } else if (ad instanceof BannerAd) {
                BannerAd bad = (BannerAd) ad;
                AdnProduct baseAdnProduct = createBannerProduct(bad.getAdData2());
                FullScreenAd adapter = new FullScreenAd(baseAdnProduct, new BannerViewAdapter(bad), adTask);
                adAdapterList.add(adapter);
                bad.setAdEventListener(this);
                bad.listener2 = this;
                bad.setAdShow(adapter);
                break;
            }
        }
        if (isBid)
            onPriceRequestFinished();
        else
            onAdReceive();
    }

    @Override
    public void onPriceCallBack(List<AbstractUcAd> ads) {
        if (ads != null && !ads.isEmpty()) {
            AbstractUcAd best = ads.get(0);
            // The first entry is taken as the winning bid, with no comparison made here. A null or
            // empty list fails the price request.
            priceInfo = new PriceInfo(best.getAdItem().getPrice(), "", best.getAdItem().getBidId(), best.getAdItem().getBidExtra());
            onPriceSuccess2(priceInfo);
        } else {
            onPriceFailed();
        }
    }

    @Override
    public void onAdShow(AbstractUcAd ad) {
        sendShowCallBack(ad.getAdSpec());
        AdTracker.dispatch(ad.getAdItem().buildShowTrackers(getSlotKey()));
    }

    @Override
    public void onAdClick(AbstractUcAd ad) {
        sendClickCallBack(ad.getAdSpec());
        AdTracker.dispatch(ad.getAdItem().buildClickTrackers(getSlotKey()));
    }

    public void onAdClose(AbstractUcAd ad) {

    }

    @Override
    public void onBannerFinish(AbstractUcAd ad, long loadtime) {
        AdStatsReporter.reportBannerLoad(adTask, adnInfo, true, loadtime);
    }

    @Override
    public void onBannerError(AbstractUcAd ad, AdError error) {
        AdStatsReporter.reportBannerLoad(adTask, adnInfo, false, 0);
    }

    @Override
    public void onVideoStart(AbstractUcAd ad) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nad = (NativeAd2) ad;
            sendAdEventCallBack(ad.getAdSpec(), 1, null);
            AdStatsReporter.reportVideoPlayEnd(adTask, ad.getAdSpec(), nad.getAdDataHolder().getAdvertiserName(), nad.getAdData().getRequestId(), true, "0", "0", nad.getAdData().adScene);
        }
    }

    @Override
    public void onVastProgress(AbstractUcAd ad, String[] urls) {
        reportTracking(ad);
    }

    @Override
    public void onVideoComplete(AbstractUcAd ad) {
        sendAdEventCallBack(ad.getAdSpec(), 4, null);
        reportTracking(ad);
    }

    @Override
    public void onVideoDownLoadStateChange(AbstractUcAd ad, int state) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nad = (NativeAd2) ad;
            UcAdModel adModel = nad.getAdData();
            if (ad.getAdSpec() != null)
                TaskExecutor.execute(4, new VideoLoadTask(ad.getAdSpec(), state, adModel.adData.getAdvertiserName(), adModel.creativeId, ad.isReady(), adTask));
        }
    }

    @Override
    public void onVideoError(AbstractUcAd ad, String code, String msg) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nad = (NativeAd2) ad;
            AdStatsReporter.reportVideoPlayEnd(adTask, ad.getAdSpec(), nad.getAdDataHolder().getAdvertiserName(), nad.getAdData().getRequestId(), false, code, msg, nad.getAdData().adScene);
        }
    }

    @Override
    public void onVideoViewClick(AbstractUcAd ad, int type) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nad = (NativeAd2) ad;
            if (nad.getAdSpec() == null) {
                return;
            }

            // Type 1 reports the mute toggle with the current mute state, and type 2 reports a
            // replay. Other types report nothing.
            if (type == 1) {
                AdStatsReporter.reportVideoClick(adTask, nad.getAdSpec(), nad.getAdData().adData.getAdvertiserName(), nad.getAdData().getRequestId(), "mute", nad.getAdData().muteState);
            } else if (type == 2) {
                AdStatsReporter.reportVideoClick(adTask, nad.getAdSpec(), nad.getAdData().adData.getAdvertiserName(), nad.getAdData().getRequestId(), "replay", 0);
            }
        }
    }

    @Override
    public void onMediaDownLoadSuccess(AbstractUcAd ad) {
        if (ad instanceof NativeAd2) {
            UcAdModel model = ad.getAdData();
            if (model.adData.isVideo()) {

                AdShowBase show = ad.getAdSpec();
                boolean isAdshow = show != null;
                if (isAdshow) {
                    // Cache membership is reported as "1" when the cache holds this ad and "2"
                    // otherwise.
                    boolean isSupport = adTask.sdkContext.getCache().contains(show);
                    TaskExecutor.execute(4, new VideoCacheTask(show, model.adData.getAdvertiserName(), model.getRequestId(), isSupport ? "1" : "2", adTask));
                }
                // A download counts as complete only when the expected size is non-zero and
                // matches exactly. An expected size of 0 always goes to the mismatch report.
                if (model.expectedSize != 0 && model.downloadedSize == model.expectedSize) {
                    if (isAdshow) {
                        TaskExecutor.execute(4, new VideoLoadSuccessTask(show, model.adData.getAdvertiserName(), model.getRequestId(), model.videoUrl, model.cachePath, model.downloadState, model.downloadCost, model.downloadedSize, adTask));
                    }
                } else {
                    if (SdkInfo.debugMode) Logger.debug(TAG, "Downloaded file size not match desired file size!!!");
                    AdStatsReporter.reportVideoLoad(adTask, adnInfo, model.adData.getAdvertiserName(), model.getRequestId(), model.downloadState, model.downloadCost, model.videoUrl, model.cachePath, "d_11");
                }
            }
        }
    }

    @Override
    public void onMediaDownLoadError(AbstractUcAd ad, ResultCode resultCode) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nad = (NativeAd2) ad;
            UcAdModel model = ad.getAdData();
            // Code 6 only drops the ad from the cache, and codes 7 and 8 only report. Any other
            // code discards the ad, which also calls prepareResources.
            if (resultCode.code == 6) {
                reportAdErrorResult(nad.getAdSpec());
            } else if (resultCode.code == 7) {
                AdStatsReporter.reportVideoLoad(adTask, adnInfo, model.adData.getAdvertiserName(), model.getRequestId(), model.downloadState, model.downloadCost, model.videoUrl, ConnectivityUtils.getNetworkType(), resultCode.message);
            } else if (resultCode.code == 8) {
                TaskExecutor.execute(4, new VideoLoadFailTask(adnInfo, adTask, model.videoUrl, model.cachePath, model.downloadState, model.downloadCost, resultCode.message, model.downloadedSize));
            } else {
                discardAd(ad);
            }
        }
    }

    @Override
    public void onProgress(AbstractUcAd ad, int position, int duration) {
        // A zero or negative duration reports a ratio of 0 instead of dividing by zero. For
        // example, position 1500 of duration 6000 gives 0.25.
        float ratio = 0;
        if (duration > 0) {
            ratio = (position * 1.0f) / (duration * 1.0f);
        }
        sendAdEventCallBack(ad.getAdSpec(), 2, ratio);
    }

    @Override
    public void onVaseParseComplete(AbstractUcAd ad, boolean success, AdError error) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nad = (NativeAd2) ad;
            UcAdModel adModel = nad.getAdData();
            UcAdData product = nad.getAdDataHolder();

            if (!success) {
                ResultCode resultCode = ResultCode.VAST_PARSE_FAILED;
                // The failed ad is discarded before reporting. A null error is reported with codes
                // 0 and 0.
                discardAd(ad);
                // Ready ads report a load-failure reason, while ads not yet ready report a failed
                // play result.
                if (nad.isReady()) {
                    TaskExecutor.execute(4, new VideoLoadFailReasonTask(adnInfo, adTask, error != null ? error.getErrorCode() : 0, error != null ? error.getSubErrorCode() : 0));
                } else {
                    AdStatsReporter.reportVideoPlayResult(adTask, adnInfo, product.getAdvertiserName(), adModel.creativeId, false, error != null ? error.getErrorCode() : 0, error != null ? error.getSubErrorCode() : 0, adModel.renderType, adModel.adScene);
                }
            } else {
                // After parsing, the VideoAd adapter gets a product rebuilt from the holder's
                // data. Other adapter types keep theirs.
                if (ad.getAdSpec() instanceof VideoAd) {
                    VideoAd videoAd = (VideoAd) ad.getAdSpec();
                    videoAd.setProduct(createProduct(product));
                }
                // A successful parse reports a play result only for ads that are not yet ready.
                if (!nad.isReady()) {
                    AdStatsReporter.reportVideoPlayResult(adTask, adnInfo, product.getAdvertiserName(), adModel.creativeId, true, 0, 0, adModel.renderType, adModel.adScene);
                }
            }
        }
    }

    private void reportAdErrorResult(AdShowBase show) {
        adTask.sdkContext.getCache().remove(show);
    }

    /**
     * Only native ads are discarded, and any other type is left untouched.
     */
    private void discardAd(AbstractUcAd ad) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nad = (NativeAd2) ad;
            nad.prepareResources();
            reportAdErrorResult(nad.getAdSpec());
        }
    }

    /**
     * Copies the parsed native fields into a product under fixed numeric keys.
     */
    private AdnProduct createProduct(UcAdData product) {
        AdnProduct nsp = createBaseAdnProduct();
        nsp.put(201, product.getVideoDuration());
        nsp.put(526, product.isVideo());
        nsp.put(301, product.getVideoUrl());
        nsp.put(101, product.getTitle());
        nsp.put(1002, product.hasVast());
        nsp.put(100, product.getImageUrl());
        nsp.put(106, product.getImageSize());
        String cta = product.getCtaText();
        // Empty CTA text falls back to the configured "cta_text", and then to an empty string.
        if (StringUtils.isEmpty(cta)) cta = configManager.getString("cta_text", "");
        nsp.put(102, cta);
        nsp.put(104, product.getRating());
        nsp.put(109, product.getAdChoiceIconUrl());
        String logo = product.getAdvertiserName();
        // An empty advertiser name falls back to the network name.
        if (StringUtils.isEmpty(logo)) {
            logo = adnInfo.getAdnName();
        }
        nsp.put(111, logo);
        nsp.put(110, product.getDescription());
        nsp.put(112, product.getBrand());
        nsp.put(504, product.getIconHeight());
        nsp.put(503, product.getIconWidth());
        nsp.put(505, product.getCanvasSize());
        nsp.put(506, product.getCtaTextColor());
        nsp.put(509, product.getOrderCoupon());
        nsp.put(502, product.getCommentCount());
        nsp.put(105, product.getPrice());
        nsp.put(518, product.hasTxApp());
        nsp.put(516, product.getPackageSize());
        nsp.put(520, product.getSkuBrand());
        nsp.put(521, product.getSkuHdIconType());
        nsp.put(522, product.getSkuHdIconUrl());
        nsp.put(523, product.getSkuBrandImageUrl());
        nsp.put(524, product.getSkuBrandLogoType());
        nsp.put(525, product.getSkuBrandLogoUrl());
        nsp.put(501, product.getExposureFeedback());
        nsp.put(510, product.getVideoTrackingInfo());
        nsp.put(511, product.getVideoBitrate());
        nsp.put(512, product.getSource());
        nsp.put(513, product.getWidth());
        int feature = product.getFeatureType();
        // an unset feature type falls back to -1
        if (feature == 0) {
            getSlotKey();
            adnInfo.getAdnName();
            feature = -1;
        }
        nsp.put(508, feature);
        nsp.put(1003, product.getPdlFlag());
        nsp.put(1004, product.getCallToActionType());
        nsp.put(1005, product.getAssetVersion());
        nsp.put(1006, product.hasBarcode());
        return nsp;
    }

    /**
     * Banner counterpart of createProduct with a smaller key set. It shares the advertiser-name
     * and feature-type fallbacks.
     */
    public AdnProduct createBannerProduct(AdMaterial product) {
        AdnProduct nsp = createBaseAdnProduct();
        nsp.put(106, product.getImageSize());
        nsp.put(109, product.getAdChoiceIconUrl());
        String logo = product.getAdvertiserName();
        if (StringUtils.isEmpty(logo)) {
            logo = adnInfo.getAdnName();
        }
        nsp.put(111, logo);
        nsp.put(110, product.getDescription());
        nsp.put(112, product.getBrand());
        nsp.put(504, product.getIconHeight());
        nsp.put(503, product.getIconWidth());
        nsp.put(505, product.getCanvasSize());
        nsp.put(506, product.getCtaTextColor());
        nsp.put(105, product.getPrice());
        nsp.put(520, product.getSkuBrand());
        nsp.put(521, product.getSkuHdIconType());
        nsp.put(522, product.getSkuHdIconUrl());
        nsp.put(523, product.getSkuBrandImageUrl());
        nsp.put(524, product.getSkuBrandLogoType());
        nsp.put(525, product.getSkuBrandLogoUrl());
        nsp.put(510, product.getVideoTrackingInfo());
        nsp.put(511, product.getVideoBitrate());
        nsp.put(512, product.getSource());
        nsp.put(513, product.getWidth());
        int feature = product.getFeatureType();
        // an unset feature type falls back to -1
        if (feature == 0) {
            getSlotKey();
            adnInfo.getAdnName();
            feature = -1;
        }
        nsp.put(508, feature);
        nsp.put(1003, product.getPdlFlag());
        nsp.put(1004, product.getCallToActionType());
        return nsp;
    }
}
