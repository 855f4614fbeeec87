// Stand-in for com.startapp.sdk.adsbase.StartAppSDK (StartApp SDK, not served here): consent and
// extras are kept in the app's own preferences. Nothing leaves the machine.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.content.SharedPreferences;

public class StartAppSDK {
    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        getExtras(context).edit()
                .putBoolean("consent_" + consentType, enabled)
                .putLong("consent_" + consentType + "_time", timestamp)
                .apply();
    }

    public static SharedPreferences getExtras(Context context) {
        return context.getSharedPreferences("startapp_extras", Context.MODE_PRIVATE);
    }
}
