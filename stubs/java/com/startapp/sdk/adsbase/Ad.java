// Stand-in for com.startapp.sdk.adsbase.Ad (StartApp SDK, not served here): the ad handed to
// StartApp listener callbacks; the app reads nothing from it.
package com.startapp.sdk.adsbase;

public class Ad {
}
