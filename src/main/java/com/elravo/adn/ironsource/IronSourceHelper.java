package com.elravo.adn.ironsource;

import android.app.Activity;

import c.d.b.x;
import app.util.Logger;
import app.util.StringUtils;
import app.util.TaskExecutor;
import com.elravo.sdk.business.ad.ActivityCallbackManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 初始化工具类
 */
public final class IronSourceHelper {

    /**
     * 等待初始化完成时的锁
     */
    private static final Object initLock = new Object();

    /**
     * 初始化状态：-1 失败，1 未初始化，2 初始化中，3 初始化完成
     */
    private static volatile AtomicInteger initState = new AtomicInteger(1);

    /**
     * 调用此api进行 ironSource 的初始化
     * 如果此时已经在初始化状态了，调用无效
     */
    public static void initSdk(final String appKey, WeakReference<Activity> activityRef) {

        final Activity activity = activityRef == null ? null : activityRef.get();
        // A missing activity or an empty key sets the state to -1 when no init has started, so
        // awaitInit returns false at once instead of waiting. An init running or done is left as
        // it is.
        if (activity == null || StringUtils.isNullOrEmpty(appKey)) {
            Logger.log("invalidate input params, activity is null or app key is empty");
            initState.compareAndSet(1, -1);
            return;
        }

        // Only states 1 and -1 start init. A later constructor can therefore retry after a
        // failure, while states 2 and 3 are left alone. The state moves to 2 atomically before the
        // task is queued, so of concurrent callers only one starts init.
        if (!initState.compareAndSet(1, 2) && !initState.compareAndSet(-1, 2)) {
            //已经在初始化状态了，直接返回
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                x.a(activity, appKey, x.a_2.REWARDED_VIDEO, x.a_2.INTERSTITIAL);

                // The state is written before the lock is taken. A waiter either sees 3 when it
                // checks, or is already waiting when notifyAll wakes every waiter.
                initState.set(3);

                synchronized (initLock) {
                    initLock.notifyAll();
                }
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
                // The check and the wait hold the same lock, so a notify cannot slip in between
                // them.
                if (initState.get() != 3 && initState.get() != -1) {
                    // This is one timed wait of 10000 ms (10 s). A timeout, a spurious wake and an
                    // interrupt all fall through to the final state check.
                    initLock.wait(10000);
                }
            }
        } catch (InterruptedException e) {
            Logger.log("IronSourceHelper", e.getLocalizedMessage());
        }
        // Only state 3 counts as ready. States -1, 1 and 2 all return false.
        return initState.get() == 3;
    }

    public final static class IronSourceActivityCallback extends ActivityCallbackManager.ActivityLifecycleListener {

        private Activity activity;

        public IronSourceActivityCallback(Activity activity) {
            this.activity = activity;
            if (this.activity == null) {
                Logger.log("mActivityWeakRef == null");
            }
        }

        @Override
        public final void onPaused(Activity activity) {
            // The activity is compared by identity, so events from other activities are ignored.
            if (this.activity != null && this.activity == activity) {
                x.a(this.activity);
            }
        }

        @Override
        public final void onResumed(Activity activity) {
            if (this.activity != null && this.activity == activity) {
                x.b(this.activity);
            }
        }
    }
}
