/*
 * Formats the default zone's offset at this instant, daylight saving included, as a GMT string.
 */
package app.util;

import java.util.Locale;
import java.util.TimeZone;

public final class TimeZoneUtils {

    /**
     * The default zone's current offset, e.g. "GMT+08:00".
     */
    public static String getGmtTimezone() {
        // For example an offset of -12600000 ms gives -210 minutes, then "GMT-03:30".
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }
}
