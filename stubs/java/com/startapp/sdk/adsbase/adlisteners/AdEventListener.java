// Stand-in for com.startapp.sdk.adsbase.adlisteners.AdEventListener (StartApp SDK, not served
// here): the result of a StartAppAd load.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
