// Stand-in for the OM SDK (partner build): ad events recorded on their session.
package com.iab.omid.library.alibabainc.adsession;

public final class AdEvents {
    private final AdSession session;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        return new AdEvents(session);
    }

    public void impressionOccurred() {
        session.events.add("impression");
    }
}
