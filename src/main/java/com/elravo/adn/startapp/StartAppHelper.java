package com.elravo.adn.startapp;

import android.app.Activity;

import app.util.Logger;
import app.util.StringUtils;
import app.util.TaskExecutor;
import com.elravo.sdk.business.ad.ActivityCallbackManager;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uses the same states as IronSourceHelper (-1, 1, 2, 3). Here init runs through TaskExecutor.execute,
 * and every waiter is woken from a second task.
 */
public final class StartAppHelper {

    /**
     * 等待初始化完成时的锁
     */
    private static final Object initLock = new Object();
    /**
     * 初始化状态：-1 失败，1 未初始化，2 初始化中，3 初始化完成
     */
    private static volatile AtomicInteger initState = new AtomicInteger(1);

    /**
     * 调用此api进行 StartApp 的初始化
     * 如果此时已经在初始化状态了，调用无效
     */
    public static void initSdk(final String appKey, WeakReference<Activity> activityRef) {

        final Activity activity = activityRef == null ? null : activityRef.get();
        // A missing activity or an empty key sets the state to -1 when no init has started, so
        // awaitInit returns false at once. An init running or done is left as it is.
        if (activity == null || StringUtils.isNullOrEmpty(appKey)) {
            Logger.log("invalidate input params, activity is null or app key is empty");
            initState.compareAndSet(1, -1);
            return;
        }

        // Only states 1 and -1 start init, so a failed or rejected init can be retried by a later
        // constructor. The state moves to 2 atomically before the task is queued, so of concurrent
        // callers only one starts init.
        if (!initState.compareAndSet(1, 2) && !initState.compareAndSet(-1, 2)) {
            //已经在初始化状态了，直接返回
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StartAppSDK.init(activity, appKey, false);
                // Splash and automatic interstitials are switched off right after init, before the
                // state becomes 3.
                StartAppAd.disableSplash();
                StartAppAd.disableAutoInterstitial();

                Logger.log("startApp init finished");
                // The state becomes 3 before consent is set, so a waiter may continue before
                // setUserConsent has run.
                initState.set(3);
                StartAppSDK.setUserConsent(activity, "pas", System.currentTimeMillis(), true);

                // The notify is posted as a separate task. The state is already 3 by then, so a
                // waiter that times out first still returns true.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (initLock) {
                            initLock.notifyAll();
                        }
                    }
                });
            }
        });
    }

    /**
     * 在加载广告时，必须保证初始化是成功的，才可以继续后续的加载，这里调用await进行等待直到超时
     * <p>
     * 一般情况下我们可以认为在初始化能够被成功调用后，不久会得到成功或失败的结果，但是如果长时间得不到(十秒以上)，则认为失败
     */
    public static boolean awaitInit() {
        try {
            synchronized (initLock) {
                // The check and the wait hold the same lock, so a notify cannot fall between them.
                if (initState.get() != 3 && initState.get() != -1) {
                    // This is a single wait of at most 10 s. A timeout or an interrupt falls
                    // through to the state check.
                    initLock.wait(10000);
                }
            }
        } catch (InterruptedException e) {
            Logger.log("StartAppHelper", e.getLocalizedMessage());
        }
        // Only state 3 counts as ready.
        return initState.get() == 3;
    }


    /**
     * 自行管理 StartApp SDK 的生命周期
     */
    protected final static class StartAppActivityCallback extends ActivityCallbackManager.ActivityLifecycleListener {
        /**
         * This callback holds the activity weakly, unlike IronSource's callback, which holds a
         * strong reference.
         */
        private WeakReference<Activity> activityRef;
        /**
         * Set by the adapter each time its load creates an ad.
         */
        StartAppAd startAppAd;

        public StartAppActivityCallback(WeakReference<Activity> activityRef, StartAppAd startAppAd) {
            this.activityRef = activityRef;
            this.startAppAd = startAppAd;
            if (this.activityRef == null) {
                Logger.log("mActivityWeakRef == null");
            }
        }

        @Override
        public final void onPaused(Activity activity) {
            // It acts only when the reference and the ad are both present and the event comes from
            // that exact activity.
            if (activityRef != null && startAppAd != null && activityRef.get() == activity) {
                startAppAd.onPause();
            }
        }

        @Override
        public final void onResumed(Activity activity) {
            if (activityRef != null && startAppAd != null && activityRef.get() == activity) {
                startAppAd.onResume();
            }
        }
    }
}
