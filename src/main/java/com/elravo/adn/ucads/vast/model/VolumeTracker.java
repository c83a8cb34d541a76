package com.elravo.adn.ucads.vast.model;

/**
 * A mute (mutedOnly) or unmute tracker.
 */
public final class VolumeTracker extends ShowTracker {
    public boolean mutedOnly;

    public VolumeTracker(String url, boolean mutedOnly) {
        super(url);
        this.mutedOnly = mutedOnly;
    }
}
