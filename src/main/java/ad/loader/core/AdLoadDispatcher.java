/*
 * Coordinates ad loading per task. scheduleLoad runs inside a TaskExecutor.execute runnable: it
 * lazily builds the shared callback holder, fetcher and pool, queues the task by slot and ad type,
 * and gives the chosen task to a SlotConfigRequest that has this dispatcher as its callback.
 * onResult then serves a normal load from the pool or by fetching, and a preload fetches into the
 * pool. Reported outcomes go to stats and to the task's listener through a TaskExecutor.post, and
 * dispatchNext removes the task and schedules the next one.
 */
package ad.loader.core;

import ad.config.SlotConfigRequest;
import ad.fetch.AdFetchCallback;
import app.ad.show.AdShowBase;
import app.sessionstats.SessionStatsReporter;
import app.stats.tasks.AdFetchTask;
import app.stats.tasks.AdGetTask;
import app.stats.tasks.AdStatsReporter;
import app.stats.tasks.CacheFetchTask;
import app.util.TaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

public final class AdLoadDispatcher implements LoadCallbackHolder.Callback, AdFetchCallback {
    /**
     * Volatile so the double-checked creation in scheduleLoad hands fully built objects to other
     * threads.
     */
    volatile LoadCallbackHolder callbackHolder;
    volatile AdFetcher adFetcher;
    /**
     * Built from the context of the first scheduled task and then shared by all later tasks.
     */
    volatile DelegatingAdPool adPool;
    PendingAdQueue pendingQueue;

    public static final class InstanceHolder {
        public static AdLoadDispatcher instance = new AdLoadDispatcher();
    }

    private AdLoadDispatcher() {
        pendingQueue = new PendingAdQueue();
    }

    /**
     * Removes the finished task and schedules the current head of the same queue, unless the
     * result has the same code as a_2.h. a_2.h is what scheduleLoad reports for a duplicate, so a
     * rejected duplicate does not restart its queue's head.
     */
    private void dispatchNext(final AdTask task, com.elravo.api.a_2 result) {
        pendingQueue.remove(task);
        if (result == null || result.a() != com.elravo.api.a_2.h.a()) {
            AdTask next = pendingQueue.peek(task);
            if (next != null) {
                scheduleLoad(next);
            }
        }
    }

    @Override
    public final void onPrepare(AdTask task) {
        // Fails the task with a_2.k and reports it, which also frees its place in the queue.
        notifyResult(true, task, com.elravo.api.a_2.k);
    }

