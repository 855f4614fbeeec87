// Stand-in for the SafeDK Logger (SafeDK is build-time instrumentation, not served here):
// the instrumented code only logs through it.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
