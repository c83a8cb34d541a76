// Stand-in for the AdColony SDK (obfuscated): a zone, handed to a not-filled callback (the stand-in fills every request).
package com.adcolony.sdk;

public abstract class o {
    /** The zone id. */
    public abstract String c();
}
