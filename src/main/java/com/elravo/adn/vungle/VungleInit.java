/*
 * Keeps one process-wide record of the Vungle SDK's init state, so ad classes can start init and
 * block until it finishes. initSdk moves the state to initing and calls Vungle.init. The callback
 * then sets inited or failed and wakes any thread parked in waitForInit on the shared lock.
 * waitForInit waits at most ten seconds and then asks the SDK itself whether it is initialized.
 */
package com.elravo.adn.vungle;

import android.content.Context;

import app.util.Logger;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;

import java.util.concurrent.atomic.AtomicInteger;

public final class VungleInit {
	private static volatile AtomicInteger initStatus = new AtomicInteger(1);// -1:fail 1:uninit 2:initing 3:inited
	/**
	 * Monitor that waitForInit sleeps on and that both init callbacks notify.
	 */
	private static final Object initLock = new Object();
	
	public static void initSdk(final Context context, String appId, boolean forceInit) {
		// Runs only from uninit or failed state unless forced; initing or inited returns at once.
		// The move to initing is atomic, so of concurrent unforced callers only one inits.
		if (!forceInit && !initStatus.compareAndSet(1, 2) && !initStatus.compareAndSet(-1, 2)) {
			return;
		}
        // Needed for the forced path, which skips the compare-and-set; unforced callers already
        // hold 2 here.
        initStatus.set(2);
		VungleSettings settings = new VungleSettings.Builder().build();
		Vungle.init(appId, context.getApplicationContext(), new InitCallback(){

			@Override
			public final void onSuccess() {
                // Status is written before the lock is taken. A waiter that checks under the lock
                // then either sees the final value or is already waiting when notifyAll runs.
                initStatus.set(3);
                synchronized (initLock) {
                    initLock.notifyAll();
                }
				for (String id : Vungle.getValidPlacements()) {
					Logger.log("VungleInit",id);
				}
			}

			@Override
			public final void onError(Throwable throwable) {
                initStatus.set(-1);
                synchronized (initLock) {
                    initLock.notifyAll();
                }
				String error = throwable != null ? throwable.getLocalizedMessage() : "Throwable is null";
                Logger.log("VungleInit","InitCallback onError: " + error);
			}

			@Override
			public final void onAutoCacheAdAvailable(String placementId) {
				Logger.log("VungleInit","InitCallback onAutoCacheAdAvailableid = " + placementId);
			}
		}, settings);
	}

    public static boolean waitForInit(){
	    try {
	        synchronized (initLock) {
	            // Waits only while the state is uninit or initing; a finished or failed init
	            // returns at once.
	            if (initStatus.get() != 3 && initStatus.get() != -1) {
                    initLock.wait(10000L);
                }
            }
        } catch (InterruptedException e) {
	        Logger.log("VungleInit", e.getLocalizedMessage());
        }
        // The answer comes from the SDK, not initStatus, so after a timeout or interrupt it still
        // reports whether init has finished.
        return Vungle.isInitialized();
    }
}
