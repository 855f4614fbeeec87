// Stand-in for com.applovin.mediation.MaxAdViewAdListener (AppLovin MAX SDK, not served here):
// MaxAdListener plus the expand/collapse callbacks of a banner view.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
