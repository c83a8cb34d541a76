package com.elravo.adn.ucads.vast.model;

/**
 * One VAST tracking URL. The plain type serves impression, complete and click trackers; the
 * subclasses add the condition NativeAd2 checks before firing.
 */
public class ShowTracker {
    public String url;

    public ShowTracker(String url) {
        this.url = url;
    }
}
