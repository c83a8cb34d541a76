/*
 * Records an outgoing price request as a "bidding"/"fetch_price_req" event. The event carries the
 * request id and the price type, written as a string, and is tagged with the task's slot key and
 * task id.
 */
package app.stats.tasks;

import ad.loader.core.AdTask;
import app.data.event.StatsEvent;

public final class PriceFetchRequestTask implements Runnable {
    final AdTask context;
    final String requestId;
    final int priceSeType;

    public PriceFetchRequestTask(AdTask context, String requestId, int priceSeType) {
        this.context = context;
        this.requestId = requestId;
        this.priceSeType = priceSeType;
    }

    @Override
    public final void run() {
        StatsEvent se = new StatsEvent("bidding", "fetch_price_req",
                context.slotKey, context.taskId);
        se.put("request_id", requestId);
        se.put("price_se_tp", String.valueOf(priceSeType));
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
