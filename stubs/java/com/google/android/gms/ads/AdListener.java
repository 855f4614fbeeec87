// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK, not served here):
// callbacks of an AdView load; the app overrides what it needs.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
