// Stand-in for com.applovin.mediation.MaxRewardedAdListener (AppLovin MAX SDK, not served here):
// MaxAdListener plus the video and reward callbacks of a rewarded ad.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
