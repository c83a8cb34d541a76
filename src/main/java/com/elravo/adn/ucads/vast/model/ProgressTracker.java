package com.elravo.adn.ucads.vast.model;

/**
 * Fires once playback reaches threshold percent (start 0, quartiles 25/50/75, "NN%" offsets).
 */
public final class ProgressTracker extends ShowTracker {
    public int threshold;

    public ProgressTracker(String url, int threshold) {
        super(url);
        this.threshold = threshold;
    }
}
