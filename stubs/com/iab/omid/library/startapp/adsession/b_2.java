// Stand-in for the OMID library bundled with StartApp: an ad session (none is ever created here).
package com.iab.omid.library.startapp.adsession;

public class b_2 {
    /** The session's state publisher (the session itself here). */
    public b_2 f() {
        return this;
    }

    /** Sets whether the screen is active. */
    public void a(boolean active) {
    }
}
