/*
 * Routes ad tracking tasks by their type code to one of four delivery paths and turns each outcome
 * into a stats task. Type 1 goes through ServerTracker as a plain GET, type 4 as an encrypted POST
 * log, type 2 loads the URL in a web view and type 3 fires a one-shot image beacon. Unknown codes
 * are dropped. For the first three paths a TrackCallback posts a TrackAdTask on success or
 * failure. On failure it also bumps the task's tryCount and schedules the same dispatch method
 * again after a delay derived from the per-asid track interval. The same TrackTask object is
 * reused across retries, so its tryCount and retryTask fields carry state from one attempt to the
 * next.
 */
package com.elravo.adn.ucads.track;

import app.stats.tasks.TrackAdTask;
import app.stats.tasks.WebTrackTask;
import app.util.TaskExecutor;
import com.elravo.adn.ucads.AdConfig2;

import java.util.List;

public final class AdTracker {

    /**
     * Tasks are dispatched one by one in list order; a null list throws NullPointerException from
     * the loop.
     */
    public static void dispatchAll(List<TrackTask> tasks) {
        for (TrackTask task : tasks) {
            dispatch(task);
        }
    }

    public static void dispatch(TrackTask task) {
        switch (task.type) {
            case 1:
                dispatchGetTrack(task);
                break;
            case 4:
                dispatchPostTrack(task);
                break;
            case 2:
                dispatchWebView(task);
                break;
            case 3:
                WebViewTracker.trackByBeacon(task);
                break;
            // Unrecognised type codes send no request and invoke no callback, so no retry is ever
            // scheduled for them.
            default:
                // ignore
                break;
        }
    }

    /**
     * Each retry calls this method again with the same task and registers a fresh callback, so
     * failures chain for as long as attempts keep failing; this class sets no upper limit on
     * tryCount.
     */
    static void dispatchWebView(final TrackTask task) {
        WebViewTracker.trackByWebView(task,
                new TrackCallback() {
                    @Override
                    public void onTrackSuccess(String trackUrl, String event) {
                        TrackAdTask t = new TrackAdTask("web_tracked", task.logType, task.searchId, task.id, task.dspName, task.clickUrl, trackUrl, task.tryCount, event, AdConfig2.getAdContext());
                        TaskExecutor.post(4, t);
                    }

                    // Only the web-view path reports intermediate events, each posted as a
                    // WebTrackTask carrying the event name and message.
                    @Override
                    public void onTrackEvent(String trackUrl, String event, String msg) {
                        WebTrackTask t = new WebTrackTask(AdConfig2.getAdContext(), task.logType, task.searchId, task.id, task.dspName, event, trackUrl, task.tryCount, msg);
                        TaskExecutor.post(4, t);
                    }

                    @Override
                    public void onTrackFailure(String trackUrl, String event) {
                        // The failure record is posted before tryCount is incremented, so it
                        // carries the count of the attempt that just failed.
                        TrackAdTask t = new TrackAdTask("web_track_failed", task.logType, task.searchId, task.id, task.dspName, task.clickUrl, trackUrl, task.tryCount, event, AdConfig2.getAdContext());
                        TaskExecutor.post(4, t);

                        task.tryCount++;
                        // The previous retry runnable is handed to TaskExecutor.remove before
                        // being replaced, so the task field only ever refers to the newest
                        // scheduled retry.
                        TaskExecutor.remove(task.retryTask);
                        task.retryTask = new Runnable() {
                            @Override
                            public void run() {
                                dispatchWebView(task);
                            }
                        };

                        // retry delay grows by a quarter interval per try, capped at the full interval
                        long interval = AdConfig2.getTrackInterval(task.asid) * 60L * 1000L;
                        // The configured interval is multiplied by 60 000, so it is read as
                        // minutes. With 8 minutes (480 000 ms), try 1 waits 120 000 ms, try 2
                        // waits 240 000 ms, and try 4 and later wait the full 480 000 ms.
                        long delay = (task.tryCount > 0) ? Math.min(interval, (task.tryCount * interval / 4L)) : interval;
                        TaskExecutor.postDelayed(0, task.retryTask, delay);
                    }
                });
    }

    static void dispatchGetTrack(final TrackTask task) {
        ServerTracker.fireGetTrack(task, new TrackCallback() {
            @Override
            public void onTrackSuccess(String trackUrl, String event) {
                TrackAdTask t = new TrackAdTask("web_tracked", task.logType, task.searchId, task.id, task.dspName, task.clickUrl, trackUrl, task.tryCount, event, AdConfig2.getAdContext());
                TaskExecutor.post(4, t);
            }

            // ServerTracker's GET path only ever calls success or failure, so no intermediate
            // event reaches this method.
            @Override
            public void onTrackEvent(String trackUrl, String event, String msg) {
            }

            @Override
            public void onTrackFailure(String trackUrl, String event) {
                TrackAdTask t = new TrackAdTask("web_track_failed", task.logType, task.searchId, task.id, task.dspName, task.clickUrl, trackUrl, task.tryCount, event, AdConfig2.getAdContext());
                TaskExecutor.post(4, t);

                task.tryCount++;

                // retry delay grows by a quarter interval per try, capped at the full interval
                long interval = AdConfig2.getTrackInterval(task.asid) * 60L * 1000L;
                long delay = (task.tryCount > 0) ? Math.min(interval, (task.tryCount * interval / 4L)) : interval;
                // Unlike the web-view path, this retry runnable is not stored on the task, so
                // nothing here removes an earlier pending retry before scheduling this one.
                TaskExecutor.postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        dispatchGetTrack(task);
                    }
                }, delay);
            }
        });
    }

    static void dispatchPostTrack(final TrackTask task) {
        // If postTrackLog returns early (null task or no compressed bytes), neither callback runs
        // and no retry is scheduled.
        ServerTracker.postTrackLog(task, new TrackCallback() {
            @Override
            public void onTrackSuccess(String trackUrl, String event) {
                TrackAdTask t = new TrackAdTask("web_tracked", task.logType, task.searchId, task.id, task.dspName, task.clickUrl, trackUrl, task.tryCount, event, AdConfig2.getAdContext());
                TaskExecutor.post(4, t);
            }

            @Override
            public void onTrackEvent(String trackUrl, String event, String msg) {
            }

            @Override
            public void onTrackFailure(String trackUrl, String event) {
                TrackAdTask t = new TrackAdTask("web_track_failed", task.logType, task.searchId, task.id, task.dspName, task.clickUrl, trackUrl, task.tryCount, event, AdConfig2.getAdContext());
                TaskExecutor.post(4, t);

                task.tryCount++;

                // retry delay grows by a quarter interval per try, capped at the full interval
                long interval = AdConfig2.getTrackInterval(task.asid) * 60L * 1000L;
                long delay = task.tryCount > 0 ? Math.min(interval, task.tryCount * interval / 4L) : interval;
                TaskExecutor.postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        dispatchPostTrack(task);
                    }
                }, delay);
            }
        });
    }

    /**
     * Success and failure each end one attempt; onTrackEvent reports intermediate progress and is
     * only invoked by WebViewTracker in this code.
     */
    public interface TrackCallback {
        void onTrackSuccess(String trackUrl, String event);

        void onTrackEvent(String trackUrl, String event, String msg);

        void onTrackFailure(String trackUrl, String event);
    }
}
