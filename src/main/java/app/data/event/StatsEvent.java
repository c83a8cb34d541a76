/*
 * Builds a stats line that starts with the event header.
 */
package app.data.event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A stats event: "lt=ev`ev_ct=<category>`ev_ac=<action>`tm=<time>" and then its fields.
 */
public class StatsEvent extends StatsRecord {

    public StatsEvent(String category, String action) {
        put("lt", "ev");
        put("ev_ct", category);
        put("ev_ac", action);
        // The pattern ends in the zone offset, such as +0800, written in the device's default
        // locale.
        put("tm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault()).format(new Date()));
    }

    public StatsEvent(String category, String action, String slotKey, String taskId) {
        this(category, action);
        // These keys follow tm, because the record keeps keys in put order.
        put("slot_key", slotKey);
        put("task_id", taskId);
    }
}
