/*
 * Turns SDK events into StatsEvents and adds each one to a reporter of the SDK context. Most
 * methods take the context from the task. reportCacheClear, reportMediation and
 * reportMediationFetch have no task and take the context as a parameter. Two private event
 * overloads build most events: one starts from a shown ad and the other from an AdnInfo. Because
 * keys keep their put order, the fields each method adds always follow the ad and slot fields.
 */
package app.stats.tasks;

import ad.config.AdnInfo;
import ad.loader.core.AdSdkContext;
import ad.loader.core.AdTask;
import adn.base.AdnProduct;
import app.ad.show.AdShowBase;
import app.data.event.StatsEvent;

import com.elravo.api.a_2;

/**
 * Load, cache, mediation, price and video stats. Each report is one event for the load reporter;
 * show, click and close events of a shown ad go to the show reporter.
 */
public final class AdStatsReporter {

    /**
     * Without a show, the event holds only the header, slot_key and task_id; with a show, its
     * network fields and trace_id come before slot_key.
     */
    private static StatsEvent event(AdTask task, String category, String action, AdShowBase show) {
        StatsEvent se = show != null ? AdResult.createShowEvent(show, category, action) : new StatsEvent(category, action);
        se.put("slot_key", task.slotKey);
        se.put("task_id", task.taskId);
        return se;
    }

    /**
     * Here slot_key and task_id come before the AdnInfo fields.
     */
    private static StatsEvent event(AdTask task, String category, String action, AdnInfo adnInfo) {
        return AdResult.createAdEvent(category, action, adnInfo, task.slotKey, task.taskId);
    }

    private static void putError(StatsEvent se, a_2 error) {
        // A null error adds no error keys at all.
        if (error != null) {
            se.put("error_code", error.a());
            se.put("error_msg", error.b());
        }
    }

    public static void reportCachePut(AdTask task, AdShowBase show) {
        task.sdkContext.getLoadReporter().addEvent(event(task, "cache", "cache_put", show));
    }

    /**
     * This event has no task, so it carries no slot_key or task_id, only the ad's fields and the
     * reason.
     */
    public static void reportCacheClear(AdSdkContext sdk, AdShowBase show, int reason) {
        StatsEvent se = AdResult.createShowEvent(show, "cache", "cache_clear");
        se.put("reason", reason);
        sdk.getLoadReporter().addEvent(se);
    }

    /**
     * result is written as a plain number.
     */
    public static void reportFetchResult(AdTask task, int result, AdShowBase show, a_2 error) {
        StatsEvent se = event(task, "fetchad", "ad_fetch_result", show);
        se.put("result", result);
        putError(se, error);
        task.sdkContext.getLoadReporter().addEvent(se);
    }

    public static void reportLoadAd(AdTask task, String action, AdShowBase show, a_2 error) {
        StatsEvent se = event(task, "loadad", action, show);
        putError(se, error);
        task.sdkContext.getLoadReporter().addEvent(se);
    }

    /**
     * Each flag is written as "1" or "0".
     */
    public static void reportMediation(AdSdkContext sdk, boolean newAppKey, boolean stale, boolean allConfig) {
        StatsEvent se = new StatsEvent("mediation", "mediation_req");
        se.put("new_key", newAppKey ? "1" : "0");
        se.put("stale", stale ? "1" : "0");
        se.put("all", allConfig ? "1" : "0");
        sdk.getLoadReporter().addEvent(se);
    }

    /**
     * Same flags as the request event, plus the backup flag and the numeric result.
     */
    public static void reportMediationFetch(AdSdkContext sdk, boolean backupUrl, boolean newAppKey, boolean allConfig, int result) {
        StatsEvent se = new StatsEvent("mediation", "mediation_res");
        se.put("backup", backupUrl ? "1" : "0");
        se.put("new_key", newAppKey ? "1" : "0");
        se.put("all", allConfig ? "1" : "0");
        se.put("result", result);
        sdk.getLoadReporter().addEvent(se);
    }

    public static void reportBidResult(AdTask task, int result, AdnProduct winner) {
        // The cast picks the show overload; a bare null would match both overloads and would not
        // compile.
        StatsEvent se = event(task, "bidding", "bid_result", (AdShowBase) null);
        se.put("result", result);
        task.sdkContext.getLoadReporter().addEvent(se);
    }

    /**
     * The session id ties this send event to its price_result event.
     */
    public static void reportPriceSend(AdTask task, String sessionId, AdnInfo adnInfo) {
        StatsEvent se = event(task, "bidding", "price_send", adnInfo);
        se.put("session_id", sessionId);
        task.sdkContext.getLoadReporter().addEvent(se);
    }

