// Stand-in for the AdColony SDK (obfuscated): a reward, with its amount.
package com.adcolony.sdk;

public class l {
    private final int amount;

    public l(int amount) {
        this.amount = amount;
    }

    /** The reward amount. */
    public int a() {
        return amount;
    }
}
