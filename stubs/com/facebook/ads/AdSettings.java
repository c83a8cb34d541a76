// Stand-in for the Facebook Audience Network SDK: process-wide settings.
package com.facebook.ads;

public final class AdSettings {
    /** Set only by tests: while true, every load of this stand-in reports AdError.NO_FILL. */
    public static volatile boolean noFill;

    /** The stand-in serves the same plain ads in debug builds and to test devices. */
    public static void setDebugBuild(boolean debug) {
    }

    public static void addTestDevice(String deviceId) {
    }
}
