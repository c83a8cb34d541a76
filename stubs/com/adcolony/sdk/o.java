// Stand-in for the AdColony SDK (obfuscated): a zone, named by its id.
package com.adcolony.sdk;

public class o {
    private final String zoneId;

    public o(String zoneId) {
        this.zoneId = zoneId;
    }

    /** The zone id. */
    public String c() {
        return zoneId;
    }
}
