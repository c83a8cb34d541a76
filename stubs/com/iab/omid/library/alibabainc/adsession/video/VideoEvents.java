// Stand-in for the OM SDK (partner build): video playback events recorded on their session.
package com.iab.omid.library.alibabainc.adsession.video;

import com.iab.omid.library.alibabainc.adsession.AdSession;

public final class VideoEvents {
    private final AdSession session;

    private VideoEvents(AdSession session) {
        this.session = session;
    }

    public static VideoEvents createVideoEvents(AdSession session) {
        return new VideoEvents(session);
    }

    /**
     * Only the label is recorded and the properties are dropped, while the OM SDK passes them on
     * with the loaded event.
     */
    public void loaded(VastProperties properties) {
        session.events.add("loaded");
    }

    public void start(float duration, float volume) {
        session.events.add("start " + duration + " " + volume);
    }

    public void firstQuartile() {
        session.events.add("firstQuartile");
    }

    public void midpoint() {
        session.events.add("midpoint");
    }

    public void thirdQuartile() {
        session.events.add("thirdQuartile");
    }

    public void complete() {
        session.events.add("complete");
    }

    public void pause() {
        session.events.add("pause");
    }

    public void resume() {
        session.events.add("resume");
    }

    public void volumeChange(float volume) {
        session.events.add("volumeChange " + volume);
    }
}
