/*
 * Records that a request was sent to an ad network, as a "fetchad"/"ad_send" event tagged with the
 * network info, slot key and task id. The three timing values are optional fields, and the
 * finished event is handed to the load reporter.
 */
package app.stats.tasks;

import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import app.data.event.StatsEvent;

public final class AdSendTask implements Runnable {
    final AdnInfo adContext;
    final AdTask context;
    final long slCost;
    final long frsCost;
    final long frrCost;

    public AdSendTask(AdnInfo adContext, AdTask context, long slCost, long frsCost, long frrCost) {
        this.adContext = adContext;
        this.context = context;
        this.slCost = slCost;
        this.frsCost = frsCost;
        this.frrCost = frrCost;
    }

    @Override
    public final void run() {
        StatsEvent se = AdResult.createAdEvent(
                "fetchad", "ad_send",
                adContext, context.slotKey, context.taskId
        );
        // Only positive timings are written, so a caller can pass 0 for an unknown timing and the
        // key will be omitted.
        if (slCost > 0) {
            se.put("slcost", String.valueOf(slCost));
        }
        if (frsCost > 0) {
            se.put("frscost", String.valueOf(frsCost));
        }
        if (frrCost > 0) {
            se.put("frrcost", String.valueOf(frrCost));
        }
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
