// Stand-in for the OM SDK (partner build): the video properties sent with the loaded event (not kept).
package com.iab.omid.library.alibabainc.adsession.video;

public final class VastProperties {
    public static VastProperties createVastPropertiesForNonSkippableVideo(boolean autoPlay, Position position) {
        return new VastProperties();
    }
}
