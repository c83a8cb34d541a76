/*
 * Builds and files one bidding statistics event recording whether a bid for an ad network won or
 * lost. The constructor captures the values, and run() turns them into a "bidding"/"ad_bid_result"
 * event and passes it to the task's load reporter, which may still filter it out.
 */
package app.stats.tasks;

import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import app.data.event.StatsEvent;

public final class AdBidResultTask implements Runnable {
    final AdnInfo adContext;
    final AdTask context;
    final String requestId;
    final int priceIndex;
    final boolean result;

    public AdBidResultTask(AdnInfo adContext, AdTask context, String requestId,
                           int priceIndex, boolean result) {
        this.adContext = adContext;
        this.context = context;
        this.requestId = requestId;
        this.priceIndex = priceIndex;
        this.result = result;
    }

    @Override
    public final void run() {
        StatsEvent se = AdResult.createAdEvent(
                "bidding", "ad_bid_result",
                adContext, context.slotKey, context.taskId);
        se.put("request_id", requestId);
        se.put("price_index", priceIndex);
        // The win flag and the priced flag are both written as "1" or "0" strings.
        se.put("result", result ? "1" : "0");
        // isPriced() is read when run() executes, not when the task is built, so the value
        // reflects the ad network's state at that later moment.
        se.put("bid_win_sticky_top", adContext.isPriced() ? "1" : "0");
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
