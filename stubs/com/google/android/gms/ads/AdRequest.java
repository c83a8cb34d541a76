// Stand-in for the Google Mobile Ads SDK: an ad request and the load error codes.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    /** Set only by tests: while true, every load of this stand-in reports ERROR_CODE_NO_FILL. */
    public static volatile boolean noFill;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
