/*
 * Fans Android activity lifecycle callbacks out to registered listeners through one eagerly
 * created shared instance. Listeners are held only by weak reference in a single list, so each
 * must be kept strongly reachable elsewhere or it silently stops receiving events once it is
 * collected. Additions and removals run inside Runnables handed to TaskExecutor.post, while every
 * dispatch method walks the list directly in the calling method. Only the created, started,
 * resumed, paused, stopped and save-instance-state events are forwarded; destroy events are
 * dropped.
 */
package com.elravo.sdk.business.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.util.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActivityCallbackManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Entries whose referent has been collected stay in the list and are skipped by the null
     * checks in every loop below.
     */
    private List<WeakReference<ActivityLifecycleListener>> listeners = new ArrayList<>();

    private ActivityCallbackManager() {
    }

    /**
     * Created during class initialization, so getInstance never returns null and needs no locking.
     */
    private static ActivityCallbackManager sInstance = new ActivityCallbackManager();

    public static ActivityCallbackManager getInstance() {
        return sInstance;
    }

    /**
     * Each forwarding method follows the same pattern: iterate in insertion order, dereference
     * each weak reference and skip null referents.
     */
    public final void onActivityStopped(Activity activity) {
        Iterator<WeakReference<ActivityLifecycleListener>> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ActivityLifecycleListener listener = iterator.next().get();
            if (listener != null) {
                listener.onStopped(activity);
            }
        }
    }

    /**
     * Forwards nothing; ActivityLifecycleListener has no destroy hook.
     */
    public final void onActivityDestroyed(Activity activity) {
    }

    /**
     * Registration is by identity: the posted task scans live referents for the same object and
     * adds a new weak reference only if none matches, so adding a listener twice leaves one entry.
     */
    public final void addListener(final ActivityLifecycleListener listener) {
        TaskExecutor.post(2, new Runnable() {
            public final void run() {
                Iterator<WeakReference<ActivityLifecycleListener>> iterator = ActivityCallbackManager.this.listeners.iterator();
                boolean found = false;
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    ActivityLifecycleListener current = iterator.next().get();
                    if (current != null && current == listener) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    ActivityCallbackManager.this.listeners.add(new WeakReference<ActivityLifecycleListener>(listener));
                }
            }
        });
    }

    /**
     * Removes the first entry whose referent is the same object; a listener that was never added,
     * or has already been collected, leaves the list unchanged.
     */
    public final void removeListener(final ActivityLifecycleListener listener) {
        TaskExecutor.post(2, new Runnable() {
            public final void run() {
                for (WeakReference<ActivityLifecycleListener> reference : ActivityCallbackManager.this.listeners) {
                    ActivityLifecycleListener current = reference.get();
                    if (current != null && current == listener) {
                        // Removing inside the enhanced for loop works only because the loop breaks
                        // at once; advancing the iterator after the change would throw
                        // ConcurrentModificationException.
                        ActivityCallbackManager.this.listeners.remove(reference);
                        break;
                    }
                }
            }
        });
    }

    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Iterator<WeakReference<ActivityLifecycleListener>> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ActivityLifecycleListener listener = iterator.next().get();
            if (listener != null) {
                listener.onCreated(activity);
            }
        }
    }

    public final void onActivityPaused(Activity activity) {
        Iterator<WeakReference<ActivityLifecycleListener>> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ActivityLifecycleListener listener = iterator.next().get();
            if (listener != null) {
                listener.onPaused(activity);
            }
        }
    }

    public final void onActivityResumed(Activity activity) {
        Iterator<WeakReference<ActivityLifecycleListener>> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ActivityLifecycleListener listener = iterator.next().get();
            if (listener != null) {
                listener.onResumed(activity);
            }
        }
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Iterator<WeakReference<ActivityLifecycleListener>> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ActivityLifecycleListener listener = iterator.next().get();
            if (listener != null) {
                listener.onSaveInstanceState(activity, bundle);
            }
        }
    }

    public final void onActivityStarted(Activity activity) {
        Iterator<WeakReference<ActivityLifecycleListener>> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ActivityLifecycleListener listener = iterator.next().get();
            if (listener != null) {
                listener.onStarted(activity);
            }
        }
    }

    /**
     * Base class with empty default hooks, so subclasses override only the events they need;
     * onSaveInstanceState also receives the Bundle passed to the activity callback.
     */
    public static abstract class ActivityLifecycleListener {
        public ActivityLifecycleListener() {
        }

        public void onCreated(Activity activity) {
        }

        public void onSaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onPaused(Activity activity) {
        }

        public void onResumed(Activity activity) {
        }

        public void onStarted(Activity activity) {
        }

        public void onStopped(Activity activity) {
        }
    }
}
