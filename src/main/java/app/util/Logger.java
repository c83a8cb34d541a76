/*
 * Writes every message to logcat under its tag, then appends a time-stamped line to all.log and,
 * for log() calls only, also to core.log, both in noah_ads/log under the app files dir. write is
 * synchronized, so no two lines are written at once. While AdSdkContext has no context, only
 * logcat gets the line.
 */
package app.util;

import ad.loader.core.AdSdkContext;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK log: every line goes to logcat and to the all log; log() lines also go to the core log.
 * The files are the ones the log viewer (OpenLogFileActivity) opens.
 */
public final class Logger {
    private static final String TAG = "AdSdk";

    public static void log(String msg, Object... more) {
        write(TAG, join(msg, more), true);
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into "null".
        write(tag, String.valueOf(msg), false);
    }

    public static File getCoreLogFile() {
        return logFile("core.log");
    }

    public static File getAllLogFile() {
        return logFile("all.log");
    }

    private static File logFile(String name) {
        Context context = AdSdkContext.getAppContext();
        // Null until an app context exists; write checks this before touching files.
        return context == null ? null : new File(context.getFilesDir(), "noah_ads/log/" + name);
    }

    private static String join(String first, Object[] more) {
        // For example join("load", {"slot", 3}) gives "load slot 3"; with a null or empty first
        // word no leading space is added.
        StringBuilder sb = new StringBuilder(first == null ? "" : first);
        if (more != null) {
            for (Object o : more) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(o);
            }
        }
        return sb.toString();
    }

    private static synchronized void write(String tag, String msg, boolean core) {
        Log.d(tag, msg);
        File all = getAllLogFile();
        // No file line when there is no context or ensureParentDirs returns false.
        if (all == null || !FileOps.ensureParentDirs(all.getPath())) {
            return;
        }
        // Each line is "MM-dd HH:mm:ss.SSS tag: msg" in US digits, ending in a newline.
        String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + tag + ": " + msg + "\n";
        FileOps.writeStringToFile(all, line, true);
        if (core) {
            // core.log shares all.log's directory, so the check above already covered its parent.
            FileOps.writeStringToFile(getCoreLogFile(), line, true);
        }
    }
}
