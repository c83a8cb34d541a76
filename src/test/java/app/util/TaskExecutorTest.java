/*
 * Checks the lanes of the task executor. Lane 4 runs its tasks in post order on one looper thread
 * that is not the main one, lane 1 runs off the main thread and lane 2 on it. A delayed task
 * removed before its time does not run.
 */
package app.util;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void statsLaneIsOneOrderedLooperThreadAndMainLaneIsMain() throws Exception {
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final List<Thread> threads = Collections.synchronizedList(new ArrayList<Thread>());
        final AtomicBoolean looper = new AtomicBoolean(true);
        for (int i = 0; i < 20; i++) {
            final int n = i;
            TaskExecutor.post(4, new Runnable() {
                @Override
                public void run() {
                    order.add(n);
                    threads.add(Thread.currentThread());
                    // compareAndSet from true means that a single run off a looper thread, or on
                    // the main looper, turns the flag false for good.
                    looper.compareAndSet(true, Looper.myLooper() != null && Looper.myLooper() != Looper.getMainLooper());
                }
            });
        }
        // On this ordered lane the marker runs after the 20 tasks, so all of them have run by now.
        await(4);
        for (int i = 0; i < 20; i++) {
            assertEquals(i, (int) order.get(i));
            assertSame(threads.get(0), threads.get(i));
        }
        assertTrue(looper.get());

        final AtomicReference<Thread> bg = new AtomicReference<Thread>();
        TaskExecutor.post(1, new Runnable() {
            @Override
            public void run() {
                bg.set(Thread.currentThread());
            }
        });
        await(1);
        // Only the marker's completion is awaited here, and the lane 1 task must have run on some
        // thread other than the main looper's.
        assertNotSame(Looper.getMainLooper().getThread(), bg.get());

        final AtomicReference<Thread> main = new AtomicReference<Thread>();
        TaskExecutor.post(2, new Runnable() {
            @Override
            public void run() {
                main.set(Thread.currentThread());
            }
        });
        // Idling the main looper runs the task posted to lane 2 before its thread is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.get());
        assertSame(Looper.getMainLooper().getThread(), main.get());
    }

    @Test
    public void removeDropsADelayedTask() throws Exception {
        final AtomicBoolean ran = new AtomicBoolean();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ran.set(true);
            }
        };
        TaskExecutor.postDelayed(0, task, 100);
        TaskExecutor.remove(task);
        // Sleeping past the 100 ms delay would let the task run if the removal had missed it, and
        // the lane 0 marker then flushes anything still queued.
        Thread.sleep(300);
        await(0);
        assertFalse(ran.get());
    }

    /**
     * Posts a marker task to the lane and waits up to 5 s for it to run, failing the test
     * otherwise.
     */
    private static void await(int lane) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.post(lane, new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
