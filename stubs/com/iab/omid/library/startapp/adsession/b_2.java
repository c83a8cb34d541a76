// Stand-in for the OMID library bundled with StartApp: an ad session that keeps the active flag the screen-state tracker gives it.
package com.iab.omid.library.startapp.adsession;

public class b_2 {
    private boolean active;

    /** The session's state publisher (the session itself here). */
    public b_2 f() {
        return this;
    }

    /** Sets whether the screen is active. */
    public void a(boolean active) {
        this.active = active;
    }
}
