/*
 * Holds the shared download queue and starts queued downloads, with at most three running at once.
 * Dispatch passes and removals are posted to TaskExecutor queue 0. The queue is a copy-on-write
 * list, so each pass iterates a stable snapshot. runningCount rises when dispatch starts a task
 * and falls in the wrapped listener's onFinished, which then dispatches again. Each finished
 * download therefore frees a slot and pulls in the next eligible task.
 */
package com.elravo.adn.ucads.nativeres;

import android.net.NetworkInfo;

import ad.params.SdkInfo;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.TaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  下载管理器。
 *  1. Manager 会维护一个全局下载队列
 *  2. 通过 {@link AddTaskRunnable} 类，向下载队列中添加任务，并调用 {@link DownloadManager#dispatch(NetworkInfo.State, boolean)} 进行调度。
 *  3. {@link DownloadManager#dispatch(NetworkInfo.State, boolean)} 在判断是否还能继续下载后，逐个调用 {@link DownloadTask2#start()}
 */

public final class DownloadManager {

    /**
     * Kept ordered by activeTime by AddTaskRunnable, so earlier entries are offered a free slot
     * first during dispatch.
     */
    volatile List<DownloadTask2> tasks = new CopyOnWriteArrayList<>();

    /**
     * Counts downloads that dispatch started and that have not yet reported finished; it is
     * compared against the limit of three.
     */
    volatile AtomicInteger runningCount = new AtomicInteger(0);

    TaskListener listener;

    /**
     * Time of the last periodic dispatch; PeriodicDispatcher both reads and writes it.
     */
    long lastCheckTime = 0;

    public DownloadManager(final TaskListener listener) {
        // Wraps the caller's listener so that each finish, success or failure, releases a running
        // slot and triggers a fresh dispatch pass after the caller is notified.
        this.listener = new TaskListener() {
            @Override
            public void onStart(DownloadTask task) {
                listener.onStart(task);
            }

            @Override
            public void onFinished(DownloadTask task, boolean success) {
                runningCount.decrementAndGet();
                listener.onFinished(task, success);
                dispatch(null, false);
            }

            @Override
            public void onProgress(DownloadTask task) {
                listener.onProgress(task);
            }
        };
    }

    /**
     * Linear search by URL that returns the first match or null. url must be non-null because
     * equals is called on it.
     */
    public DownloadTask2 findTask(String url) {
        for (DownloadTask2 t : tasks) {
            if (url.equals(t.task.params.url)) {
                return t;
            }
        }

        return null;
    }

    /**
     * On executor queue 0, removes the first entry whose task equals the given one. It dispatches
     * again only if something was removed.
     */
    final void removeTask(final DownloadTask task) {
        TaskExecutor.post(0, new Runnable() {
            @Override
            public void run() {
                boolean found = false;
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i).task.equals(task)) {
                        tasks.remove(i);
                        found = true;

                        if (SdkInfo.debugMode) {
                            Logger.debug("DownloadManager", "remove a download task");
                        }

                        break;
                    }
                }

                if (found) {
                    dispatch(null, false);
                }
            }
        });
    }

    /**
     * When updateCondition is true, the given state is pushed to every task's policy. The network
     * availability check is skipped, and so is the three-minute wait after a failure.
     */
    public final void dispatch(final NetworkInfo.State state, final boolean updateCondition) {
        TaskExecutor.post(0, new Runnable() {
            @Override
            public void run() {
                if (SdkInfo.debugMode) {
                    Logger.debug("DownloadManager", "do work enter, update condition: " + updateCondition);
                }

                // A routine pass does nothing while offline. A network-change pass carries on, so
                // the new state still reaches every policy.
                if (!updateCondition && !NetworkUtils.isNetworkAvailable()) {
                    if (SdkInfo.debugMode) {
                        Logger.debug("DownloadManager", "network disconnected. return");
                    }
                    return;
                }

                for (DownloadTask2 t : tasks) {
                    if (updateCondition) {
                        if (SdkInfo.debugMode) {
                            Logger.debug("DownloadTask", "update state " + state);
                        }
                        t.task.networkPolicy.onNetworkStateChanged(state);
                    }

                    // at most three downloads run at the same time
                    if (runningCount.get() < 3) {
                        if (SdkInfo.debugMode) {
                            Logger.debug("DownloadTask", "download start");
                        }

                        if (SdkInfo.debugMode) {
                            Logger.debug("DownloadTask", " state is =" + t.status + " can download ="
                                    + t.task.networkPolicy.shouldContinue() + " need wait ="
                                    + (System.currentTimeMillis() - t.lastFailTime <= 180000L));
                        }

                        // not finished (3) and not downloading (1)
                        boolean canStart = t.status != 3 && t.status != 1 && t.task.networkPolicy.shouldContinue();

                        if (!updateCondition) {
                            // wait three minutes after the last failure
                            canStart = canStart && System.currentTimeMillis() - t.lastFailTime > 180000L;
                        }

                        // Example: with runningCount at 2 and two eligible tasks, the first starts
                        // and raises the count to 3, so the second is skipped in this pass.
                        if (canStart) {
                            t.start();

                            if (SdkInfo.debugMode) {
                                Logger.debug("DownloadManager", t.task.params.url + " working");
                            }
                            // Counted after start() returns; the matching decrement comes from the
                            // wrapped onFinished.
                            runningCount.incrementAndGet();
                        } else {
                            if (SdkInfo.debugMode) {
                                Logger.debug("DownloadManager", t.task.params.url + " no work");
                            }
                        }
                    }
                }
            }
        });
    }

    interface TaskListener {
        void onStart(DownloadTask task);

        void onFinished(DownloadTask task, boolean success);

        void onProgress(DownloadTask task);
    }
}
