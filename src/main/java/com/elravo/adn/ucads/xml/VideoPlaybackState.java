package com.elravo.adn.ucads.xml;

import android.content.Context;

import com.elravo.adn.ucads.UcAdData;
import com.elravo.adn.ucads.track.AdTracker;
import com.elravo.adn.ucads.track.TrackTask;
import com.elravo.adn.ucads.vast.model.ProgressTracker;
import com.elravo.adn.ucads.vast.model.ShowTracker;
import com.elravo.adn.ucads.vast.model.VastAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback state of one VAST video ad. Fires its trackers as GET tracks and collects the
 * progress percents reached, which UcMultiAdn reports once each.
 */
public final class VideoPlaybackState {
    public boolean loaded;
    public boolean shown;
    public final VastAd vastAd;
    public final List<Integer> trackingPoints = new ArrayList<>();
    final UcAdData adItem;

    public VideoPlaybackState(Context context, UcAdData adItem, VastAd vastAd) {
        this.adItem = adItem;
        this.vastAd = vastAd;
    }

    public void trackEvent(ShowTracker tracker, String event) {
        TrackTask task = adItem.createAdRecord(null);
        task.type = 1;
        task.logType = event;
        task.url = tracker.url;
        // VAST trackers carry the [TIMESTAMP] macro.
        task.replaceTimestamp = true;
        AdTracker.dispatch(task);
        if (tracker instanceof ProgressTracker) {
            trackingPoints.add(((ProgressTracker) tracker).threshold);
        }
    }

    public void trackEvents(List<? extends ShowTracker> trackers, String event) {
        for (ShowTracker tracker : trackers) {
            trackEvent(tracker, event);
        }
    }
}
