/*
 * Adds raw-key string access next to the inherited PrefUtils behaviour, reading from the private
 * preferences file "pref_file_default".
 */
package com.fenlavia.safefolder.vault.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PrefUtils on the same file, plus access by raw key names.
 */
public class PreferenceUtils extends PrefUtils {

    private final SharedPreferences mRawPrefs;

    public PreferenceUtils(Context context) {
        super(context);
        mRawPrefs = context.getSharedPreferences("pref_file_default", Context.MODE_PRIVATE);
    }

    public String getStringnew(String key) {
        // Returns null when the key is absent.
        return mRawPrefs.getString(key, null);
    }

    public SharedPreferences.Editor putStringnew(String key, String value) {
        // Nothing is stored until the caller commits or applies the returned editor.
        SharedPreferences.Editor e = editor();
        e.putString(key, value);
        return e;
    }
}
