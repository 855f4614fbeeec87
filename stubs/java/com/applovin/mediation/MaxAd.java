// Stand-in for com.applovin.mediation.MaxAd (AppLovin MAX SDK, not served here): the ad handed to
// MAX listener callbacks; the app reads nothing from it.
package com.applovin.mediation;

public interface MaxAd {
}
