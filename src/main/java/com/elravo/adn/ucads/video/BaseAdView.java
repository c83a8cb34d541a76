/*
 * Base FrameLayout for ad views that routes named events to callbacks kept in a map from event
 * name to a weakly held Callback. dispatchEvent resolves the name with findListener and calls
 * onResult with the event and its data, and does nothing when no live callback is found.
 */
package com.elravo.adn.ucads.video;

import android.content.Context;
import android.widget.FrameLayout;

import app.util.StringUtils;

import com.elravo.adn.ucads.c0.listener.Callback;
import com.elravo.adn.ucads.c0.listener.CompositeMarker;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseAdView extends FrameLayout implements CompositeMarker {

    /**
     * Holds one callback per event name, and a later put for the same name replaces the earlier
     * one. Because the reference is weak, whoever registers a callback must keep it reachable or
     * events will silently stop.
     */
    public Map<String, WeakReference<Callback>> eventListeners = new ConcurrentHashMap<>();

    public BaseAdView(Context context) {
        super(context);
    }

    public final void dispatchEvent(String event, String[] data) {
        Callback listener = findListener(event);
        if (listener != null) {
            listener.onResult(event, data);
        }
    }

    /**
     * Returns null for a null or empty name, for an unknown name, and for a callback that has been
     * collected.
     */
    public final Callback findListener(String event) {
        if (StringUtils.isNullOrEmpty(event)) {
            return null;
        }
        WeakReference<Callback> weakReference = this.eventListeners.get(event);
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }
}
