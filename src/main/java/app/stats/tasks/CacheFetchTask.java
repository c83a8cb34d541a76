/*
 * Records whether a cached ad was found for the task, as a "cache"/"cache_fetch" event whose
 * result is "1" or "0".
 */
package app.stats.tasks;

import ad.loader.core.AdTask;
import app.data.event.StatsEvent;

public final class CacheFetchTask implements Runnable {
    final AdTask context;
    final boolean result;

    public CacheFetchTask(AdTask context, boolean result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public final void run() {
        StatsEvent se  = new StatsEvent("cache", "cache_fetch", context.slotKey, context.taskId);
        se.put("result", result ? "1" : "0");
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
