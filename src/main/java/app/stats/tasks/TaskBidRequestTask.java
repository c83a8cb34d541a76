/*
 * Records a bid request for the task as a "bidding"/"task_bid_request" event tagged with its slot
 * key and task id.
 */
package app.stats.tasks;

import ad.loader.core.AdTask;
import app.data.event.StatsEvent;

public final class TaskBidRequestTask implements Runnable {
    final AdTask context;
    final int state;

    public TaskBidRequestTask(AdTask context) {
        this.context = context;
        // The only constructor fixes state at 0, so every event reports state 0.
        this.state = 0;
    }

    @Override
    public final void run() {
        StatsEvent se = new StatsEvent(
                "bidding", "task_bid_request",
                context.slotKey, context.taskId
        );
        se.put("state", state);
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
