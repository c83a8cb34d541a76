/*
 * Records that an ad network's response arrived, together with several timing values and the
 * returned price. run() builds a "fetchad"/"ad_receive" event from the ad network info and the
 * task's slot key and task id, then hands it to the load reporter.
 */
package app.stats.tasks;

import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import app.data.event.StatsEvent;

public final class AdReceiveTask implements Runnable {
    final AdnInfo adContext;
    final AdTask context;
    final long cost;
    final long rlCost;
    final long frsCost;
    final long frrCost;
    final double price;

    public AdReceiveTask(AdnInfo adContext, AdTask context, long cost,
                         long rlCost, long frsCost, long frrCost, double price) {
        this.adContext = adContext;
        this.context = context;
        this.cost = cost;
        this.rlCost = rlCost;
        this.frsCost = frsCost;
        this.frrCost = frrCost;
        this.price = price;
    }

    @Override
    public final void run() {
        StatsEvent se = AdResult.createAdEvent(
                "fetchad", "ad_receive",
                adContext, context.slotKey, context.taskId
        );
        // Each timing field is added only when it is positive, so zero or negative costs leave the
        // key out entirely. For example, cost 0 and rlCost 35 yield only rlcost="35".
        if (cost > 0) {
            se.put("cost", String.valueOf(cost));
        }
        if (rlCost > 0) {
            se.put("rlcost", String.valueOf(rlCost));
        }
        if (frsCost > 0) {
            se.put("frscost", String.valueOf(frsCost));
        }
        if (frrCost > 0) {
            se.put("frrcost", String.valueOf(frrCost));
        }
        // The price is always written, using double formatting, so 1.5 becomes "1.5" and 0 becomes
        // "0.0".
        se.put("price", String.valueOf(price));
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
