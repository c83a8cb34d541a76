// Stand-in for the AdColony SDK (obfuscated): banner sizes (300x250, 320x50, 320x100).
package com.adcolony.sdk;

public class c_2 {
    public static final c_2 c = new c_2();
    public static final c_2 d = new c_2();
    public static final c_2 e = new c_2();
}
