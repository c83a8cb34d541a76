// Stand-in for the AdColony SDK (obfuscated): ad request options; a(boolean)/b(boolean) set the reward dialogs, so a request that sets them is treated as rewarded.
package com.adcolony.sdk;

public class b_2 {
    boolean rewarded;

    /** User metadata. */
    public b_2 a(n metadata) {
        return this;
    }

    /** Dialog before a rewarded view. */
    public b_2 a(boolean show) {
        rewarded = true;
        return this;
    }

    /** Dialog after a rewarded view. */
    public b_2 b(boolean show) {
        rewarded = true;
        return this;
    }
}
