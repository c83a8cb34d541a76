// Stand-in for the StartApp SDK: request preferences (the stand-in serves the same plain ad whatever the tag).
package com.startapp.android.publish.common.model;

public class AdPreferences {
    public AdPreferences setAdTag(String adTag) {
        return this;
    }
}
