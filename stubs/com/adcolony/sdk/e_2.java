// Stand-in for the AdColony SDK (obfuscated): banner view listener.
package com.adcolony.sdk;

public abstract class e_2 {
    /** Request not filled. */
    public void a(o zone) {
    }

    /** Clicked. */
    public void a(d_2 view) {
    }

    /** Closed. */
    public void b(d_2 view) {
    }

    /** Left the application. */
    public void c(d_2 view) {
    }

    /** Opened. */
    public void d(d_2 view) {
    }

    /** Request filled. */
    public abstract void e(d_2 view);
}
