// Stand-in for the AppLovin SDK: settings object (defaults only).
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
