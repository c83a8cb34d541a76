/*
 * Adapts the AdLoader2 loader to the base ad network product. loadAd and fetchPriceFromAdBody send
 * requests through the shared loader field, and the loader calls back onAdLoaded, onAdError or
 * onPriceCallBack on this object. onAdLoaded wraps one loaded native or banner ad in a VideoAd or
 * FullScreenAd adapter and adds it to adAdapterList. It also registers this object for that ad's
 * show, click, video, VAST and media download events. Those events go on to the base class
 * callbacks, to tracker dispatch and to stats tasks posted through TaskExecutor, while
 * createProduct and createBannerProduct turn the ad data into numbered extras.
 */
package com.elravo.adn.ucads;

import adn.base.BaseAdnProduct;
import adn.base.PriceInfo;
import app.ad.show.AdShowBase;
import ad.config.AdnInfo;
import ad.params.SdkInfo;
import ad.loader.core.AdTask;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import app.codes.ResultCode;
import app.stats.tasks.AdStatsReporter;
import app.stats.tasks.MoatTagTask;
import app.stats.tasks.VideoCacheTask;
import app.stats.tasks.VideoLoadFailReasonTask;
import app.stats.tasks.VideoLoadFailTask;
import app.stats.tasks.VideoLoadSuccessTask;
import app.stats.tasks.VideoLoadTask;
import app.util.NetworkUtils;
import app.util.Logger;
import app.util.StringUtils;
import app.util.TaskExecutor;
import com.elravo.adn.ucads.track.AdTracker;
import com.elravo.adn.ucads.upgrade.TagProvider;
import com.elravo.api.a_2;
import com.elravo.sdk.business.ad.AdnProduct;
import com.elravo.sdk.common.net.request.Request;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class UcMultiAdn extends BaseAdnProduct implements AbstractUcAd.AdEventListener2, AdLoader2.LoaderListener, BannerAd.BannerListener2, NativeAd2.MediaDownloadListener, NativeAd2.VideoProgressListener {

    private static final String TAG = UcMultiAdn.class.getSimpleName();
    /**
     * Created in the constructor and replaced by subclasses such as UcNativeAdn. Every preload,
     * load and price request goes through it, and it reports back to this object as its
     * LoaderListener.
     */
    protected AdLoader2 loader;

    /**
     * Initialises AdConfig2 with the slot's SDK context before the loader is created. The loader
     * is built with type 3, and this object is passed to it twice, as the second and the fourth
     * argument.
     */
    public UcMultiAdn(AdnInfo adnInfo, AdTask adTask) {
        super(adnInfo, adTask);
        AdConfig2.init(this.adSlot.sdkContext);
        loader = new AdLoader2(3, this, adSlot.sdkContext, this);
    }

    @Override
    public void loadAd(AdLoadRequest adLoadRequest) {
        super.loadAd(adLoadRequest);
        if (adSlot.preloadAllowed) {
            AdRequest2.Builder builder = new AdRequest2.Builder();
            builder.slotKey = getSlotKey();
            builder.placement = adnInfo.getPlacementId();
            builder.advId = adnInfo.getAdnId();
            builder.fromCache = isLocalCacheEnabled();
            builder.adn = adnInfo.getAdnName();
            builder.isPreload = true;
            loader.loadLocalCache(builder.build());
        } else {
            linkInfo.mark("ad_pst");
            loader.load(buildLoadRequest(1));
            linkInfo.mark("ad_pet");
            onAdSend();
        }
    }

    @Override
    public final void checkoutAdnSdkBuildIn() {
    }

    /**
     * Reports each pending tracking point of a NativeAd2 once and then removes it through the
     * iterator, so the list is drained. A later call from onVastProgress or onVideoComplete
     * therefore sends only points added since. Other ad types are ignored, and the list must
     * support Iterator.remove.
     */
    private void reportTracking(AbstractUcAd ad) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nativeAd = (NativeAd2) ad;
            List<Integer> points = nativeAd.getTrackingPoints();
            if (points != null) {
                Iterator<Integer> iterator = points.iterator();
                while (iterator.hasNext()) {
                    int point = iterator.next();
                    AdStatsReporter.reportVideoProgress(adSlot, nativeAd.getAdSpec(), nativeAd.getAdDataHolder().getAdvertiserName(), nativeAd.getAdData().creativeId, nativeAd.getAdData().adScene, nativeAd.getAdData().duration, point);
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public final boolean fetchPriceFromAdBody() {
        super.fetchPriceFromAdBody();
        loader.load(buildLoadRequest(2));
        return true;
    }

    /**
     * When the listener reports a standard request, UcRequestBuilder builds it with ad type -1.
     * Otherwise UcStandardRequestBuilder builds a bid request from the request flag, the ad type,
     * the cached adn list and the adn ids, and the request is marked custom. In both cases the
     * request is wrapped with the slot key, cache setting, result type and placement.
     */
    protected AdRequest2 buildLoadRequest(int resultType) {
        Request request;
        if (adSlot.sdkContext.getListener().isStandardRequest()) {
            request = UcRequestBuilder.buildRequest(adnInfo, adSlot.sdkContext, -1);
        } else {
            JSONArray cacheArray = adSlot.sdkContext.getCache().getAdnList();
            request = UcStandardRequestBuilder.buildBidRequest(adnInfo, getRequestFlag(), getAdType(), cacheArray, getAdnIds(), adSlot);
            request.isCustom = true;
        }
        AdRequest2.Builder builder = new AdRequest2.Builder();
        builder.request = request;
        builder.slotKey = getSlotKey();
        builder.fromCache = isLocalCacheEnabled();
        builder.resultType = resultType;
        builder.placement = adnInfo.getPlacementId();
        return builder.build();
    }

    protected final String getRequestFlag() {
        // Adn id 1 sends no flag (null); every other id sends "3".
        return adnInfo.getAdnId() == 1 ? null : "3";
    }

    protected final JSONArray getAdnIds() {
        // Throws ClassCastException if the adnids extra holds anything other than a JSONArray.
        return (JSONArray) adSlot.adInfo.getExtras().get("adnids");
    }

    protected int getAdType() {
        // Always returns 9; UcNativeAdn overrides it to return 1. The value is used only on the
        // custom request path of buildLoadRequest.
        configManager.getSlotLimit(9);
        return 9;
    }

    protected final boolean isLocalCacheEnabled() {
        // Only a configured value of exactly 1 enables the local cache. A missing key yields -1,
        // so the cache is off unless it is configured.
        return configManager.getIntOr("local_cache", -1) == 1;
    }

    @Override
    public double getPrice() {
        return super.getPrice();
    }


    @Override
    public void onAdError(int resultType, a_2 error, boolean isPreload) {
        // A preload (local cache) failure ends through onAdReceive, which reports the empty adapter
        // list as an error. Otherwise every error reaches the base class as NO_FILL, whatever the
        // loader reported.
        if (isPreload)
            onAdReceive();
        else
            onAdError(a_2.NO_FILL);
    }

    @Override
    public void onAdLoaded(int resultType, List<AbstractUcAd> ucAdList, boolean isPreload) {
        for (AbstractUcAd ad : ucAdList) {
            if (ad instanceof NativeAd2) {
                NativeAd2 nativeAd = (NativeAd2) ad;

                UcAdData product = nativeAd.getAdDataHolder();
                boolean isVideo = product.isVideo();

                // The ad spec is checked here, before bindAdSpec runs below, so the tag task is
                // posted only for an ad that already carried a spec and has verification info or
                // is a video.
                if (product.getVerificationInfo() != null || isVideo) {
                    if (ad.getAdSpec() != null) {
                        TaskExecutor.post(4, new MoatTagTask(ad.getAdSpec(), TagProvider.getTag(), isVideo, adSlot));
                    }
                }
                AdnProduct baseAdnProduct = createProduct(product);

                VideoAd adapter = new VideoAd(baseAdnProduct, new NativeAdWrapper(context, nativeAd), adSlot);
                adAdapterList.add(adapter);
                // Listeners and the adapter link are set before loadAd is called, so the download,
                // video and VAST callbacks of this class can reach the adapter through getAdSpec.
                nativeAd.setListener(this);
                nativeAd.downloadListener = this;
                nativeAd.videoListener = this;
                nativeAd.bindAdSpec(adapter);
                nativeAd.localAdInfo = adapter.buildAdInfo(product);
                if (nativeAd.canTrack()) {
                    nativeAd.registerVideoSession();
                }
                nativeAd.loadAd();
                break;

            } else if (ad instanceof BannerAd) {
                BannerAd bannerAd = (BannerAd) ad;
                AdnProduct baseAdnProduct = createBannerProduct(bannerAd.getMaterial());
                FullScreenAd adapter = new FullScreenAd(baseAdnProduct, new BannerViewAdapter(bannerAd), adSlot);
                adAdapterList.add(adapter);
                bannerAd.setListener(this);
                bannerAd.bannerListener = this;
                bannerAd.bindAdSpec(adapter);
                break;
            }
        }
        onAdReceive();
    }

    @Override
    public void onPriceCallBack(List<AbstractUcAd> ads) {
        if (ads != null && !ads.isEmpty()) {
            AbstractUcAd best = ads.get(0);
            priceInfo = new PriceInfo(best.getAdItem().getPrice(), "", best.getAdItem().getBidId(), best.getAdItem().getBidExtra());
            onPriceSuccess2(priceInfo);
        } else {
            onPriceFailed();
        }
    }

    @Override
    public void onAdShow(AbstractUcAd ad) {
        sendShowCallBack(ad.getAdSpec());
        AdTracker.dispatchAll(ad.getAdItem().buildShowTrackers(getSlotKey()));
    }

    @Override
    public void onAdClick(AbstractUcAd ad) {
        sendClickCallBack(ad.getAdSpec());
        AdTracker.dispatchAll(ad.getAdItem().buildClickTrackers(getSlotKey()));
    }

    /**
     * Close events are accepted but produce no callback and no report.
     */
    public void onAdClose(AbstractUcAd ad) {

    }

    @Override
    public void onBannerFinish(AbstractUcAd ad, long loadTime) {
        AdStatsReporter.reportBannerLoad(adSlot, adnInfo, true, loadTime);
    }

    @Override
    public void onBannerError(AbstractUcAd ad, a_2 error) {
        AdStatsReporter.reportBannerLoad(adSlot, adnInfo, false, 0);
    }

    @Override
    public void onVideoStart(AbstractUcAd ad) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nativeAd = (NativeAd2) ad;
            sendAdEventCallBack(ad.getAdSpec(), 1, null);
            AdStatsReporter.reportVideoPlayEnd(adSlot, ad.getAdSpec(), nativeAd.getAdDataHolder().getAdvertiserName(), nativeAd.getAdData().getRequestId(), true, "0", "0", nativeAd.getAdData().adScene);
        }
    }

    @Override
    public void onVastProgress(AbstractUcAd ad, String[] params) {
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
            NativeAd2 nativeAd = (NativeAd2) ad;
            UcAdModel adModel = nativeAd.getAdData();
            if (ad.getAdSpec() != null)
                TaskExecutor.post(4, new VideoLoadTask(ad.getAdSpec(), state, adModel.adItem.getAdvertiserName(), adModel.creativeId, ad.isReady(), adSlot));
        }
    }

    @Override
    public void onVideoError(AbstractUcAd ad, String code, String msg) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nativeAd = (NativeAd2) ad;
            AdStatsReporter.reportVideoPlayEnd(adSlot, ad.getAdSpec(), nativeAd.getAdDataHolder().getAdvertiserName(), nativeAd.getAdData().getRequestId(), false, code, msg, nativeAd.getAdData().adScene);
        }
    }

    @Override
    public void onVideoViewClick(AbstractUcAd ad, int type) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nativeAd = (NativeAd2) ad;
            if (nativeAd.getAdSpec() == null) {
                return;
            }

            if (type == 1) {
                AdStatsReporter.reportVideoClick(adSlot, nativeAd.getAdSpec(), nativeAd.getAdData().adItem.getAdvertiserName(), nativeAd.getAdData().getRequestId(), "mute", nativeAd.getAdData().muteState);
            } else if (type == 2) {
                AdStatsReporter.reportVideoClick(adSlot, nativeAd.getAdSpec(), nativeAd.getAdData().adItem.getAdvertiserName(), nativeAd.getAdData().getRequestId(), "replay", 0);
            }
        }
    }

    @Override
    public void onMediaDownLoadSuccess(AbstractUcAd ad) {
        if (ad instanceof NativeAd2) {
            UcAdModel model = ad.getAdData();
            if (model.adItem.isVideo()) {

                AdShowBase show = ad.getAdSpec();
                boolean hasShow = show != null;
                if (hasShow) {
                    boolean cached = adSlot.sdkContext.getCache().isCached(show);
                    TaskExecutor.post(4, new VideoCacheTask(show, model.adItem.getAdvertiserName(), model.getRequestId(), cached ? "1" : "2", adSlot));
                }
                // A download counts as complete only when an expected size is known and matches
                // exactly. For example, expected 2048 and file 2048 posts a success task. Expected
                // 0, or a file of 1900, falls through to the mismatch report with reason d_11,
                // which is sent even when no spec is bound.
                if (model.expectedSize != 0 && model.fileSize == model.expectedSize) {
                    if (hasShow) {
                        TaskExecutor.post(4, new VideoLoadSuccessTask(show, model.adItem.getAdvertiserName(), model.getRequestId(), model.videoUrl, model.networkType, model.retryCount, model.costTime, model.fileSize, adSlot));
                    }
                } else {
                    if (SdkInfo.debugMode) Logger.debug(TAG, "Downloaded file size not match desired file size!!!");
                    AdStatsReporter.reportVideoLoad(adSlot, adnInfo, model.adItem.getAdvertiserName(), model.getRequestId(), model.retryCount, model.costTime, model.videoUrl, model.networkType, "d_11");
                }
            }
        }
    }

    @Override
    public void onMediaDownLoadError(AbstractUcAd ad, ResultCode resultCode) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nativeAd = (NativeAd2) ad;
            UcAdModel model = ad.getAdData();
            if (resultCode.code == 6) {
                removeFromCache(nativeAd.getAdSpec());
            } else if (resultCode.code == 7) {
                // This report uses the current network type, while the other reports use the type
                // stored in the model.
                AdStatsReporter.reportVideoLoad(adSlot, adnInfo, model.adItem.getAdvertiserName(), model.getRequestId(), model.retryCount, model.costTime, model.videoUrl, NetworkUtils.getNetworkType(), resultCode.message);
            } else if (resultCode.code == 8) {
                TaskExecutor.post(4, new VideoLoadFailTask(adnInfo, adSlot, model.videoUrl, model.networkType, model.retryCount, model.costTime, resultCode.message, model.fileSize));
            } else {
                discardAd(ad);
            }
        }
    }

    @Override
    public void onProgress(AbstractUcAd ad, int position, int duration) {
        float ratio = 0;
        if (duration > 0) {
            ratio = (position * 1.0f) / (duration * 1.0f);
        }
        sendAdEventCallBack(ad.getAdSpec(), 2, ratio);
    }

    @Override
    public void onVaseParseComplete(AbstractUcAd ad, boolean success, a_2 error) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nativeAd = (NativeAd2) ad;
            UcAdModel adModel = nativeAd.getAdData();
            UcAdData product = nativeAd.getAdDataHolder();

            if (!success) {
                ResultCode resultCode = ResultCode.VAST_PARSE_FAILED;
                discardAd(ad);
                if (nativeAd.isReady()) {
                    TaskExecutor.post(4, new VideoLoadFailReasonTask(adnInfo, adSlot, error != null ? error.getErrorCode() : 0, error != null ? error.getSubErrorCode() : 0));
                } else {
                    AdStatsReporter.reportVideoPlayResult(adSlot, adnInfo, product.getAdvertiserName(), adModel.creativeId, false, error != null ? error.getErrorCode() : 0, error != null ? error.getSubErrorCode() : 0, adModel.renderType, adModel.adScene);
                }
            } else {
                if (ad.getAdSpec() instanceof VideoAd) {
                    VideoAd videoAd = (VideoAd) ad.getAdSpec();
                    videoAd.setSdkAd(createProduct(product));
                }
                if (!nativeAd.isReady()) {
                    AdStatsReporter.reportVideoPlayResult(adSlot, adnInfo, product.getAdvertiserName(), adModel.creativeId, true, 0, 0, adModel.renderType, adModel.adScene);
                }
            }
        }
    }

    private void removeFromCache(AdShowBase show) {
        adSlot.sdkContext.getCache().removeAd(show);
    }

    /**
     * Handles NativeAd2 only: it calls prepareResources and drops the ad's spec from the slot
     * cache. Other ad types are left untouched.
     */
    private void discardAd(AbstractUcAd ad) {
        if (ad instanceof NativeAd2) {
            NativeAd2 nativeAd = (NativeAd2) ad;
            nativeAd.prepareResources();
            removeFromCache(nativeAd.getAdSpec());
        }
    }

    /**
     * Copies the native ad data into numbered extras. An empty CTA text falls back to the
     * configured cta_text or to an empty string, and an empty advertiser name falls back to the
     * network name.
     */
    private AdnProduct createProduct(UcAdData product) {
        AdnProduct adnProduct = createBaseAdnProduct();
        adnProduct.setExtra(201, product.getVideoDuration());
        adnProduct.setExtra(526, product.isVideo());
        adnProduct.setExtra(301, product.getVideoUrl());
        adnProduct.setExtra(100, product.getTitle());
        adnProduct.setExtra(1002, product.hasVast());
        adnProduct.setExtra(110, product.getImageUrl());
        adnProduct.setExtra(106, product.getImageSize());
        String cta = product.getCtaText();
        if (StringUtils.isNullOrEmpty(cta)) cta = configManager.getStringFor("cta_text", "");
        adnProduct.setExtra(102, cta);
        adnProduct.setExtra(104, product.getRating());
        adnProduct.setExtra(109, product.getAdChoiceIconUrl());
        String advertiser = product.getAdvertiserName();
        if (StringUtils.isNullOrEmpty(advertiser)) {
            advertiser = adnInfo.getAdnName();
        }
        adnProduct.setExtra(111, advertiser);
        adnProduct.setExtra(101, product.getDescription());
        adnProduct.setExtra(112, product.getBrand());
        adnProduct.setExtra(504, product.getIconHeight());
        adnProduct.setExtra(503, product.getIconWidth());
        adnProduct.setExtra(505, product.getCanvasSize());
        adnProduct.setExtra(506, product.getCtaTextColor());
        adnProduct.setExtra(509, product.getOrderCoupon());
        adnProduct.setExtra(502, product.getCommentCount());
        adnProduct.setExtra(105, product.getPrice());
        adnProduct.setExtra(518, product.hasTxApp());
        adnProduct.setExtra(516, product.getPackageSize());
        adnProduct.setExtra(520, product.getSkuBrand());
        adnProduct.setExtra(521, product.getSkuHdIconType());
        adnProduct.setExtra(522, product.getSkuHdIconUrl());
        adnProduct.setExtra(523, product.getSkuBrandImageUrl());
        adnProduct.setExtra(524, product.getSkuBrandLogoType());
        adnProduct.setExtra(525, product.getSkuBrandLogoUrl());
        adnProduct.setExtra(501, product.getExposureFeedback());
        adnProduct.setExtra(510, product.getVideoTrackingInfo());
        adnProduct.setExtra(511, product.getVideoBitrate());
        adnProduct.setExtra(512, product.getSource());
        adnProduct.setExtra(513, product.getWidth());
        int feature = product.getFeatureType();
        // an unset feature type falls back to -1
        if (feature == 0) {
            feature = -1;
        }
        adnProduct.setExtra(508, feature);
        adnProduct.setExtra(1003, product.getPdlFlag());
        adnProduct.setExtra(1004, product.getCallToActionType());
        adnProduct.setExtra(1005, product.getAssetVersion());
        adnProduct.setExtra(1006, product.hasBarcode());
        return adnProduct;
    }

    /**
     * Fills a smaller set of the same keys than createProduct, without its video, title, CTA,
     * rating and coupon entries. Key 110 holds the description here, whereas createProduct stores
     * the image URL under it.
     */
    public AdnProduct createBannerProduct(AdMaterial product) {
        AdnProduct adnProduct = createBaseAdnProduct();
        adnProduct.setExtra(106, product.getImageSize());
        adnProduct.setExtra(109, product.getAdChoiceIconUrl());
        String advertiser = product.getAdvertiserName();
        if (StringUtils.isNullOrEmpty(advertiser)) {
            advertiser = adnInfo.getAdnName();
        }
        adnProduct.setExtra(111, advertiser);
        adnProduct.setExtra(110, product.getDescription());
        adnProduct.setExtra(112, product.getBrand());
        adnProduct.setExtra(504, product.getIconHeight());
        adnProduct.setExtra(503, product.getIconWidth());
        adnProduct.setExtra(505, product.getCanvasSize());
        adnProduct.setExtra(506, product.getCtaTextColor());
        adnProduct.setExtra(105, product.getPrice());
        adnProduct.setExtra(520, product.getSkuBrand());
        adnProduct.setExtra(521, product.getSkuHdIconType());
        adnProduct.setExtra(522, product.getSkuHdIconUrl());
        adnProduct.setExtra(523, product.getSkuBrandImageUrl());
        adnProduct.setExtra(524, product.getSkuBrandLogoType());
        adnProduct.setExtra(525, product.getSkuBrandLogoUrl());
        adnProduct.setExtra(510, product.getVideoTrackingInfo());
        adnProduct.setExtra(511, product.getVideoBitrate());
        adnProduct.setExtra(512, product.getSource());
        adnProduct.setExtra(513, product.getWidth());
        int feature = product.getFeatureType();
        // an unset feature type falls back to -1
        if (feature == 0) {
            feature = -1;
        }
        adnProduct.setExtra(508, feature);
        adnProduct.setExtra(1003, product.getPdlFlag());
        adnProduct.setExtra(1004, product.getCallToActionType());
        return adnProduct;
    }
}
