/*
 * Reports a failed video download as a "video"/"vi_lo_fail" event built from the ad network info
 * and the task's slot key and task id. The event carries the URL, network type, try count,
 * duration, error code and size. Its action name matches the reason-only failure report, so a
 * reader tells the two apart by which fields are present.
 */
package app.stats.tasks;

import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import app.data.event.StatsEvent;

public final class VideoLoadFailTask implements Runnable {
    final AdnInfo adContext;
    final AdTask context;
    final String url;
    final String netType;
    final int tCount;
    final long cost;
    final String errorCode;
    final long size;

    public VideoLoadFailTask(AdnInfo adContext, AdTask context, String url,
             String netType, int tCount, long cost, String errorCode, long size) {
        this.adContext = adContext;
        this.context = context;
        this.url = url;
        this.netType = netType;
        this.tCount = tCount;
        this.cost = cost;
        this.errorCode = errorCode;
        this.size = size;
    }

    @Override
    public final void run() {
        StatsEvent se = AdResult.createAdEvent(
                "video", "vi_lo_fail",
                adContext, context.slotKey, context.taskId);
        // Every field is written unconditionally. Numeric values are turned into strings, while
        // the string values, including a null error code, are passed through as they are.
        se.put("url", url);
        se.put("net_t", netType);
        se.put("t_count", String.valueOf(tCount));
        se.put("cost", String.valueOf(cost));
        se.put("e_code", errorCode);
        se.put("size", String.valueOf(size));
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
