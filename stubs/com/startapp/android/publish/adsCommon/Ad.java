// Stand-in for the StartApp SDK: an ad with its ready state and last error.
package com.startapp.android.publish.adsCommon;

public class Ad {
    protected volatile boolean ready;
    protected String errorMessage;

    public boolean isReady() {
        return ready;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
