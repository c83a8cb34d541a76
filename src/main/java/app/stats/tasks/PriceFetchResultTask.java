/*
 * Records the outcome of a price request as a "bidding"/"fetch_price_res" event. The event carries
 * the request id and price type, then either the request cost or an error code depending on the
 * result type, and an optional search id. It is filed with the task's load reporter.
 */
package app.stats.tasks;

import ad.loader.core.AdTask;
import app.util.StringUtils;
import app.data.event.StatsEvent;

public final class PriceFetchResultTask implements Runnable {
    final AdTask context;
    final String requestId;
    final int priceSeType;
    final int resultType;
    final long priceCost;
    final int errorCode;
    final String searchId;

    public PriceFetchResultTask(AdTask context, String requestId, int priceSeType,
                                int resultType, long priceCost, int errorCode, String searchId) {
        this.context = context;
        this.requestId = requestId;
        this.priceSeType = priceSeType;
        this.resultType = resultType;
        this.priceCost = priceCost;
        this.errorCode = errorCode;
        this.searchId = searchId;
    }

    @Override
    public final void run() {
        StatsEvent se = new StatsEvent("bidding", "fetch_price_res", context.slotKey, context.taskId);
        se.put("request_id", requestId);
        se.put("price_se_tp", priceSeType);
        // Only resultType 1 counts as success and reports price_re_cost; every other value,
        // including 0, reports error_code instead. The two keys never appear together.
        if(resultType == 1) {
            se.put("price_re_cost", priceCost);
        } else {
            se.put("error_code", errorCode);
        }
        // A null or empty searchId leaves the search_id key out.
        if(StringUtils.isNotEmpty(searchId)) {
            se.put("search_id", searchId);
        }
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
