/*
 * Builds the event on the calling thread, copying every argument into string fields. It then adds
 * the event to the load reporter from a task posted through TaskExecutor, so the caller does not
 * run the reporting itself.
 */
package com.elravo.adn.ucads.upgrade;

import app.data.event.StatsEvent;
import app.util.TaskExecutor;
import com.elravo.adn.ucads.AdConfig2;

/**
 * Reports each step of the OM JS upgrade as an "upgrade" stats event.
 */
public final class UpgradeReporter {

    public static void report(String event, String module, int code, String msg, String minVc,
                              String coreVersion, String version, String requestId) {
        final StatsEvent se = new StatsEvent("upgrade", event);
        se.put("module", module);
        se.put("code", String.valueOf(code));
        // String.valueOf turns a null msg into the text "null" instead of leaving a null field.
        se.put("msg", String.valueOf(msg));
        se.put("min_vc", minVc);
        se.put("core_ve", coreVersion);
        se.put("module_vc", version);
        se.put("req_id", requestId);
        TaskExecutor.post(4, new Runnable() {
            @Override
            public void run() {
                AdConfig2.getAdContext().getLoadReporter().addEvent(se);
            }
        });
    }
}
