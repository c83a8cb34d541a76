package sdk.ads.core.util;

import java.util.HashMap;
import java.util.Map;

/** An int-keyed bag of values; get returns the default when the key is absent. */
public class ExtraStore {
    private final Map<Integer, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(int key, T def) {
        Object value = values.get(key);
        return value == null ? def : (T) value;
    }

    public synchronized void put(int key, Object value) {
        values.put(key, value);
    }
}
