// Stand-in for com.applovin.sdk.AppLovinSdkConfiguration (AppLovin SDK, not served here): handed
// to the init listener; the app reads nothing from it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
