/*
 * Reports a video load failure by reason and error code, as a "video"/"vi_lo_fail" event built
 * from the ad network info, slot key and task id. It uses the same action name as the fuller
 * failure report but carries only the reason and e_code fields.
 */
package app.stats.tasks;

import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import app.data.event.StatsEvent;

public final class VideoLoadFailReasonTask implements Runnable {
    final AdnInfo adContext;
    final AdTask context;
    final int reason;
    final int errorCode;

    public VideoLoadFailReasonTask(AdnInfo adContext, AdTask context, int reason, int errorCode) {
        this.adContext = adContext;
        this.context = context;
        this.reason = reason;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        StatsEvent se = AdResult.createAdEvent(
                "video", "vi_lo_fail",
                adContext, context.slotKey, context.taskId);
        // Both integers are converted to strings, so reason 3 is written as "3".
        se.put("reason", String.valueOf(reason));
        se.put("e_code", String.valueOf(errorCode));
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
