/*
 * Keeps one instance per class, created through the no-argument constructor even when that
 * constructor is private.
 */
package app.util;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InstanceCache {
    private final static Map<Class<?>, Object> instanceCache = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> clazz) {
        T instance = (T) instanceCache.get(clazz);
        if (instance == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
                instanceCache.put(clazz, instance);
            } catch (Throwable e) {
                ThrowableUtil.propagate(e);
                // propagate() is not expected to return
                throw null;
            }
        }
        return instance;
    }
}