    public final void scheduleLoad(final AdTask task) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                // Checked before anything is queued, so this failure is neither reported nor
                // removed from a queue.
                if (!task.sdkContext.isAvailable()) {
                    notifyResult(false, task, com.elravo.api.a_2.m);
                    return;
                }
                if (callbackHolder == null) {
                    synchronized (AdLoadDispatcher.this) {
                        if (callbackHolder == null) {
                            callbackHolder = new LoadCallbackHolder(AdLoadDispatcher.this);
                        }
                    }
                }
                if (adFetcher == null) {
                    synchronized (AdLoadDispatcher.this) {
                        if (adFetcher == null) {
                            adFetcher = new AdFetcher(AdLoadDispatcher.this);
                        }
                    }
                }
                if (adPool == null) {
                    synchronized (AdLoadDispatcher.this) {
                        if (adPool == null) {
                            adPool = new DelegatingAdPool(task.sdkContext);
                        }
                    }
                }
                // Enqueued first so that the duplicate check and the head test below see this
                // task; a task with preloadAllowed is not added.
                pendingQueue.enqueue(task);
                String key = PendingAdQueue.buildKey(task);
                int loadType = task.loadType;
                Queue<AdTask> queue = pendingQueue.queues.get(key);
                // Another task with the same load type is already queued for this slot and ad type
                boolean duplicate = false;
                if (queue != null) {
                    Iterator<AdTask> iterator = queue.iterator();
                    while (iterator.hasNext()) {
                        AdTask other = iterator.next();
                        if (task != other && other.loadType == loadType) {
                            duplicate = true;
                            break;
                        }
                    }
                }
                if (duplicate) {
                    notifyResult(true, task, com.elravo.api.a_2.h);
                    return;
                }
                AdTask candidate = null;
                // Example: queue slotA-1 holds [T1 preload, T2 normal]. For T2, peek gives T1, so
                // T2 starts at once only if hasAdn is true for slotA; otherwise it waits for
                // dispatchNext. A task that was not enqueued also lands here, because peek never
                // returns it.
                boolean hasEarlier = pendingQueue.peek(task) != task;
                if (hasEarlier) {
                    if (task.isNormalLoad()) {
                        candidate = task.sdkContext.getCache().hasAdn(task.slotKey) ? task : null;
                    }
                } else {
                    candidate = pendingQueue.peek(task);
                }
                // When candidate is null the task stays queued and this run does nothing more.
                if (candidate != null) {
                    TaskExecutor.post(4, new AdGetTask(candidate));
                    new SlotConfigRequest(candidate, callbackHolder.callback).fetch(candidate, false);
                }
            }
        });
    }

    @Override
    public final void onResult(AdTask task) {
        // Pending data in the three reporters is flushed before a new stats session, keyed by
        // action category and request id, is opened.
        task.sdkContext.getStatsTracker().flushData();
        task.sdkContext.getShowReporter().flushData();
        task.sdkContext.getLoadReporter().flushData();
        String adInfo = SessionStatsReporter.getActionCategory(task);
        String sessionKey = SessionStatsReporter.joinKeys(adInfo, task.requestId);
        JSONObject params = SessionStatsReporter.mapToJson(task.sdkContext.getParamStore().getAllParams());
        JSONObject slotInfo = SessionStatsReporter.buildSlotInfo(task, adInfo);
        task.sdkContext.getStatsTracker().startSession(sessionKey, params, slotInfo);
        task.sdkContext.getStatsTracker().addAction(sessionKey, "phase_ad_load", null);

        TaskExecutor.post(4, new AdFetchTask(task));

        // A preload fetches only when the pool allows one for the slot; otherwise it fails with
        // a_2.p. Load types other than 1 and 2 get neither a fetch nor a result here.
        if (task.isPreloadTask()) {
            if (adPool.isPreloadAllowed(task.slotKey)) {
                adFetcher.fetch(task);
            } else {
                notifyResult(true, task, com.elravo.api.a_2.p);
            }
        } else if (task.isNormalLoad()) {
            AdShowBase cached = adPool.popAd(task.slotKey);
            TaskExecutor.post(4, new CacheFetchTask(task, cached != null));
            if (cached == null) {
                adFetcher.fetch(task);
            } else {
                // Takes over the cached ad's task id in place of a fetch.
                task.taskId = cached.getAdData().getTaskId();
                onAdLoaded(task, cached);
            }
        }
    }

    private void onAdLoaded(final AdTask task, final AdShowBase show) {
        List<AdShowBase> list = new ArrayList<AdShowBase>();
        // A preload's ad goes into the cache and is reported as a cache put. The cache-loaded list is
        // therefore empty for preloads and holds the ad for normal loads.
        if (task.isPreloadTask()) {
            AdStatsReporter.reportCachePut(task, show);
            adPool.cacheAd(show);
        } else {
            list.add(show);
        }
        SessionStatsReporter.reportCacheLoaded(task, 1, list);
        AdStatsReporter.reportFetchResult(task, 1, show, null);
        AdStatsReporter.reportLoadAd(task, "ad_loaded", show, null);
        // The listener call is posted with 2, so dispatchNext may start the next task before the
        // listener hears of this one.
        TaskExecutor.post(2, new Runnable() {
            @Override
            public final void run() {
                task.notifyAdLoaded(show);
            }
        });
        dispatchNext(task, null);
    }

    /**
     * With report false only the listener is told: no stats are sent and the task stays in its
     * queue. dispatchNext gets the raw result, so a null result still schedules the next task.
     */
    final void notifyResult(boolean report, final AdTask task, com.elravo.api.a_2 result) {
        com.elravo.api.a_2 resolved;
        if (result == null) {
            resolved = com.elravo.api.a_2.f;
        } else {
            resolved = result;
        }
        TaskExecutor.post(2, new Runnable() {
            @Override
            public final void run() {
                task.notifyAdFailed(resolved);
            }
        });
        if (report) {
            SessionStatsReporter.reportCacheLoaded(task, 0, null);
            AdStatsReporter.reportFetchResult(task, 0, null, resolved);
            AdStatsReporter.reportLoadAd(task, "ad_failed", null, resolved);
            dispatchNext(task, result);
        }
    }

    @Override
    public final void onAdsFetched(AdTask task, List<AdShowBase> ads) {
        if (ads != null && !ads.isEmpty()) {
            // Only the first fetched ad is used; a null or empty list fails with a_2.f.
            onAdLoaded(task, ads.get(0));
        } else {
            notifyResult(true, task, com.elravo.api.a_2.f);
        }
    }

    @Override
    public final void onFetchFail(AdTask task, com.elravo.api.a_2 error) {
        notifyResult(true, task, error);
    }
}
