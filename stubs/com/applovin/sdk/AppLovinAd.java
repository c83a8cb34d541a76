// Stand-in for the AppLovin SDK: a loaded ad (no content of its own).
package com.applovin.sdk;

public interface AppLovinAd {
}
