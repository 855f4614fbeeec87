// Stand-in for the SafeDK DexBridge (SafeDK is build-time instrumentation, not served here):
// the Application start hook does nothing.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
