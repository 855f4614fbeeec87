// Stand-in for com.startapp.sdk.adsbase.adlisteners.AdDisplayListener (StartApp SDK, not served
// here): display callbacks of a shown StartAppAd.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdDisplayListener {
    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
