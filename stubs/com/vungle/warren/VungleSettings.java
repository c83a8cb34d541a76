// Stand-in for the Vungle SDK: init settings (defaults only).
package com.vungle.warren;

public class VungleSettings {

    public static class Builder {
        public VungleSettings build() {
            return new VungleSettings();
        }
    }
}
