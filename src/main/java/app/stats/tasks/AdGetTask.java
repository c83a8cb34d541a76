/*
 * Reports the start of an ad load as either a "get" or a "preload" event, chosen from the task's
 * load type. The event goes to the load reporter with the numeric load type attached.
 */
package app.stats.tasks;

import ad.loader.core.AdTask;
import app.data.event.StatsEvent;

public final class AdGetTask implements Runnable {
    final AdTask context;

    public AdGetTask(AdTask context) {
        this.context = context;
    }

    @Override
    public final void run() {
        int loadType = context.loadType;
        String adAction;
        // only load types 1 (get) and 2 (preload) are reported
        switch (loadType) {
            case 2:
                adAction = "ad_preload";
                break;
            case 1:
                adAction = "ad_get";
                break;
            default:
                // Any other load type, such as 0 or 3, ends run() without creating or filing an
                // event.
                return;
        }
        StatsEvent se = new StatsEvent(
                "loadad", adAction,
                context.slotKey, context.taskId
        );

        // The raw number is kept alongside the action name, so a preload event carries load_type 2
        // and a get event carries load_type 1.
        se.put("load_type", context.loadType);
        context.sdkContext.getLoadReporter().addEvent(se);
    }
}
