package com.fenlavia.adsload;

import android.content.Context;

/**
 * The ads helper's utilities; the app's Utility does the work.
 */
public class Utility {

    public static boolean isOnline(Context context) {
        return com.fenlavia.safefolder.vault.util.Utility.isOnline(context);
    }

    public static String md5(String input) {
        return com.fenlavia.safefolder.vault.util.Utility.md5(input);
    }

    public static String getCurrentDate() {
        return com.fenlavia.safefolder.vault.util.Utility.getCurrentDate();
    }
}
