/*
 * Display and playback options that VideoAdView reads when it is built. By default the ad starts
 * muted with autoplay on, and the volume button and remaining-time label shown.
 */
package com.elravo.adn.ucads.video;

public final class ViewConfig {
    public boolean autoPlayEnabled = true;
    public boolean hideTitle = false;
    public boolean hideVolume = false;
    public boolean muted = true;
    public boolean pauseOnDetach = true;
    /**
     * Passed as the createView mode. Any value other than 1 makes the player view derive its
     * height from its width.
     */
    public int scaleMode = -1;
    public boolean showCover = false;
    public boolean showTopBar = false;
    public boolean replayEnabled = false;
}
