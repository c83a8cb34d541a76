/*
 * Base wrapper around one loaded ad product. It tracks the product's expiry and turns show, click,
 * close and video events into listener calls and stats reports. The constructor fixes the product,
 * config reader, request context and a fresh trace id. setListener may attach a listener later,
 * and every listener call is skipped while none is set. show reports the show request and, when
 * the product's extras say so, calls onAdShown itself, which reports the actual show before
 * telling the listener.
 */
package app.ad.show;

import android.util.SparseArray;

import ad.config.AdnInfo;
import ad.config.ConfigReader;
import ad.loader.core.AdTask;
import app.sessionstats.SessionStatsReporter;
import app.stats.tasks.AdEventTask;
import app.stats.tasks.AdStatsReporter;
import app.util.StringUtils;
import app.util.TaskExecutor;

import com.elravo.sdk.business.ad.AdEventListener2;
import com.elravo.sdk.business.ad.AdnProduct;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一的展示类, 封装各种Ad的一致性操作
 * 汇报展示、点击、关闭及视频事件
 */
public abstract class AdShowBase {

    /**
     * Maps adn ids 10000 to 10009 to the config key that holds that adn's cache time in minutes;
     * adns outside this table fall back to a one-hour cache.
     */
    private static SparseArray<String> cacheDurations = new SparseArray<String>() {
        {
            put(10000, "cache_dur_vungle");
            put(10001, "cache_dur_starapp");
            put(10002, "cache_dur_ironsource");
            put(10003, "cache_dur_adcolony");
            put(10004, "cache_dur_applovin");
            put(10005, "cache_dur_tapjoy");
            put(10006, "cache_dur_admob");
            put(10007, "cache_dur_fb");
            put(10008, "cache_dur_union");
            put(10009, "cache_dur_union_high");
        }
    };

    /**
     * 广告数据
     */
    protected AdnProduct adData;

    /**
     * 外部回调接口
     */
    protected AdEventListener2 adListener;

    /**
     * 广告配置读取
     */
    protected ConfigReader adnConfig;

    /**
     * 本次广告展示时的会话标识
     */
    protected String traceId;

    protected AdTask requestContext;

    protected AdShowBase(AdnProduct adnProduct, AdTask adTask) {
        this.adData = adnProduct;
        this.adnConfig = adTask.sdkContext.getConfig();
        // Each wrapper gets its own trace id: an A- prefix before a random UUID.
        this.traceId = "A-" + UUID.randomUUID();
        this.requestContext = adTask;
    }

    /**
     * Ad相关的事件注册
     */
    final public void setListener(AdEventListener2 adListener) {
        this.adListener = adListener;
    }


    /**
     * 判断广告是否过期
     */
    public boolean isExpired() {
        // Elapsed time is counted from adData.getReceiveTime(). With the default one-hour duration,
        // the ad is expired once 3,600,001 ms or more have passed since that time.
        return System.currentTimeMillis() - adData.getReceiveTime() > getCacheDuration();
    }


    /**
     * 广告是否可以展示, 子类可重写此方法
     */
    public boolean canShow() {
        // By default only video products can show; subclasses may override this.
        return adData.isVideo();
    }

    /**
     * 本次展示会话标识
     */
    public final String getTraceId() {
        return traceId;
    }


    /**
     * @return 返回广告来自于哪个广告位
     */
    public final AdnInfo getAdSlot() {
        return adData.adSource;
    }


    /**
     * 返回广告缓存时间
     */
    public final long getCacheDuration() {
        // A positive duration set on the product itself takes precedence over any table or config
        // value.
        long duration = adData.getCacheDuration();
        if (duration > 0) {
            return duration;
        }
        // With no key for this adn, the cache lasts one hour in milliseconds.
        String value = cacheDurations.get(adData.adSource.getAdnId(), "");
        if (StringUtils.isNullOrEmpty(value)) {
            return 60 * 60 * 1000;
        }
        // The config value for this slot, default 60, is read as minutes. Example: a value of 30
        // gives 30 * 60 * 1000 = 1,800,000 ms.
        return adnConfig.getLongFor(adData.getSlotKey(), value, 60) * 60 * 1000;
    }


