// Stand-in for the StartApp SDK: request preferences (the ad tag).
package com.startapp.android.publish.common.model;

public class AdPreferences {
    private String adTag;

    public AdPreferences setAdTag(String adTag) {
        this.adTag = adTag;
        return this;
    }
}
