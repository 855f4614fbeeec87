// Stand-in for com.startapp.sdk.adsbase.StartAppAd (StartApp SDK, not served here): an
// interstitial or rewarded video; loadAd fills at once (onReceiveAd on the main thread); showAd
// reports displayed, then hidden on the main thread, and the ad is used up; an ad that is not
// ready reports not displayed. Nothing leaves the machine.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        REWARDED_VIDEO
    }

    private boolean ready;

    public StartAppAd(Context context) {
    }

    public void loadAd(AdEventListener listener) {
        loadAd(null, listener);
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd() {
        return showAd(null);
    }

    public boolean showAd(AdDisplayListener listener) {
        if (!ready) {
            if (listener != null) {
                listener.adNotDisplayed(this);
            }
            return false;
        }
        ready = false;
        if (listener != null) {
            listener.adDisplayed(this);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.adHidden(StartAppAd.this);
                }
            });
        }
        return true;
    }
}
