// Stand-in for the StartApp SDK: rewarded video completion listener.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
