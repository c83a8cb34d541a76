/*
 * Records the uptime in milliseconds when each action name was last marked. A concurrent map lets
 * threads mark and read at once.
 */
package app.stats;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对时间节点进行标记
 *
 */
public final class TimeMarker {

    private Map<String, Object> timestamps = new ConcurrentHashMap<String, Object>();
    private boolean enabled = true;

    /**
     * 打标
     */
    public final void mark(String action) {
        if (enabled)
            timestamps.put(action, SystemClock.uptimeMillis());
    }

    /**
     * 获取时间标记
     */
    public final long getMarkTime(String action) {
        // An action that was never marked returns -1, which can't clash with a real uptime
        // reading.
        Object o = timestamps.get(action);
        if (o instanceof Long)
            return (Long) o;
        return -1;
    }

}
