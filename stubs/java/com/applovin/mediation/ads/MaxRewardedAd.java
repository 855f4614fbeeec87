// Stand-in for com.applovin.mediation.ads.MaxRewardedAd (AppLovin MAX SDK, not served here):
// loadAd fills at once (onAdLoaded on the main thread); showAd reports displayed and video
// started, then on the main thread video completed, the reward (1 "coin") and hidden. Nothing
// leaves the machine.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final MaxAd ad = new MaxAd() {
    };
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd() {
    }

    /**
     * Each call builds a new ad and ignores adUnitId and activity; the AppLovin SDK hands back one
     * shared instance per ad unit, so two calls with the same id give two separate ads here.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd();
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        final MaxRewardedAdListener shown = listener;
        if (shown == null) {
            return;
        }
        shown.onAdDisplayed(ad);
        shown.onRewardedVideoStarted(ad);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown.onRewardedVideoCompleted(ad);
                shown.onUserRewarded(ad, new MaxReward() {
                    @Override
                    public String getLabel() {
                        return "coin";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                shown.onAdHidden(ad);
            }
        });
    }
}
