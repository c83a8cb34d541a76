/*
 * Per-view playback switches. enabled decides whether VideoPlayerManager takes the view at all,
 * and allowAutoPlay is copied from ViewConfig.
 */
package com.elravo.adn.ucads.video;

public final class PlayStrategy {
    public boolean allowAutoPlay;
    public boolean enabled = true;
}
