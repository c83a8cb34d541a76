// Stand-in for the AdColony SDK (obfuscated): interstitial listener.
package com.adcolony.sdk;

public abstract class k {
    /** Request not filled. */
    public void a(o zone) {
    }

    /** In-app purchase event. */
    public void a(j ad, String productId, int engagementType) {
    }

    /** Clicked. */
    public void c(j ad) {
    }

    /** Closed. */
    public void d(j ad) {
    }

    /** Expiring. */
    public void e(j ad) {
    }

    /** Left the application. */
    public void f(j ad) {
    }

    /** Opened. */
    public void g(j ad) {
    }

    /** Request filled. */
    public abstract void h(j ad);
}
