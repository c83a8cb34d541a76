/*
 * Queues a download task in the manager unless a task with the same URL is already queued, then
 * triggers a dispatch pass. Before insertion the task's policy is told the current network state,
 * and the queue is kept ordered by activeTime.
 */
package com.elravo.adn.ucads.nativeres;

import android.net.NetworkInfo;

import ad.params.SdkInfo;
import app.util.Logger;
import app.util.NetworkUtils;

public final class AddTaskRunnable implements Runnable {

    final DownloadManager manager;

    final DownloadTask task;

    public AddTaskRunnable(DownloadManager manager, DownloadTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void run() {
        String url = task.params.url;

        if (manager.findTask(url) == null) {
            DownloadTask2 newTask = new DownloadTask2(manager.listener, task);

            task.activeTime = System.currentTimeMillis();

            NetworkInfo info = NetworkUtils.getActiveNetworkInfo();
            NetworkInfo.State state = info != null ? info.getState() : null;
            newTask.task.networkPolicy.onNetworkStateChanged(state);

            // insert after the last task that became active no later than this one
            int sz = manager.tasks.size();
            // Scans backwards for the last entry whose activeTime is not later than the new one.
            // For example, activeTimes 100, 200, 300 with a new 250 put the task at index 2.
            // Because activeTime was just set to now, the task usually lands at the end.
            for (int i = sz - 1; ; i--) {
                if (i < 0) {
                    if (SdkInfo.debugMode) {
                        Logger.debug("DownloadManager", "add a download task at index 0");
                    }

                    manager.tasks.add(0, newTask);
                    break;
                }

                if (manager.tasks.get(i).task.activeTime <= newTask.task.activeTime) {
                    manager.tasks.add(i + 1, newTask);

                    if (SdkInfo.debugMode) {
                        Logger.debug("DownloadManager", "add a download task at index " + (i + 1));
                    }

                    break;
                }
            }
        }

        // Runs even when the URL was already queued, so adding a task again still reschedules
        // work.
        manager.dispatch(null, false);
    }
}
