/*
 * Stress-tests the lock-free queue and stack from several threads at once. Each value added must
 * be taken back exactly once, so the count of distinct values taken must equal the count added.
 */
package app.collections;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LockFreeCollectionsTest {
    private static final int THREADS = 4;
    private static final int ROUNDS = 50000;

    // Each thread adds two values of its own, then takes two: no take finds the collection empty,
    // and every value comes out exactly once. A lost or repeated value shows only in some runs,
    // so the run is repeated.
    @Test
    public void concurrentAddsAndTakesLoseAndRepeatNoValue() throws Exception {
        for (int run = 0; run < 10; run++) {
            final LockFreeQueue<Integer> queue = new LockFreeQueue<>();
            // 4 threads × 50000 rounds × 2 values gives 400000 distinct values expected.
            assertEquals(THREADS * ROUNDS * 2, takeAll(new Collection() {
                @Override
                public void add(Integer value) {
                    queue.offer(value);
                }

                @Override
                public Integer take() {
                    return queue.poll();
                }
            }));
            final LockFreeStack<Integer> stack = new LockFreeStack<>();
            assertEquals(THREADS * ROUNDS * 2, takeAll(new Collection() {
                @Override
                public void add(Integer value) {
                    stack.push(value);
                }

                @Override
                public Integer take() {
                    return stack.pop();
                }
            }));
        }
    }

    private interface Collection {
        void add(Integer value);

        Integer take();
    }

    private static int takeAll(final Collection collection) throws InterruptedException {
        final Set<Integer> taken = Collections.synchronizedSet(new HashSet<Integer>());
        Thread[] threads = new Thread[THREADS];
        for (int t = 0; t < THREADS; t++) {
            // Each thread owns a disjoint range of numbers, for example thread 1 adds 100000 to
            // 199999, so a repeated take collapses in the set instead of passing as a new value.
            final int base = t * ROUNDS * 2;
            threads[t] = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = base; i < base + ROUNDS * 2; i += 2) {
                        collection.add(i);
                        collection.add(i + 1);
                        taken.add(collection.take());
                        taken.add(collection.take());
                    }
                }
            });
            // Daemon threads cannot keep the JVM alive if a collection hangs and the join below
            // times out.
            threads[t].setDaemon(true);
            threads[t].start();
        }
        for (Thread thread : threads) {
            // A join that times out after 10 s leaves a short count rather than a stuck test.
            thread.join(10000);
        }
        // A take that found nothing returned null, and it is removed so it does not count as a
        // value.
        taken.remove(null);
        return taken.size();
    }
}
