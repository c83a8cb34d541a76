/*
 * Files a plain "fetchad"/"ad_fetch" event tagged with the task's slot key and task id, carrying
 * no other fields.
 */
package app.stats.tasks;

import ad.loader.core.AdTask;
import app.data.event.StatsEvent;

public final class AdFetchTask implements Runnable {
    final AdTask context;

    public AdFetchTask(AdTask context) {
        this.context = context;
    }

    @Override
    public final void run() {
        StatsEvent se = new StatsEvent(
                "fetchad", "ad_fetch",
                context.slotKey, context.taskId
        );
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
