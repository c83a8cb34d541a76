// Stand-in for the AppLovin SDK: the ad service that loads ads for a zone.
package com.applovin.sdk;

public interface AppLovinAdService {
    void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener);
}
