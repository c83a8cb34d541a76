// Stand-in for the Vungle SDK: play options (the stand-in's plain ad plays the same whatever they are).
package com.vungle.warren;

public class AdConfig {
    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }

    public void setAutoRotate(boolean autoRotate) {
    }

    public void setMuted(boolean muted) {
    }
}
