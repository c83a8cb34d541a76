/*
 * Drives one ad network's part in a slot's auction and load: it fetches a price under a timeout,
 * loads an ad under a second timeout, reports stats, and hands results back through callbacks
 * posted with TaskExecutor.post(1, ...). fetchPrice picks a price path by bid type, and the
 * outcome arrives through onPriceSuccess2, onPriceFailed or the price timeout. Each of these
 * reports a result, posts the stored listener and then clears it. loadAd stores the load callback
 * and onAdSend starts the load timer; a subclass then fills adAdapterList and calls onAdReceive,
 * or calls onAdError, and a posted task delivers onAdLoaded or onAdFailed before clearing the
 * callback. The linkInfo marks pc_st, pc_rt, ad_st and ad_rt are shared timing state that the cost
 * reports subtract from one another, while show, click, close and other events reach adapters
 * through TaskExecutor.post(2, ...).
 */
package adn.base;

import android.app.Application;
import android.content.Context;

import app.ad.show.AdShowBase;
import sdk.ads.core.mediation.callback.AdLoadRequest;
import ad.config.AdnInfo;
import ad.config.ConfigReader;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AdTask;
import ad.request.PriceFetchListener;
import app.stats.TimeMarker;
import app.sessionstats.SessionStatsReporter;
import app.stats.tasks.AdBidResultTask;
import app.stats.tasks.AdReceiveTask;
import app.stats.tasks.AdSendTask;
import app.stats.tasks.AdStatsReporter;
import app.util.StringUtils;
import app.util.TaskExecutor;
import com.elravo.api.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdnProduct implements AdnProduct {

    /**
     * 具体的adn的广告资源信息
     */
    public AdnInfo adnInfo;

    /**
     * 广告加载错误
     */
    protected a_2 error;
    //广告请求上报使用的id
    protected String requestId = "";
    /**
     * 出价上报使用的id
     */
    protected String sessionId = "";
    /**
     * 出价对象
     */
    protected PriceInfo priceInfo;
    /**
     * 具体的adn的广告展示素材
     */
    public AdShowBase adAdapter;

    /**
     * 具体的adn的广告展示素材集合
     */
    public List<AdShowBase> adAdapterList = new ArrayList<>();


    /**
     * Supplies the config context, slotKey, taskId, startTime and optional priceCollector that the
     * price, load and report steps read.
     */
    public AdTask adSlot;

    /**
     * Holds the timing marks pc_st (price fetch start), pc_rt (price success), ad_st (set in
     * onAdSend) and ad_rt (set in onAdReceive).
     */
    public TimeMarker linkInfo;

    /**
     * 状态 -1初始化 1加载成功 0加载失败, 2广告加载超时
     */
    protected int status = -1;
    /**
     * Taken from the slot's SDK context in the constructor and read per slot key for time_out,
     * sig_time_out, price_time_out and admob_cce_poi.
     */
    public ConfigReader configManager;

    protected Application application;

    /**
     * Stays 0 until beginPriceFetch runs, and in that case reportPriceResult sends an elapsed time
     * of 0, as for bid type 2 with no priceCollector.
     */
    private long priceStartTime;//出价开始时间

    //loadAd返回回调
    protected AdLoadRequest adCallBack;

    //价格回调
    protected PriceFetchListener priceCallBack;

    /**
     * Set only by the price timeout and never reset, so once the timeout fires a later
     * onPriceSuccess2 is dropped; volatile so the set is seen by whichever thread delivers the
     * success.
     */
    private volatile boolean priceTimedOut = false;

    /**
     * Scheduled by schedulePriceTimeOut and removed on price success or failure; if it runs first,
     * the listener receives this product with its current priceInfo and a result of -1 is
     * reported.
     */
    private Runnable priceTimeOutTask = new Runnable() {
        @Override
        public void run() {
            priceTimedOut = true;
            notifyPriceCallBack();

            reportPriceResult(-1);
        }
    };

    //广告请求超时
    private Runnable adTimeOutTask = new Runnable() {
        // Scheduled in onAdSend with the slot's load timeout and removed by onAdReceive and
        // onAdError.
        @Override
        public void run() {
            onLoadAdTimeOut();
        }
    };

    /**
     * Context
     */
    public Context context;

    /**
     * Needs a non-null adSlot with an sdkContext, because the config is read from it here.
     */
    protected BaseAdnProduct(AdnInfo adnInfo, AdTask adSlot) {
        // Runs before adnInfo, adSlot and the other fields are assigned and before any subclass
        // field initializers, so an override must not rely on them.
        checkoutAdnSdkBuildIn();

        this.adSlot = adSlot;
        this.adnInfo = adnInfo;

        configManager = adSlot.sdkContext.getConfig();

        context = AdSdkContext.getAppContext();
        application = AdSdkContext.getApplication();

        linkInfo = new TimeMarker();
        // Each product gets fresh ids: requestId tags the ad load and error reports, and sessionId
        // tags the price and bid reports.
        requestId = UUID.randomUUID().toString();
        sessionId = UUID.randomUUID().toString();
    }


    /**
     * Called for bid type 2 and by the default fetchPriceFromAdnSdk and fetchPriceFromAdBody; the
     * start time is taken before the timeout is scheduled so a timeout report can measure from it.
     */
    private void beginPriceFetch() {
        priceStartTime = System.currentTimeMillis();

        schedulePriceTimeOut();

        linkInfo.mark("pc_st");
        reportPriceRequest();
    }

    protected abstract void checkoutAdnSdkBuildIn();

    /**
     * Reports the request to AdStatsReporter, then also as a price enquiry with a one-element adn
     * list for bid type 1, or as an asset-price event in phase two; other bid types send only the
     * first report.
     */
    private void reportPriceRequest() {
        List<AdnInfo> adnInfos = new ArrayList<>();
        adnInfos.add(adnInfo);
        AdStatsReporter.reportPriceSend(adSlot, sessionId, adnInfo);
        if (isFirstPhase()) {
            SessionStatsReporter.reportPriceEnquiry(adSlot, sessionId, this.adnInfo.sortIndex, this.adnInfo.rank, adnInfos, this.adnInfo.getAdnId());
        } else if (isPhaseTwo()) {
            SessionStatsReporter.reportAdnEvent(adSlot, sessionId, "phase_ad_request_get_asset_price", adnInfo, true);
        }
    }

    /**
     * The listener is called in a posted task rather than here, and it is cleared after the call,
     * so a second notify whose task runs later finds null and delivers nothing.
     */
    private void notifyPriceCallBack() {
        TaskExecutor.post(1, new Runnable() {
            @Override
            public void run() {
                if (null != priceCallBack) {
                    priceCallBack.onPriceFetched(BaseAdnProduct.this);
                }
                setPriceCallBack(null);
            }
        });
    }

    private void notifyAdCallBack() {
        TaskExecutor.post(1, new Runnable() {
            @Override
            public void run() {
                if (adCallBack != null) {
                    // A list with at least one adapter means loaded; otherwise onAdFailed receives
                    // the stored error, which may be null. Clearing the callback afterwards stops
                    // later deliveries unless loadAd or setAdCallBack sets a new one.
                    if (adAdapterList != null && !adAdapterList.isEmpty()) {
                        adCallBack.onAdLoaded(adSlot, BaseAdnProduct.this, adAdapterList);
                    } else {
                        adCallBack.onAdFailed(adSlot, BaseAdnProduct.this, getError());
                    }
                    setAdCallBack(null);
                }
            }
        });
    }

    /**
     * Lets a subclass deliver the current adapter list or error through the same logic as
     * notifyAdCallBack without changing status, sending error reports or cancelling the load
     * timeout.
     */
    protected final void dispatchAdCallBack() {
        TaskExecutor.post(1, new Runnable() {
            @Override
            public void run() {
                if (adCallBack != null) {
                    if (adAdapterList != null && !adAdapterList.isEmpty()) {
                        adCallBack.onAdLoaded(adSlot, BaseAdnProduct.this, adAdapterList);
                    } else {
                        adCallBack.onAdFailed(adSlot, BaseAdnProduct.this, getError());
                    }
                    setAdCallBack(null);
                }
            }
        });

    }

    //出价方式1：从adn sdk获取价格
    private boolean isFirstPhase() {
        return adnInfo.getBidType() == 1;
    }

    //出价方式3且sortIndex为2
    private boolean isPhaseTwo() {
        return adnInfo.getBidType() == 3 && adnInfo.sortIndex == 2;
    }

    /**
     * A result that arrives after the price timeout has fired is ignored and nothing is stored;
     * otherwise the price is stored and reported, and the timeout is cancelled before the listener
     * is posted.
     */
    protected final void onPriceSuccess2(PriceInfo priceInfo) {
        if (priceTimedOut) {
            return;
        }

        this.priceInfo = priceInfo;
        linkInfo.mark("pc_rt");
        reportPriceResult(1);
        TaskExecutor.remove(priceTimeOutTask);
        notifyPriceCallBack();
    }

    /**
     * Subclasses return true to have the value written under extra 1008 by createBaseAdnProduct.
     */
    protected boolean isReplaceAdShowFromSdk() {
        return false;
    }

    /**
     * Builds a new SDK-side product on each call, with its own uuid, the creation time and the
     * price as it is at that moment (-1 if none is stored).
     */
    public com.elravo.sdk.business.ad.AdnProduct createBaseAdnProduct() {
        String uuid = UUID.randomUUID().toString();
        com.elravo.sdk.business.ad.AdnProduct adnProduct = new com.elravo.sdk.business.ad.AdnProduct(adnInfo);
        adnProduct.setExtra(110, uuid);
        adnProduct.setExtra(105, getPrice());
        adnProduct.setExtra(111, adnInfo.getAdnName());
        adnProduct.setExtra(113, adnInfo.sortIndex);
        adnProduct.setExtra(1007, adnInfo.getBidType());
        adnProduct.setExtra(114, adnInfo.rank);
        adnProduct.setExtra(115, adnInfo.getPlacementId());
        adnProduct.setExtra(116, adSlot.taskId);
        adnProduct.setExtra(117, adnInfo.getAdnId());
        adnProduct.setExtra(118, adnInfo.adType);
        // A cache_time of 5 gives 5 times 60 times 1000 = 300000, and a missing key gives -1 times
        // 60000 = -60000.
        adnProduct.setExtra(119, adnInfo.data.optLong("cache_time", -1) * 60L * 1000L);

        adnProduct.setExtra(508, -1);
        // Falls back to 1 when the slot has no admob_cce_poi value.
        adnProduct.setExtra(529, configManager.getIntFor(getSlotKey(), "admob_cce_poi", 1));
        adnProduct.setExtra(528, getSlotKey());
        adnProduct.setExtra(1005, System.currentTimeMillis());
        adnProduct.setExtra(1006, false);
        adnProduct.setExtra(1008, isReplaceAdShowFromSdk());
        return adnProduct;
    }

    /**
     * Bid type 1 asks the network SDK, 2 asks adSlot.priceCollector (a null value counts as failure),
     * and 3 reads the price from the ad content. A false result reports failure at once. Any other
     * bid type starts nothing and never calls the listener.
     */
    @Override
    public void fetchPrice(PriceFetchListener priceCallBack) {
        this.priceCallBack = priceCallBack;

        // Starts as true, so bid types other than 1, 2 and 3 never reach onPriceFailed.
        boolean res = true;
        if (1 == this.adnInfo.getBidType()) {
            res = fetchPriceFromAdnSdk();
        } else if (2 == adnInfo.getBidType()) {
            if (adSlot.priceCollector == null) {
                res = false;
            } else {
                beginPriceFetch();
                // The adapter routes the collector's onSuccess and onFail into onPriceSuccess2 and
                // onPriceFailed.
                adSlot.priceCollector.fetchPrice(adnInfo, new PriceFetchCallbackAdapter(this));
            }
        } else if (3 == adnInfo.getBidType()) {
            res = fetchPriceFromAdBody();
        }
        if (!res) {
            //回调价格加载失败
            onPriceFailed();
        }
    }

    /**
     * Call this when the ad request goes out: it arms the load timeout, marks ad_st and reports
     * how long the slot, the price start and the price result took to reach this point.
     */
    public final void onAdSend() {
        // For a per-network override, sig_time_out {"7": 8000} with adn id 7 gives 8000 ms, any
        // other id keeps time_out (default 15000), and text that is not valid JSON is ignored.
        long timeOut = configManager.getLongFor(getSlotKey(), "time_out", 15000L);
        String sigTimeOutStr = configManager.getStringOrDefault(getSlotKey(), "sig_time_out", "");
        if (StringUtils.isNotEmpty(sigTimeOutStr)) {
            try {
                JSONObject sigTimeOutJSON = new JSONObject(sigTimeOutStr);
                timeOut = sigTimeOutJSON.optLong(String.valueOf(adnInfo.getAdnId()), timeOut);
            } catch (JSONException ignored) {
            }
        }
        TaskExecutor.postDelayed(1, adTimeOutTask, timeOut);

        linkInfo.mark("ad_st");
        // With startTime 1000, pc_st 1200, pc_rt 1500 and ad_st 1600, the three costs are 600, 400
        // and 100; a start time or mark that is not positive gives 0.
        long rlCost = adSlot.startTime > 0 ? linkInfo.getMarkTime("ad_st") - adSlot.startTime : 0L;
        long prsCost = linkInfo.getMarkTime("pc_st") > 0 ? linkInfo.getMarkTime("ad_st") - linkInfo.getMarkTime("pc_st") : 0L;
        long prrCost = linkInfo.getMarkTime("pc_rt") > 0L ? linkInfo.getMarkTime("ad_st") - linkInfo.getMarkTime("pc_rt") : 0;
        // Phase-two products skip this session asset event, and they also skip it in onAdReceive
        // and in error reports.
        if (!isPhaseTwo()) {
            SessionStatsReporter.reportAdnEvent(adSlot, requestId, "phase_ad_request_get_asset", adnInfo, false);
        }

        TaskExecutor.post(4, new AdSendTask(adnInfo, adSlot, rlCost, prsCost, prrCost));
    }


    /**
     * Call this after filling adAdapterList; a null or empty list is turned into onAdError(a_2.e).
     */
    public final void onAdReceive() {
        if (adAdapterList == null || adAdapterList.isEmpty()) {
            onAdError(a_2.e);
            return;
        }

        linkInfo.mark("ad_rt");
        long rlCost = adSlot.startTime > 0 ? linkInfo.getMarkTime("ad_rt") - adSlot.startTime : 0;
        long prsCost = linkInfo.getMarkTime("pc_st") > 0 ? linkInfo.getMarkTime("ad_rt") - linkInfo.getMarkTime("pc_st") : 0;
        long prrCost = linkInfo.getMarkTime("pc_rt") > 0 ? linkInfo.getMarkTime("ad_rt") - linkInfo.getMarkTime("pc_rt") : 0;
        if (adAdapterList.size() > 0) {
            // adCost covers only the load itself: with ad_st 1600 and ad_rt 2400 it is 800.
            long adCost = linkInfo.getMarkTime("ad_rt") - linkInfo.getMarkTime("ad_st");
            double price = getPrice();
            TaskExecutor.post(4, new AdReceiveTask(adnInfo, adSlot, adCost, rlCost, prsCost, prrCost, price));
        }

        if (!isPhaseTwo()) {
            SessionStatsReporter.reportAdnResult(adSlot, requestId, "phase_ad_receive_get_asset", adnInfo, 1, adAdapterList);
        }

        // Status is set and the pending timeout is removed before the callback is posted, so the
        // timeout no longer fires once this has run.
        status = 1;
        TaskExecutor.remove(adTimeOutTask);
        notifyAdCallBack();


    }

    /**
     * Records status 0 and the error, reports it, cancels the load timeout and posts the callback;
     * onAdReceive also reaches this method when its list is empty.
     */
    public void onAdError(a_2 adResult) {
        status = 0;
        error = adResult;
        //报错上报
        reportAdErrorResult(getError());
        TaskExecutor.remove(adTimeOutTask);
        notifyAdCallBack();
    }

    /**
     * The timeout task is not removed here because it is the task that is running; a callback that
     * is still set receives onAdLoaded only if adapters were already added, and otherwise
     * onAdFailed.
     */
    protected void onLoadAdTimeOut() {
        status = 2;
        error = a_2.l;
        reportAdErrorResult(error);
        notifyAdCallBack();
    }

    /**
     * A null error is reported as a_2.f, and the session report carries result 0 together with the
     * adapter list as it stands.
     */
    private void reportAdErrorResult(a_2 adResult) {
        a_2 errorCode = adResult == null ? a_2.f : adResult;
        if (!isPhaseTwo()) {
            SessionStatsReporter.reportAdnResult(adSlot, requestId, "phase_ad_receive_get_asset", adnInfo, 0, adAdapterList);
        }
        AdStatsReporter.reportFetchError(adSlot, adnInfo, errorCode.a(), errorCode.c());
    }

    /**
     * price_time_out defaults to 5000 ms for the slot.
     */
    private void schedulePriceTimeOut() {
        int priceTimeOut = configManager.getIntFor(getSlotKey(), "price_time_out", 5000);
        TaskExecutor.postDelayed(1, priceTimeOutTask, priceTimeOut);
    }

    /**
     * Each send method ignores a null adapter and otherwise posts the adapter call through
     * TaskExecutor.post(2, ...).
     */
    public final void sendAdEventCallBack(final AdShowBase adapter, final int type, final Object data) {
        if (adapter != null) {
            TaskExecutor.post(2, new Runnable() {
                @Override
                public void run() {
                    adapter.dispatchEvent(type, data);
                }
            });
        }
    }

    public final void sendShowCallBack(final AdShowBase adapter) {
        if (adapter != null) {
            TaskExecutor.post(2, new Runnable() {
                @Override
                public void run() {
                    adapter.onAdShown();
                }
            });
        }
    }

    public final void sendClickCallBack(final AdShowBase adapter) {
        if (null != adapter) {
            TaskExecutor.post(2, new Runnable() {
                @Override
                public void run() {
                    adapter.onAdClicked();
                }
            });
        }
    }

    public final void sendCloseCallBack(final AdShowBase adapter) {
        if (null != adapter) {
            TaskExecutor.post(2, new Runnable() {
                @Override
                public void run() {
                    adapter.onAdClosed();
                }
            });
        }
    }

    /**
     * Reports failure, cancels the price timeout and posts the listener, which sees getPrice() as
     * -1 unless a price was stored earlier.
     */
    protected final void onPriceFailed() {
        reportPriceResult(0);
        TaskExecutor.remove(priceTimeOutTask);
        notifyPriceCallBack();
    }

    /**
     * result is 1 for success, 0 for failure and -1 for timeout. Price is -1 when none is stored,
     * and elapsed time is measured from priceStartTime, or 0 when no fetch was started.
     */
    private void reportPriceResult(int result) {
        String adapterVersion = "";
        if (adAdapter != null) {
            adapterVersion = adAdapter.getAdData().getIconUrl();
        }
        AdStatsReporter.reportPriceResult(adSlot, sessionId, result, adapterVersion, adnInfo, getPrice(), priceStartTime > 0 ? System.currentTimeMillis() - priceStartTime : 0L);
        // For bid type 1, the price JSON holds only adn_id when no price is stored, and adds price
        // and currency (USD when blank) once one is.
        if (isFirstPhase()) {
            JSONArray priceInfos = new JSONArray();
            JSONObject priceInfo = new JSONObject();
            try {
                priceInfo.put("adn_id", adnInfo.getAdnId());
                if (null != this.priceInfo) {
                    priceInfo.put("price", this.priceInfo.price);
                    priceInfo.put("currency", this.priceInfo.getCurrency());
                }
                priceInfos.put(priceInfo);
            } catch (JSONException e) {
            }
            SessionStatsReporter.reportPriceReceived(adSlot, sessionId, result, adnInfo.sortIndex, adnInfo.rank, adapterVersion, priceInfos, adnInfo.getAdnId());
        } else if (isPhaseTwo()) {
            SessionStatsReporter.reportAdnResult(adSlot, sessionId, "phase_ad_receive_get_asset_price", adnInfo, result, adAdapterList, true);
        }
    }


    /**
     * 出价sdk获取价格
     */
    protected boolean fetchPriceFromAdnSdk() {
        // The default only starts the timer, marks pc_st and reports the request, so an override
        // that does not call super gets no price timeout.
        beginPriceFetch();
        return true;
    }

    /**
     * 从广告内容获取价格
     */
    protected boolean fetchPriceFromAdBody() {
        // As with fetchPriceFromAdnSdk, an override that skips super gets no timeout, start time
        // or request report.
        beginPriceFetch();
        return true;
    }

    @Override
    public AdnInfo getAdnInfo() {
        return adnInfo;
    }


    public AdSdkContext getAdContext() {
        return adSlot.sdkContext;
    }

    public String getSlotKey() {
        return adSlot.slotKey;
    }

    public a_2 getError() {
        return error;
    }

    @Override
    public void loadAd(AdLoadRequest callBack) {
        // Only stores the callback; onAdReceive, onAdError or the load timeout call it later, so
        // it must be set before those deliver to be heard.
        adCallBack = callBack;
    }

    @Override
    public void notifyBid(boolean bidSuccessful) {
        // The price is read once, so the posted task reports it as it is now. Level is -1 when no
        // price is stored.
        PriceInfo priceInfo = this.priceInfo;
        TaskExecutor.post(4, new AdBidResultTask(adnInfo, adSlot, sessionId, priceInfo != null ? priceInfo.level : -1, bidSuccessful));
    }

    @Override
    public int getStatus() {
        return status;
    }

    public TimeMarker getLinkInfo() {
        return linkInfo;
    }

    @Override
    public double getPrice() {
        // A value of -1 means no price has been stored, whether the fetch failed, timed out or
        // never ran.
        return null != priceInfo ? priceInfo.price : -1;
    }

    @Override
    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    public AdLoadRequest getAdCallBack() {
        return adCallBack;
    }

    public void setAdCallBack(AdLoadRequest adCallBack) {
        this.adCallBack = adCallBack;
    }

    public void setPriceCallBack(PriceFetchListener priceCallBack) {
        this.priceCallBack = priceCallBack;
    }

    public List<AdShowBase> getAdAdapterList() {
        return adAdapterList;
    }

    public AdShowBase getAdAdapter() {
        return adAdapter;
    }
}
