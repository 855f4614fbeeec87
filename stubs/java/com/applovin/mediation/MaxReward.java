// Stand-in for com.applovin.mediation.MaxReward (AppLovin MAX SDK, not served here): the reward a
// rewarded ad grants.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
