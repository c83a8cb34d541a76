package app.util;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's task lanes. Lane 2 is the main thread; 0 (I/O), 1 (timeouts, ad callbacks) and 4 are
 * background threads with a Looper each; lane 4 runs the stats work one task at a time, in the
 * order posted. execute() runs work that may block on any pooled background thread.
 */
public final class TaskExecutor {
    private static final NamedHandler[] lanes = new NamedHandler[5];
    private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sdk-pool");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static synchronized NamedHandler lane(int lane) {
        if (lanes[lane] == null) {
            Looper looper;
            if (lane == 2) {
                looper = Looper.getMainLooper();
            } else {
                HandlerThread thread = new HandlerThread("sdk-lane-" + lane);
                thread.setDaemon(true);
                thread.start();
                looper = thread.getLooper();
            }
            lanes[lane] = new NamedHandler("lane-" + lane, looper);
        }
        return lanes[lane];
    }

    public static void post(int lane, Runnable task) {
        lane(lane).post(task);
    }

    public static void postDelayed(int lane, Runnable task, long delayMs) {
        lane(lane).postDelayed(task, delayMs);
    }

    public static synchronized void remove(Runnable task) {
        for (NamedHandler handler : lanes) {
            if (handler != null) {
                handler.removeCallbacks(task);
            }
        }
    }

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