    /**
     * 上报展示并通知监听器
     */
    public final void onAdShown() {

        // The show is reported before the listener is told, and the listener hears of it through
        // onAdLoaded.
        reportShow(this);

        if (adListener != null) {
            adListener.onAdLoaded();
        }

    }

    /**
     * 广告被点击
     */
    public final void onAdClicked() {

        // For clicks the listener is called first, and the two reports follow.
        if (adListener != null) {
            adListener.onAdClicked();
        }
        SessionStatsReporter.reportAdDetail(
                requestContext,
                "ad_click", "phase_ad_click",
                this);
        AdStatsReporter.reportShowEvent(requestContext, "ad_click", this);
    }

    public final void onAdClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
        AdStatsReporter.reportShowEvent(requestContext, "ad_close", this);
    }

    public final AdnProduct getAdData() {
        return adData;
    }

    /**
     * Every event goes to the listener when one is set and is posted as an AdEventTask; only types
     * 1 and 4 also get a session record, named video_start and video_end.
     */
    public void dispatchEvent(int eventType, Object extra) {
        if (adListener != null) {
            adListener.onAdEvent(eventType, extra);
        }

        String eventName = "";
        String phaseName = "";
        switch (eventType) {
            case 1:
                eventName = "video_start";
                phaseName = "phase_video_start";
                break;
            case 4:
                eventName = "video_end";
                phaseName = "phase_video_end";
                break;

            default:
                break;
        }
        // 视频开始或结束时，上报sdk统计信息
        if (StringUtils.isNotEmpty(eventName) && StringUtils.isNotEmpty(phaseName)) {
            AdTask task = requestContext;
            // The session record combines all shared parameters, slot info for the event, and an
            // extras object describing the product; a failing put leaves the extras with the keys
            // added so far.
            JSONObject report = SessionStatsReporter.mapToJson(task.sdkContext.getParamStore().getAllParams());
            JSONObject slot = SessionStatsReporter.buildSlotInfo(task, eventName);

            JSONObject extras = new JSONObject();
            try {
                extras.put("adn_id", adData.getAdnId());
                extras.put("search_id", adData.getIconUrl());
                extras.put("idea_id", adData.getImageUrl());
                extras.put("adn_node_type", adData.getSortIndex());
                extras.put("priority", adData.getRank());
                extras.put("ad_type", adData.getAdType());
                extras.put("placement_id", adData.getPlacementId());
                extras.put("asset_receive_timestamp", adData.getReceiveTime());
            } catch (JSONException ignored) {
            }
            // The record id joins the event name with the task's request id, so the start and end
            // records of one request get different ids.
            String requestId = SessionStatsReporter.joinKeys(eventName, task.requestId);
            task.sdkContext.getStatsTracker().recordSessionEvents(requestId, task.taskId, phaseName, report, slot, extras);
        }
        TaskExecutor.post(4,
                new AdEventTask(this, eventType, extra, requestContext)
        );
    }

    /**
     * The parameter is the show wrapper itself (callers pass this).
     */
    private void reportShow(AdShowBase shownAd) {
        SessionStatsReporter.reportAdDetail(
                requestContext, "ad_show", "phase_ad_show",
                shownAd);
        AdStatsReporter.reportShowEvent(requestContext, "ad_show_adn", shownAd);
    }

    /**
     * 上报展示事件
     */
    public void show() {
        // ad_show is reported on every call. When the product's extras hold true under that key,
        // onAdShown also runs and adds the ad_show_adn report and the listener call.
        AdStatsReporter.reportShowEvent(requestContext, "ad_show", this);
        if (adData.extras.get(1008, Boolean.FALSE)) {
            // 配置要求时在此主动回调展示
            onAdShown();
        }
    }

}
