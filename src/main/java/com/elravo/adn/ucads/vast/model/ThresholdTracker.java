package com.elravo.adn.ucads.vast.model;

/**
 * Fires once the playback position reaches threshold milliseconds (progress offset "HH:MM:SS").
 */
public final class ThresholdTracker extends ShowTracker {
    public int threshold;

    public ThresholdTracker(String url, int threshold) {
        super(url);
        this.threshold = threshold;
    }
}
