package app.data.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One stats line: key=value pairs in put order, joined by a backtick. Putting a key again replaces
 * its value in place.
 */
public class StatsRecord {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public final void put(String key, String value) {
        params.put(key, value);
    }

    public final void put(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public final void putAll(Map<String, String> values) {
        params.putAll(values);
    }

    public final String get(String key) {
        return params.get(key);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('`');
            }
            sb.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
