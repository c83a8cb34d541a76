package com.elravo.api;

/**
 * Listener of a preload: told when the ad is in the cache, or why it is not.
 */
public interface d_2 {
    void onAdLoaded();

    void a(a_2 error);
}
