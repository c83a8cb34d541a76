// Stand-in for the AdColony SDK (obfuscated): user metadata (empty).
package com.adcolony.sdk;

public class n {
}
