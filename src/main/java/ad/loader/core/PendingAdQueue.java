/*
 * Keeps a first-in, first-out queue of pending tasks for each slot key and ad type, with every
 * method synchronized on the instance.
 */
package ad.loader.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class PendingAdQueue {
    Map<String, Queue<AdTask>> queues = new HashMap<>();

    /**
     * Slot "home" with ad type 3 gives "home-3", so one slot can hold a separate queue for each ad
     * type.
     */
    static String buildKey(AdTask task) {
        return task.slotKey + "-" + task.adType;
    }

    public final synchronized void enqueue(AdTask task) {
        String key = buildKey(task);
        Queue<AdTask> queue = queues.get(key);
        if (queue == null) {
            queue = new LinkedBlockingQueue<>();
            queues.put(key, queue);
        }
        // A task is queued at most once, and tasks with preloadAllowed are never queued, so peek
        // never returns them.
        if (!queue.contains(task) && !task.preloadAllowed) {
            queue.offer(task);
        }
    }

    public final synchronized AdTask peek(AdTask task) {
        String key = buildKey(task);
        Queue<AdTask> queue = queues.get(key);
        if (queue != null) {
            // Returns the head without removing it; it returns null when the key has no queue or
            // the queue is empty.
            return queue.peek();
        }
        return null;
    }

    public final synchronized void remove(AdTask task) {
        String key = buildKey(task);
        Queue<AdTask> queue = queues.get(key);
        if (queue != null) {
            queue.remove(task);
        }
    }
}
