package com.fenlavia.adsload;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlavia.safefolder.vault.util.PrefUtils;

/**
 * The ads helper's view of the app's preference file (the same file as PrefUtils).
 */
public class PreferenceUtils extends PrefUtils {

    public PreferenceUtils(Context context) {
        super(context);
    }

    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        SharedPreferences.Editor e = editor();
        e.putBoolean(key, value);
        return e;
    }
}
