// Stand-in for the AdColony SDK (obfuscated): app options (nothing to set in the stand-in).
package com.adcolony.sdk;

public class f_2 {

    public f_2 a(boolean flag) {
        return this;
    }
}