    /**
     * Show-side events of a shown ad: "ad_show", "ad_show_adn", "ad_click", "ad_close".
     */
    public static void reportShowEvent(AdTask task, String action, AdShowBase show) {
        // This is the only method here that writes to the show reporter.
        task.sdkContext.getShowReporter().addEvent(event(task, "showad", action, show));
    }

    public static void reportFetchError(AdTask task, AdnInfo adnInfo, int code, String message) {
        StatsEvent se = event(task, "fetchad", "ad_error", adnInfo);
        // The code and message are written directly, not taken from an error object.
        se.put("error_code", code);
        se.put("error_msg", message);
        task.sdkContext.getLoadReporter().addEvent(se);
    }

    public static void reportPriceResult(AdTask task, String sessionId, int result, String adapterVersion, AdnInfo adnInfo, double price, long cost) {
        StatsEvent se = event(task, "bidding", "price_result", adnInfo);
        se.put("session_id", sessionId);
        se.put("result", result);
        se.put("adapter_ve", adapterVersion);
        // The double is written as its String.valueOf text, so 1.5 becomes "1.5".
        se.put("price", String.valueOf(price));
        se.put("cost", cost);
        task.sdkContext.getLoadReporter().addEvent(se);
    }

    public static void reportRawAsset(AdTask task, AdShowBase show) {
        task.sdkContext.getLoadReporter().addEvent(event(task, "fetchad", "raw_asset", show));
    }

    /**
     * cost holds the loadTime value, and result is "1" or "0".
     */
    public static void reportBannerLoad(AdTask task, AdnInfo adnInfo, boolean success, long loadTime) {
        StatsEvent se = event(task, "banner", "b_load", adnInfo);
        se.put("result", success ? "1" : "0");
        se.put("cost", loadTime);
        task.sdkContext.getLoadReporter().addEvent(se);
    }

    /**
     * The video events identify the ad source by dsp_name and scene.
     */
    public static void reportVideoProgress(AdTask task, AdShowBase show, String dspName, String creativeId, int adScene, long duration, int count) {
        StatsEvent se = event(task, "video", "v_progress", show);
        se.put("dsp_name", dspName);
        se.put("creative_id", creativeId);
        se.put("scene", adScene);
        se.put("duration", duration);
        se.put("count", count);
        task.sdkContext.getLoadReporter().addEvent(se);
    }

    /**
     * Here the error code is a string and is written as given.
     */
    public static void reportVideoPlayEnd(AdTask task, AdShowBase show, String dspName, String requestId, boolean success, String code, String message, int adScene) {
        StatsEvent se = event(task, "video", "v_play_end", show);
        se.put("dsp_name", dspName);
        se.put("request_id", requestId);
        se.put("result", success ? "1" : "0");
        se.put("e_code", code);
        se.put("e_msg", message);
        se.put("scene", adScene);
        task.sdkContext.getLoadReporter().addEvent(se);
    }

    /**
     * state is written as a number, and action is free text.
     */
    public static void reportVideoClick(AdTask task, AdShowBase show, String dspName, String requestId, String action, int state) {
        StatsEvent se = event(task, "video", "v_click", show);
        se.put("dsp_name", dspName);
        se.put("request_id", requestId);
        se.put("action", action);
        se.put("state", state);
        task.sdkContext.getLoadReporter().addEvent(se);
    }

    /**
     * Built from the AdnInfo rather than a shown ad, so it has no trace_id.
     */
    public static void reportVideoLoad(AdTask task, AdnInfo adnInfo, String dspName, String requestId, int tryCount, long cost, String url, String netType, String code) {
        StatsEvent se = event(task, "video", "v_download", adnInfo);
        se.put("dsp_name", dspName);
        se.put("request_id", requestId);
        se.put("t_count", tryCount);
        se.put("cost", cost);
        se.put("url", url);
        se.put("net_t", netType);
        se.put("e_code", code);
        task.sdkContext.getLoadReporter().addEvent(se);
    }

    /**
     * The int codes are written as decimal text.
     */
    public static void reportVideoPlayResult(AdTask task, AdnInfo adnInfo, String dspName, String creativeId, boolean success, int code, int subCode, int renderType, int adScene) {
        StatsEvent se = event(task, "video", "v_play", adnInfo);
        se.put("dsp_name", dspName);
        se.put("creative_id", creativeId);
        se.put("result", success ? "1" : "0");
        se.put("e_code", code);
        se.put("e_sub_code", subCode);
        se.put("render_type", renderType);
        se.put("scene", adScene);
        task.sdkContext.getLoadReporter().addEvent(se);
    }
}
