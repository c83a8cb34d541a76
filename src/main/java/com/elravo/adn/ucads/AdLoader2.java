/*
 * Fetches ads for one slot over HTTP or from the local cache, turns each JSON item into a native
 * or banner ad according to the loader mode, and reports the outcome to a LoaderListener. Network
 * responses arrive as either a plain JSON array or an ORTB object whose first seat's bids are
 * tagged with shd_par 2. Both network paths and the cache path meet in dispatchResponse, which
 * parses on TaskExecutor. Parsed ads accumulate in the ads list; once it holds any, load answers
 * from it without another network call. The request's resultType decides whether results go to
 * onPriceCallBack (type 2) or to onAdLoaded and onAdError.
 */
package com.elravo.adn.ucads;

import com.elravo.sdk.common.net.request.RequestError;
import com.elravo.sdk.common.net.request.HttpCall;
import adn.base.AdnProduct;
import ad.loader.core.AdSdkContext;
import app.util.Logger;
import app.util.TaskExecutor;

import com.elravo.adn.ucads.cache.LocalCacheManager;
import com.elravo.adn.ucads.info.LocalAdInfo;
import com.elravo.api.a_2;
import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.ResponseHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdLoader2 {


    private AdSdkContext adContext;
    private AdnProduct adnProduct;
    /**
     * Chooses the parser: 1 builds native ads only, 2 banners only, and 3 decides per item by ad
     * type; any other value yields no ads.
     */
    protected int mode = -1;
    protected LoaderListener listener;
    // Parsed on the executor thread and read by load on the caller's thread.
    private List<AbstractUcAd> ads = new CopyOnWriteArrayList<>();

    public AdLoader2(int mode, LoaderListener listener, AdSdkContext adContext,
                     AdnProduct adnProduct) {
        this.mode = mode;
        this.listener = listener;
        this.adContext = adContext;
        this.adnProduct = adnProduct;
    }

    public final void load(final AdRequest2 request) {
        // Ads from an earlier load stay in the list, so they are reported again instead of being
        // fetched.
        if (!ads.isEmpty()) {
            notifyLoaded(request);
            return;
        }
        HttpCall call = new HttpCall();
        call.request = request.request;
        ResponseHandler handler = new ResponseHandler(adContext) {
            @Override
            public final void onJsonResponse(JSONArray array) {
                dispatchResponse(array, request);
            }

            @Override
            public final void onOrtbResponse(final JSONObject ortbResponse) {
                JSONArray bids = null;
                // Only the first seat is read. A missing or empty seatbid leaves bids null, which
                // dispatchResponse reports as NO_FILL.
                JSONArray seatbid = ortbResponse.optJSONArray("seatbid");
                if (seatbid != null && seatbid.length() > 0) {
                    JSONObject seat = seatbid.optJSONObject(0);
                    if (seat != null) {
                        bids = seat.optJSONArray("bid");
                    }
                }

                final String bidId = ortbResponse.optString("bidid");
                String searchId = ortbResponse.optString("id");
                if (bids != null) {
                    for (int i = 0; i < bids.length(); i++) {
                        JSONObject bid = bids.optJSONObject(i);
                        try {
                            bid.put("bidid", bidId);
                            bid.put("search_id", searchId);
                            // shd_par 2 marks the bid as ORTB, so parseAds reads ad_type from ext
                            // and the builders choose the ORTB parsers. bidid and search_id are
                            // copied from the top level onto each bid.
                            bid.put("shd_par", 2);
                        } catch (JSONException e) {
                            Logger.log("UcAdLoader", e.getMessage());
                        }

                    }
                }
                dispatchResponse(bids, request);

            }

            @Override
            public final void onFailure() {
                // Both failure callbacks report REQUEST_FAILED with no further detail.
                notifyError(request, a_2.REQUEST_FAILED);
            }

            @Override
            public final void onError(Request failedRequest, RequestError error) {
                notifyError(request, a_2.REQUEST_FAILED);
            }
        };
        call.enqueue(handler);
    }

    private void notifyLoaded(AdRequest2 request) {
        // resultType 2 is a price request: the ads go to onPriceCallBack, and isPreload is not
        // passed on.
        switch (request.resultType) {
            case 2:
                listener.onPriceCallBack(ads);
                break;
            default:
                listener.onAdLoaded(request.resultType, ads, request.isPreload);
                break;
        }
    }

    private void notifyError(AdRequest2 request, a_2 error) {
        switch (request.resultType) {
            case 2:
                // A price request signals failure with a null list rather than an error code.
                listener.onPriceCallBack(null);
                break;
            default:
                listener.onAdError(request.resultType, error, request.isPreload);
                break;
        }
    }

    protected final void dispatchResponse(final JSONArray arr, final AdRequest2 request) {
        // Parsing and the listener callbacks run on a TaskExecutor task, not on the thread that
        // delivered the response.
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                if (arr == null) {
                    notifyError(request, a_2.NO_FILL);
                } else {
                    parseAds(mode, request, arr);
                }
            }
        });
    }

    protected final void parseAds(int adMode, AdRequest2 request, JSONArray arr) {
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            AbstractUcAd ad;
            switch (adMode) {
                case 1:
                    ad = buildNativeAd(item, request);
                    break;
                case 2:
                    ad = buildBannerAd(item, request);
                    break;
                case 3:
                    int adType = -1;
                    // Mode 3 takes the type from ext.ad_type for ORTB items and from ulink_ad_type
                    // otherwise; a missing value becomes -1 and the item is skipped.
                    if (item.optInt("shd_par", -1) == 2) {
                        JSONObject extObj = item.optJSONObject("ext");
                        if (extObj != null) {
                            adType = extObj.optInt("ad_type", -1);
                        }
                    } else {
                        adType = item.optInt("ulink_ad_type", -1);
                    }

                    // Types 1 and 4 become native ads and 8 becomes a banner; any other type is
                    // skipped.
                    if (adType == 1 || adType == 4) {
                        ad = buildNativeAd(item, request);
                    } else if (adType == 8) {
                        ad = buildBannerAd(item, request);
                    } else {
                        ad = null;
                    }
                    break;
                default:
                    ad = null;
            }

            // The builders return null for invalid items, and those are dropped here.
            if (ad != null) {
                ads.add(ad);
            }
        }

        // NO_FILL is also reported for a non-empty array whose items were all invalid or of other
        // types.
        if (ads.isEmpty()) {
            this.notifyError(request, a_2.NO_FILL);
            return;
        }
        notifyLoaded(request);
    }

    private BannerAd buildBannerAd(JSONObject jsonObject, AdRequest2 request) {
        boolean isOrtb = false;
        // shd_par 2 selects UcAdResponse for ORTB bids; otherwise UcBannerParser is used.
        if (jsonObject.optInt("shd_par", -1) == 2) {
            isOrtb = true;
        }
        AdMaterial material = isOrtb ?
                new UcAdResponse(jsonObject) : new UcBannerParser(jsonObject);

        // Banners without HTML and a positive width and height are dropped.
        if (!material.isValid()) {
            return null;
        }

        BannerAd bannerAd = new BannerAd(material, adnProduct);

        UcAdModel model = new UcAdModel();
        model.adItem = material;
        model.slotKey = request.slotKey;

        bannerAd.setAdData(model);
        return bannerAd;
    }


    private static NativeAd2 buildNativeAd(JSONObject jsonObject, AdRequest2 request) {
        String slotKey = request.slotKey;

        boolean isOrtb = false;
        if (jsonObject.optInt("shd_par", -1) == 2) {
            isOrtb = true;
        }

        UcAdData adItem = null;
        // ORTB bids parse as UcNativeAdData and all others as UcCreativeAd.
        if (isOrtb) {
            adItem = new UcNativeAdData(jsonObject);
        } else {
            adItem = new UcCreativeAd(jsonObject);
        }


        if (!adItem.isValid()) {
            return null;
        }

        NativeAd2 nativeAd = new NativeAd2(adItem);

        // Per-slot settings are copied into the model at build time, so config changes made later
        // do not affect an ad that is already built.
        UcAdModel model = new UcAdModel();
        model.adItem = adItem;
        model.slotKey = request.slotKey;
        model.scaleType = AdConfig2.getScaleType(slotKey);
        model.maxWrapper = AdConfig2.getMxWrapper();
        model.playerTimeout = AdConfig2.getVideoRequestTimeout(slotKey);
        model.netDownloadVideo = AdConfig2.getNetDownloadVideo(slotKey);
        model.videoPlayRate = AdConfig2.getVideoPlayRate(slotKey);
        //播放器类型
        int type = 0;
        // Non-video ads keep player type 0; video ads use the slot setting, filtered through
        // getPlayerPreference.
        if (nativeAd.isVideoAd()) {
            type = AdConfig2.getPlayerType(slotKey);
            type = getPlayerPreference(type);
        }
        model.playerType = type;
        // The player type picks the MIME list: 1 gives the pub list including webm, and 0 gives
        // the system list.
        model.mimeTypes = AdConfig2.getPlayMimeTypes(slotKey, model.playerType);
        nativeAd.setAdData(model);
        // Preloaded requests mark the ad ready, and fromCache sets localCacheEnabled.
        nativeAd.setReady(request.isPreload);
        nativeAd.localCacheEnabled = request.fromCache;
        return nativeAd;
    }

    /**
     * Type 1 is kept only when the SDK config has a video player factory. Every other case gives 0.
     */
    private static int getPlayerPreference(int playerType) {
        if (AdSdkContext.getSdkConfig().getVideoPlayerFactory() == null) {
            return 0;
        }
        if (playerType == 1) {
            return 1;
        }
        return 0;
    }

    public final void loadLocalCache(final AdRequest2 request) {
        // Without the fromCache flag, the cache is not consulted and NO_CACHE is reported at once.
        if (!request.fromCache) {
            this.notifyError(request, a_2.NO_CACHE);
            return;
        }
        LocalCacheManager cacheManager = LocalCacheManager.SingletonHolder.getInstance();
        LocalCacheManager.QueryCallback callback = new LocalCacheManager.QueryCallback() {
            @Override
            public final void onAdsLoaded(List<LocalAdInfo> infoList) {
                JSONArray array = new JSONArray();
                for (LocalAdInfo item : infoList) {
                    try {
                        // Rows whose data is not valid JSON are logged and skipped. The added shd_
                        // fields carry the stored video flag, time and VAST data into parsing, and
                        // shd_pfl is set to true on every cached item.
                        JSONObject json = new JSONObject(item.data);
                        json.put("shd_is_video", item.isVideo);
                        json.put("shd_rv_time", item.time);
                        json.put("shd_sm_vast", item.vastSimple);
                        json.put("shd_pfl", true);
                        array.put(json);
                    } catch (JSONException e) {
                        Logger.log("UcAdLoader", "loadLocalCache error: " + e.getMessage());
                    }
                }
                // An empty array is not null, so it still goes through parseAds and ends as
                // NO_FILL rather than NO_CACHE.
                dispatchResponse(array, request);
            }
        };
        long now = System.currentTimeMillis();
        // Image rows must match slot, placement, adn and advertiser id and still be within
        // cache_dur of their stored time, and at most the 2 newest are taken. Example: a row
        // stored 600,000 ms ago with cache_dur 1,800,000 matches.
        String imgSql = "select * from ad_local_img where (slotKey = " + sqlQuote(request.slotKey)
                + " and placement = " + sqlQuote(request.placement) + " and adn = " + sqlQuote(request.adn)
                + " and adv_id = " + request.advId + " and (" + now
                + "-time < cache_dur)) order by time desc limit 2";
        // Video rows have no age filter and no limit, so every matching row comes back, newest
        // first.
        String videoSql = "select * from ad_local_vi where (slotKey = " + sqlQuote(request.slotKey)
                + " and placement = " + sqlQuote(request.placement) + " and adn = " + sqlQuote(request.adn)
                + " and adv_id = " + request.advId + ") order by time desc";
        // The queries and the callback run on the calling thread, with image results placed before
        // video results; only the parsing moves to TaskExecutor.
        List infoList = cacheManager.store.queryImageAds(imgSql);
        infoList.addAll(cacheManager.store.queryVideoAds(videoSql));
        Logger.log("LocalCacheManager", "loadLocalCache infoList size = " + infoList.size());
        callback.onAdsLoaded(infoList);
    }

    // Quotes a value as an SQL string literal.
    private static String sqlQuote(String value) {
        if (value == null) {
            return "null";
        }
        // Single quotes are doubled, so ab'c becomes 'ab''c'. A null value becomes the bare SQL
        // null, and an equality test against null matches no row.
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * onAdLoaded and onAdError serve every resultType other than 2. onPriceCallBack serves type 2,
     * where a null list means failure.
     */
    public interface LoaderListener {

        void onAdLoaded(int resultType, List<AbstractUcAd> ads, boolean isPreload);

        void onAdError(int resultType, a_2 error, boolean isPreload);

        void onPriceCallBack(List<AbstractUcAd> ads);
    }
}
