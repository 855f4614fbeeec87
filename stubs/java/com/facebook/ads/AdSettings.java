// Stand-in for com.facebook.ads.AdSettings (Facebook Audience Network, not served here):
// the data processing options have no network to go to, so setting them does nothing.
package com.facebook.ads;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options) {
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
    }
}
