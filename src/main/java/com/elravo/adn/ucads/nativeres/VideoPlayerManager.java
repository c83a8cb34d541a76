/*
 * Keeps one process-wide list of video ad views and repeatedly picks which one may play. The pick
 * is the view with the largest on-screen share of its area, provided the share meets a configured
 * minimum and the screen is on. Every other view in the list is paused. VideoAdView adds itself
 * when attached or shown and removes itself when detached, hidden or completed. Adding a view
 * starts a check that repeats on a Handler, and removing the last view stops it. A lifecycle
 * listener, added in the constructor, stops the check when an activity pauses and restarts it when
 * one resumes. Views are held weakly and pruned while the list is walked.
 */
package com.elravo.adn.ucads.nativeres;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;

import ad.loader.core.AdSdkContext;

import app.util.Logger;

import com.elravo.adn.ucads.AdConfig2;
import com.elravo.adn.ucads.video.VideoAdView;
import com.elravo.sdk.business.ad.ActivityCallbackManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class VideoPlayerManager {

    /**
     * Minimum visible-area percentage a view must reach to be picked. It is read once from
     * AdConfig2 when the singleton is built.
     */
    private final int minVisiblePercent;
    /**
     * Weak references keep the list from holding views alive, so any entry may read as null and
     * must be pruned on the next walk.
     */
    private ArrayList<WeakReference<View>> playerViews = new ArrayList<>();
    private ActivityCallback activityCallback = new ActivityCallback();
    /**
     * Built with no Looper argument, so it posts to the Looper of whichever thread first touches
     * InstanceHolder.
     */
    final Handler handler = new Handler();
    /**
     * Each run does one pass and then reschedules itself 500 ms later, but only while tryStartAd
     * returns true. A pass with the screen off, or with no app context, ends the loop until
     * startCheckTask runs again.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public final void run() {
            if (!VideoPlayerManager.this.tryStartAd()) {
                return;
            }
            VideoPlayerManager.this.handler.postDelayed(this, 500L);
        }
    };

    /**
     * Does nothing when the view's play strategy is disabled. startCheckTask runs before the
     * duplicate test, so even a repeated registration runs one pass at once and requeues the
     * check. That immediate pass runs before the new view is added, so the new view is first
     * judged by the queued run.
     */
    public synchronized void registerPlayer(VideoAdView videoView) {
        if (!videoView.getPlayStrategy().enabled) {
            return;
        }
        startCheckTask();
        // Clears collected entries while looking for this view. The break stops the pruning at the
        // first match, and a match means the view is not added a second time.
        Iterator<WeakReference<View>> iterator = this.playerViews.iterator();
        boolean containCurrent = false;
        while (iterator.hasNext()) {
            View findCurrent = iterator.next().get();
            if (findCurrent == null) {
                iterator.remove();
            } else if (findCurrent == videoView) {
                containCurrent = true;
                break;
            }
        }

        if (containCurrent) {
            Logger.debug("VideoPlayerManager", "register playerView exist already");
            return;
        }
        this.playerViews.add(new WeakReference<View>(videoView));
        Logger.debug("VideoPlayerManager", "register playerView, size = " + this.playerViews.size());
    }

    /**
     * Pauses and removes every entry holding this view, pruning collected ones along the way. When
     * the list ends up empty the check stops, and that stop still runs one final pass.
     */
    public synchronized void unregisterPlayer(VideoAdView videoView) {
        if (!videoView.getPlayStrategy().enabled) {
            return;
        }
        Iterator<WeakReference<View>> iterator = this.playerViews.iterator();
        while (iterator.hasNext()) {
            View findCurrent = iterator.next().get();
            if (findCurrent == null) {
                iterator.remove();
            } else if (findCurrent == videoView) {
                ((VideoAdView) findCurrent).pauseIfPlaying();
                iterator.remove();
            }
        }
        Logger.debug("VideoPlayerManager", "unregister player, size = " + this.playerViews.size());
        if (this.playerViews.isEmpty()) {
            removeCheckTask();
        }
    }

    /**
     * Ties the check to activity lifecycle: the repeating check is stopped on any activity pause
     * and restarted on resume.
     */
    final class ActivityCallback extends ActivityCallbackManager.ActivityLifecycleListener {
        public ActivityCallback() {
        }

        @Override
        public final void onPaused(Activity activity) {
            Logger.debug("VideoPlayerManager", "onActivityPaused");
            VideoPlayerManager.this.removeCheckTask();
        }

        @Override
        public final void onResumed(Activity activity) {
            Logger.debug("VideoPlayerManager", "onActivityResumed");
            VideoPlayerManager.this.startCheckTask();
        }
    }

    /**
     * The holder idiom creates the singleton on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    public static final class InstanceHolder {
        private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

        public static VideoPlayerManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Registers for activity callbacks for the life of the process and reads the visibility
     * threshold once.
     */
    private VideoPlayerManager() {
        ActivityCallbackManager.getInstance().addListener(this.activityCallback);
        this.minVisiblePercent = AdConfig2.getAdPlayPercent();
    }

    /**
     * removeCallbacksAndMessages(null) drops everything queued on this Handler, including the
     * repeating check. It then runs one synchronous pass, so a stop still re-picks or pauses
     * players with the current list.
     */
    final synchronized void removeCheckTask() {
        Logger.debug("VideoPlayerManager", "removeCheckTask called");
        this.handler.removeCallbacksAndMessages(null);
        tryStartAd();
    }

    /**
     * Clearing first leaves at most one chain of checkRunnable on the queue, however often this is
     * called.
     */
    final synchronized void startCheckTask() {
        removeCheckTask();
        Logger.debug("VideoPlayerManager", "startCheckTask called");
        this.handler.post(this.checkRunnable);
    }

    /**
     * Pauses every registered player except the most visible one and starts that one.
     * Returns whether the screen is on, which keeps the periodic check running.
     */
    final synchronized boolean tryStartAd() {
        // With no app context, isShowing stays false, so the pass only pauses players and its
        // false result ends the repeating check.
        Context context = AdSdkContext.getAppContext();
        boolean isShowing;
        if (context != null) {
            boolean isScreenOpen;
            PowerManager powerManager;
            if (context == null) {
                isScreenOpen = true;
            } else {
                powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // A null PowerManager counts as screen on.
                isScreenOpen = powerManager == null || powerManager.isScreenOn();
            }
            if (isScreenOpen) {
                isShowing = true;
            } else {
                isShowing = false;
            }
        } else {
            isShowing = false;
        }
        Iterator<WeakReference<View>> it = this.playerViews.iterator();
        View visibleView = null;
        int curPercent = 0;
        while (it.hasNext()) {
            View view = it.next().get();
            // instanceof is also false for a collected (null) reference, so this one test prunes
            // both cases.
            if (!(view instanceof VideoAdView)) {
                it.remove();
                Logger.debug("VideoPlayerManager", "playView is recycled, remove it");
                continue;
            }
            if (context == null) {
                context = view.getContext();
            }
            int percent = 0;
            // The percentage stays 0 when the view is detached, hidden, not yet measured, or has
            // no visible rectangle. Such a view can only be picked if the threshold is 0.
            if (view != null && view.getParent() != null && view.getWindowVisibility() == View.VISIBLE && view.getVisibility() == View.VISIBLE) {
                if (view.getMeasuredHeight() > 0 && view.getMeasuredWidth() > 0) {
                    int height = view.getHeight();
                    int width = view.getWidth();
                    Rect rect = new Rect();
                    if (view.getGlobalVisibleRect(rect)) {
                        // Areas are computed as long to avoid int overflow. Example: a 1080x600
                        // view with a 1080x300 visible rectangle gives 324000*100/648000 = 50.
                        long adArea = ((long) height) * width;
                        long visibleArea = ((long) rect.height()) * rect.width();
                        if (adArea >= 0) {
                            percent = (int) (visibleArea * 100.0f / adArea);
                        }
                    }
                }
            }
            // A candidate needs a share at least the current best and at least minVisiblePercent,
            // and the screen must be on. On an exact tie, the earlier pick is paused and the later
            // view in list order wins. A view that fails any test is paused.
            if (percent >= curPercent && percent >= this.minVisiblePercent && isShowing) {
                if (percent == curPercent && visibleView != null) {
                    ((VideoAdView) visibleView).pauseIfPlaying();
                } else {
                    curPercent = percent;
                }
                visibleView = view;
            } else {
                ((VideoAdView) view).pauseIfPlaying();
            }
        }
        // Only the single picked view is acted on. It is left alone in play status 1 or 4.
        // Otherwise a completed view is unregistered, and any other view is started through
        // updateReplayState.
        if (visibleView != null) {
            VideoAdView videoPlayer = (VideoAdView) visibleView;
            int curState = videoPlayer.getPlayStatus();
            if (curState != 1 && curState != 4) {
                if (!videoPlayer.completed) {
                    Logger.log("try start play video ad");
                    // Status 2 gets an AdResumed event before the restart.
                    if (videoPlayer.getPlayStatus() == 2) {
                        videoPlayer.dispatchEvent("AdResumed", null);
                    }
                    videoPlayer.updateReplayState();
                } else {
                    Logger.log("tryStartAd, video is completed play, unregister it from list");
                    videoPlayer.updateManagerRegistration(false);
                }
            }
        } else {
            Logger.debug("VideoPlayerManager", "no player view visible");
        }
        // This screen-on result, not whether any view was picked, decides whether checkRunnable
        // keeps repeating.
        return isShowing;

    }
}
