package app.core.util.pool;

import java.util.ArrayDeque;

/**
 * Reuses released objects; makes a new one with create() when none is free.
 */
public abstract class ObjectPool<T> {
    private final ArrayDeque<T> free = new ArrayDeque<T>();

    protected abstract T create();

    public synchronized T acquire() {
        T item = free.poll();
        return item != null ? item : create();
    }

    public synchronized void release(T item) {
        free.push(item);
    }
}
