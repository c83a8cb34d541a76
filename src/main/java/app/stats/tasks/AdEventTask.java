/*
 * Records one event of a shown ad. It is a Runnable so it can be posted to another thread, and on
 * run it sends the event to the show reporter of the task's SDK context.
 */
package app.stats.tasks;

import ad.loader.core.AdTask;
import app.ad.show.AdShowBase;
import app.data.event.StatsEvent;

/**
 * Reports an event of a shown ad (e.g. 1 video start, 4 video end) as "showad"/"ad_event".
 */
public final class AdEventTask implements Runnable {
    final AdShowBase show;
    final int eventType;
    final Object extra;
    final AdTask task;

    public AdEventTask(AdShowBase show, int eventType, Object extra, AdTask task) {
        this.show = show;
        this.eventType = eventType;
        this.extra = extra;
        this.task = task;
    }

    @Override
    public final void run() {
        // The ad's network fields and trace_id come first, followed by the slot, task and event
        // type.
        StatsEvent se = AdResult.createShowEvent(show, "showad", "ad_event");
        se.put("slot_key", task.slotKey);
        se.put("task_id", task.taskId);
        se.put("event_type", eventType);
        if (extra != null) {
            // Only a non-null extra is added, written as its String.valueOf text.
            se.put("extra", String.valueOf(extra));
        }
        task.sdkContext.getShowReporter().addEvent(se);
    }
}
