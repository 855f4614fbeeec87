/*
 * Collects the app-lock settings into one serializable object. The constructor reads the lock
 * type, password, pattern, vibration flag and a JSON-encoded theme through PrefUtils. It sets
 * orientation, message, button switching and both stealth flags to constant values, and sets the
 * pattern size to 3. Later preference changes are not seen until a new instance is built.
 */
package com.fenlavia.safefolder.vault.appLock;

import android.content.Context;

import com.google.gson.Gson;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.Theme;
import com.fenlavia.safefolder.vault.util.PrefUtils;

import java.io.Serializable;

public class AppLockPreferences implements Serializable {

    public static final int TYPE_PASSWORD = 1;
    public static final int TYPE_PATTERN = 2;

    public int type;
    public String password, orientation, pattern, message;
    public boolean passwordSwitchButtons, patternStealth, patternErrorStealth;
    public Theme theme;
    public int patternSize;
    public Boolean vibration;

    public AppLockPreferences(Context context) {
        PrefUtils prefUtils = new PrefUtils(context);
        this.type = prefUtils.getCurrentLockTypeInt();
        this.orientation = "portrait";
        this.message = "Enter password to unlock";
        this.password = prefUtils.getString(R.string.pref_key_password);
        Gson gson = new Gson();
        // The theme is stored as a JSON string and rebuilt into a Theme with Gson, so the stored
        // shape must match Theme's fields.
        this.theme = gson.fromJson(prefUtils.getString(R.string.pref_theme), Theme.class);
        // Boxed into a Boolean from a primitive read that falls back to false when the key was
        // never written.
        this.vibration = prefUtils.getBoolean(R.string.pref_key_vibrate, false);
        this.password = prefUtils.getString(R.string.pref_key_password);
        this.passwordSwitchButtons = false;
        this.pattern = prefUtils.getString(R.string.pref_key_pattern);
        this.patternStealth = false;
        this.patternErrorStealth = false;
        this.patternSize = 3;
    }

}
