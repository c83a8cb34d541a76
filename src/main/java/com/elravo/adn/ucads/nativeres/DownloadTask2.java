/*
 * Tracks the run state of one queued download and launches a Downloader for it. Results come back
 * through the callback, which records progress, completion or failure on the shared DownloadTask
 * and reports to the manager's listener. A failure gets one immediate retry before it is reported
 * and timestamped, and the timestamp feeds the manager's back-off.
 */
package com.elravo.adn.ucads.nativeres;

import ad.params.SdkInfo;
import app.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadTask2 {

    public final DownloadTask task;

    // 0: waiting, 1: downloading, 2: error, 3: finished
    public volatile int status = 0;

    /**
     * Counts starts modulo two and returns to 0 after every second start; this is how the error
     * path allows exactly one retry.
     */
    volatile AtomicInteger concurrentCount = new AtomicInteger(0);

    /**
     * Set when a failure is reported; a routine dispatch waits 180000 ms from this time before
     * restarting the task.
     */
    volatile long lastFailTime;

    final DownloadManager.TaskListener listener;

    public DownloadTask2(DownloadManager.TaskListener listener, DownloadTask task) {
        this.listener = listener;
        this.task = task;
    }

    final void start() {
        status = 1;

        // onStart fires only on the first start of the task; retries keep the original startTime.
        if (task.startTime == 0) {
            task.startTime = System.currentTimeMillis();

            listener.onStart(task);
        }

        Downloader downloader = new Downloader(task.params.url, task.params.filePath, task.params.totalLength, task.params.size, task.networkPolicy, callback);
        downloader.start();

        if (concurrentCount.incrementAndGet() == 2) {
            concurrentCount.set(0);
        }
    }

    private Downloader.DownloadCallback callback = new Downloader.DownloadCallback() {
        @Override
        public void onResult(boolean success, int errorCode, long currentSize) {
            if (success) {
                status = 3;
                task.errorCode = 9530;
                listener.onFinished(task, true);
            } else {
                // 9531: progress update
                if (errorCode == 9531) {
                    if (SdkInfo.debugMode) {
                        Logger.debug("DownloadTask", "current size is " + currentSize);
                    }

                    task.errorCode = 9531;
                    // Keeps the resume offset current, so a later start requests the range from
                    // here.
                    task.params.size = currentSize;
                    listener.onProgress(task);
                } else {
                    status = 2;

                    // Example: the first start sets concurrentCount to 1, so an error finds 1 and
                    // start() runs again, which wraps the count to 0. A second error then finds 0
                    // and reports the failure. A policy that says stop reports the failure at
                    // once.
                    if (concurrentCount.get() == 0 || !task.networkPolicy.shouldContinue()) {
                        task.errorCode = errorCode;
                        task.retryCount++;

                        listener.onFinished(task, false);

                        lastFailTime = System.currentTimeMillis();
                    } else {
                        start();
                    }

                    if (SdkInfo.debugMode) {
                        Logger.debug("DownloadTask", "download error, lastFailTime is " + lastFailTime + " error code is " + errorCode + " current size is " + currentSize + " try times is " + task.retryCount);
                    }
                }
            }
        }
    };
}
