/*
 * Holds the process-wide Tapjoy connection state shared by every Tapjoy ad instance. connect
 * starts a connection only from idle or failed, its callbacks record success or failure and wake
 * waiting threads, and awaitConnection lets loaders block until that result arrives. The state is
 * 1 when idle, 2 while connecting, 3 once connected and -1 after a failure. TapjoyActivityListener
 * forwards the start and stop of one host activity to Tapjoy.
 */
package com.elravo.adn.tapjoy;

import android.app.Activity;

import app.util.Logger;
import app.util.StringUtils;

import ad.loader.core.AdSdkContext;

import com.elravo.sdk.business.ad.ActivityCallbackManager;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

public final class TapjoyManager {
    /**
     * Monitor used only for wait and notify; the state itself lives in the atomic below.
     */
    private static final Object connectLock = new Object();
    private static volatile AtomicInteger connectionState = new AtomicInteger(1);

    /**
     * A connection starts only from idle or failed, so a failure can be retried; the move to
     * connecting is atomic, so of concurrent callers only one connects. An empty key marks an idle
     * state failed without connecting, and leaves a connection under way or made as it is.
     */
    public static void connect(String appKey) {
        if (StringUtils.isNullOrEmpty(appKey)) {
            connectionState.compareAndSet(1, -1);
            return;
        }
        if (!connectionState.compareAndSet(1, 2) && !connectionState.compareAndSet(-1, 2)) {
            return;
        }
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        Tapjoy.setUserConsent("1"); // 用户同意向其提供定制的隐私政策
        Tapjoy.connect(
                AdSdkContext.getAppContext().getApplicationContext(), appKey, connectFlags, new TJConnectListener() {
                    @Override
                    public final void onConnectFailure() {
                        // The state is written before notifyAll, so a waiter that wakes reads the
                        // final result.
                        connectionState.set(-1);
                        synchronized (connectLock) {
                            connectLock.notifyAll();
                        }
                    }

                    @Override
                    public final void onConnectSuccess() {
                        connectionState.set(3);
                        synchronized (connectLock) {
                            connectLock.notifyAll();
                        }
                    }
                });
    }

    public static boolean awaitConnection() {
        try {
            synchronized (connectLock) {
                if (connectionState.get() != 3) {
                    if (connectionState.get() != -1) {
                        // Waits only while the state is idle or connecting. A notify or the
                        // 10-second timeout ends the wait, and the result is read again below
                        // rather than assumed.
                        connectLock.wait(10000L);
                    }
                }
            }
        } catch (InterruptedException e) {
        }
        return connectionState.get() == 3;
    }

    public static final class TapjoyActivityListener extends ActivityCallbackManager.ActivityLifecycleListener {
        private Activity activity;

        public TapjoyActivityListener(Activity hostActivity) {
            this.activity = hostActivity;
            // A null activity is only logged; the listener then never forwards any event.
            if (activity == null) {
                Logger.log("mActivityWeakRef == null");
            }

        }

        @Override
        public final void onStarted(Activity current) {
            // Compares by identity, so start and stop events from other activities are ignored.
            if (activity != null && activity == current) {
                Tapjoy.onActivityStart(activity);
            }

        }

        @Override
        public final void onStopped(Activity current) {
            if (activity != null && activity == current) {
                Tapjoy.onActivityStop(activity);
            }

        }
    }
}
