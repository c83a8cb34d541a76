// Stand-in for the AdColony SDK (obfuscated): reward listener.
package com.adcolony.sdk;

public interface m {
    void a(l reward);
}
