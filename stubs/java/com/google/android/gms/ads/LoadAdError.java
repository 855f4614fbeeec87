// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK, not served here):
// the error of a failed load. The stand-in loads never fail, so nothing here creates one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
