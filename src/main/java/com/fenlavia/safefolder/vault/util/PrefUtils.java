/*
 * Reads and writes app settings in two separate SharedPreferences stores. The static getter and
 * setter pairs use the default shared preferences under fixed string keys, and each setter writes
 * its change at once with commit(). The instance methods use a private file opened in the
 * constructor and look their keys up from string resources by id. A value written through one path
 * therefore cannot be read back through the other. Instance writes collect in one cached Editor
 * that reaches the store only when apply() is called, and apply() also resets it; the lock-type
 * methods at the end combine instance reads to find the current password or pattern.
 */
package com.fenlavia.safefolder.vault.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenlavia.safefolder.vault.R;

/**
 * An instance keeps its cached editor between calls, so writes queued through put by one caller
 * are flushed by whichever caller next invokes apply() on the same instance.
 */
public class PrefUtils {
    /**
     * These five keys are public, and the static getters and setters below read and write them in
     * the default preferences, not in the instance file.
     */
    public static final String PREFS_IS_OPEN = "is_open";
    public static final String PREFS_GESTURE_MODE = "prefs_gesture_mode";
    public static final String PREF_SCREEN_INTRUDER_PROTECTION = "pref_screen_intruder_protection";
    public static final String PREF_SAFE_FOLDER_SCREEN_LOCK = "pref_safe_folder_screen_lock";
    public static final String PREF_CHARGING_SCREEN_SAVER = "pref_charging_screen_saver";
    /**
     * Name of the private file behind every instance method; the static methods never open it.
     */
    private static final String PREF_FILE_DEFAULT = "pref_file_default";
    private static final String PREF_PASSWORD = "pref_password";
    private static final String PREF_REMINDER_TRUE = "pref_reminder_true";
    private static final String PREF_SWITCH_PASSWORD_TRUE = "pref_switch_password";
    private static final String PREF_IS_RESTORED = "pref_is_restored";
    private static final String PREF_IS_RESTORED_V_19 = "pref_is_restored_V_19";
    private static final String PREF_IS_RESTORED_V_25 = "pref_is_restored_V_25";

    private static final String PREF_SWITCH_PIN_TRUE = "pref_switch_pin";
    private static final String PREF_SWITCH_PATTERN_TRUE = "pref_switch_pattern";
    private static final String PREF_INTRUDER_SWITCH_ON = "PREF_INTRUDER_SWITCH_ON";

    private static final String PREF_KEY_PATTERN = "pref_key_pattern";
    private static final String PREF_KEY_PATTERN_SIZE = "pref_key_pattern_size";
    private static final String PREF_SHOW_INFO = "pref_show_info";
    private static final String PREF_PIN_CODE_LOCK = "pref_pin_code_lock";
    private static final String PREF_SECURITY_QUESTION = "pref_security_question";
    private static final String PREF_SECURITY_ANSWER = "pref_security_answer";

    private static final String PREF_KEY_DIAL_LAUNCH = "pref_key_dial_launch";
    private static final String pref_key_vibrate = "pref_key_vibrate";
    private static final String pref_key_notify_new_install = "pref_key_notify_new_install";
    private static final String PREF_KEY_BREAK_IN_ALERT = "pref_key_break_in_alert";
    private static final String PREF_SWITCH_FINGER_PRINT = "pref_switch_finger_print";
    private static final String PREF_CHECKBOX_CHECKED = "pref_checkbox_checked";
    private static final String PREF_SAFEFOLDER_PASSWORD = "pref_safefolder_password";
    private static final String PREF_FACE_DOWN_ENABLE = "pref_face_down_enable";
    private static final String PREF_FACE_DOWN_TYPE = "pref_face_down_type";
    private static final String PREF_SET_SCREEN_LOCK = "pref_set_screen_lock";
    private static final String PREF_PACKAGE_NAME = "pref_package_name";
    private static final String PREF_DEFAULT_LINK = "pref_default_link";
    private static final String PREF_ACCESS_TOKEN = "pref_access_token";
    private static final String PREF_SWITCH_HIDE_APP = "pref_switch_hide_app";
    private static final String PREF_APP_SHORTCUT = "pref_app_shortcut";
    private static final String PREF_DEFAULT_APPS = "pref_default_apps";
    private static final String PREF_IS_FIRST_PASSWORD_SET = "pref_is_first_password_set";
    /**
     * Turns resource ids into key strings and, for getString(int, int), into default values.
     */
    private final Context mContext;
    private final SharedPreferences mPrefs;
    /**
     * Created lazily by editor() and set back to null by apply(), so every put since the last
     * apply lands in the same Editor; it is not final because of that reset.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * MODE_PRIVATE limits the file to this app; the store is opened once here and reused by all
     * instance reads.
     */
    public PrefUtils(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREF_FILE_DEFAULT,
                Context.MODE_PRIVATE);
    }

    /**
     * The key id is resolved to its string first, and null comes back when the key is absent; a
     * stored non-String value makes SharedPreferences throw ClassCastException.
     */
    public String getString(int keyId) {
        return mPrefs.getString(mContext.getString(keyId), null);
    }

    /**
     * An absent key gives false, the same as a stored false; getBoolean(int, Boolean) lets the
     * caller choose another default.
     */
    public boolean getBoolean(int keyId) {
        Boolean b = getBooleanOrNull(keyId);

        return b != null ? b.booleanValue() : false;
    }

    /**
     * The contains check separates "never set" (null) from a stored false; the false passed to
     * getBoolean is never returned, because the key is known to exist.
     */
    private Boolean getBooleanOrNull(int keyId) {
        String key = mContext.getString(keyId);

        if (mPrefs.contains(key)) {
            return Boolean.valueOf(mPrefs.getBoolean(key, false));
        }

        return null;
    }

    /**
     * Returns an empty string rather than null when nothing is stored, so a caller testing for an
     * unset password must check for empty.
     */
    public static String getPrefPassword(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPrefs.getString(PREF_PASSWORD, "");
    }

    /**
     * commit() writes to disk before it returns, and its success result is dropped, as in every
     * static setter here.
     */
    public static void setPrefPassword(Context context, String value) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        sharedPrefs.edit().putString(PREF_PASSWORD, value)
                .commit();
    }

    public static boolean getPrefReminderTrue(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_REMINDER_TRUE, false);
    }

    /**
     * putBoolean takes a primitive, so a null Boolean value throws NullPointerException on
     * unboxing; this holds for every static setter with a Boolean parameter.
     */
    public static void setPrefReminderTrue(Context context, Boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_REMINDER_TRUE, value).commit();
    }

    public static boolean getPrefSwitchPassword(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_SWITCH_PASSWORD_TRUE, false);
    }

    public static void setPrefSwitchPassword(Context context, Boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_SWITCH_PASSWORD_TRUE, value)
                .commit();
    }

    public static void setPrefIntruder(Context context, boolean value){
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_INTRUDER_SWITCH_ON, value).commit();
    }

    /**
     * Unlike the other flags this defaults to true, so the intruder switch reads as on until
     * something stores false.
     */
    public static boolean getPrefIntruder(Context context){
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return  defaultPrefs.getBoolean(PREF_INTRUDER_SWITCH_ON, true);

    }

    /**
     * Defaults to false, so the fingerprint switch reads as off until it is stored.
     */
    public static boolean getPrefSwitchFingerPrint(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_SWITCH_FINGER_PRINT, false);
    }

    public static void setPrefSwitchFingerPrint(Context context, Boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_SWITCH_FINGER_PRINT, value)
                .commit();
    }

    public static boolean getPrefIsRestored(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_IS_RESTORED, false);
    }

    /**
     * Only ever stores true, and no method in this class stores false for this key; the same holds
     * for the V_19 and V_25 setters below.
     */
    public static void setPrefIsRestored(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_IS_RESTORED, true).commit();
    }

    public static boolean getPrefVersionRestored19(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_IS_RESTORED_V_19, false);
    }

    public static void setPrefVersionRestored19(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_IS_RESTORED_V_19, true).commit();
    }

    public static boolean getPrefVersionRestored25(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_IS_RESTORED_V_25, false);
    }

    public static void setPrefVersionRestored25(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_IS_RESTORED_V_25, true).commit();
    }


    /**
     * Returns null when no PIN is stored, unlike getPrefPassword, which returns an empty string.
     */
    public static String getPrefPinCodelock(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getString(PREF_PIN_CODE_LOCK, null);
    }

    public static void setPrefPinCodelock(Context context, String value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putString(PREF_PIN_CODE_LOCK, value)
                .commit();
    }
    /**
     * Returns null when no pattern is stored; the stored string is returned exactly as it was
     * saved.
     */
    public static String getPrefKeyPattern(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getString(PREF_KEY_PATTERN, null);
    }

    public static void setPrefKeyPattern(Context context, String value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putString(PREF_KEY_PATTERN, value)
                .commit();
    }

    /**
     * The question and its answer use separate keys, and both return null until set.
     */
    public static String getPrefSecurityQuestion(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getString(PREF_SECURITY_QUESTION, null);
    }

    public static void setPrefSecurityQuestion(Context context, String value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putString(PREF_SECURITY_QUESTION, value)
                .commit();
    }

    public static String getPrefSecurityAnswer(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getString(PREF_SECURITY_ANSWER, null);
    }

    public static void setPrefSecurityAnswer(Context context, String value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putString(PREF_SECURITY_ANSWER, value)
                .commit();
    }

    /**
     * The pattern size is kept as a String, and both the setter and the getter pass it through
     * unchanged.
     */
    public static String getPrefKeyPatternSize(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getString(PREF_KEY_PATTERN_SIZE, null);
    }

    public static void setPrefKeyPatternSize(Context context, String value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putString(PREF_KEY_PATTERN_SIZE, value)
                .commit();
    }

    /**
     * Defaults to false, as the pattern and password switches do, so on a fresh store all three
     * switches read as off.
     */
    public static boolean getPrefSwitchPIN(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_SWITCH_PIN_TRUE, false);
    }

    public static void setPrefSwitchPIN(Context context, Boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_SWITCH_PIN_TRUE, value)
                .commit();
    }

    public static boolean getPrefSwitchPattern(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_SWITCH_PATTERN_TRUE, false);
    }

    public static void setPrefSwitchPattern(Context context, Boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_SWITCH_PATTERN_TRUE, value)
                .commit();
    }

    /**
     * Takes no value and only writes true, so this flag can be turned on here but never off.
     */
    public static void setPrefShowInfo(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_SHOW_INFO, true)
                .commit();
    }
    public static boolean getPrefShowInfo(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_SHOW_INFO, false);
    }

    public static boolean getPrefKeyDialLaunch(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_KEY_DIAL_LAUNCH, false);
    }

    public static void setPrefKeyDialLaunch(Context context, Boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_KEY_DIAL_LAUNCH, value).commit();
    }

    /**
     * Stored under its own key, separate from getPrefPassword; both return an empty string when
     * nothing is stored.
     */
    public static String getPrefSafefolderPassword(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPrefs.getString(PREF_SAFEFOLDER_PASSWORD, "");
    }

    public static void setPrefSafefolderPassword(Context context, String value) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        sharedPrefs.edit().putString(PREF_SAFEFOLDER_PASSWORD, value)
                .commit();
    }

    /**
     * The enable flag and the type are stored under separate keys, so a type can stay stored while
     * the feature is disabled.
     */
    public static void setPrefFaceDownEnable(Context context, boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        sharedPrefs.edit().putBoolean(PREF_FACE_DOWN_ENABLE, value).commit();
    }

    public static boolean getPrefFaceDownEnable(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(PREF_FACE_DOWN_ENABLE, false);
    }

    /**
     * Returns -1 when nothing is stored, so callers can tell it apart from any stored value,
     * including 0; this reads the default store, while getInteger(int) reads a resource-named key
     * from the instance file.
     */
    public static int getPrefFaceDownType(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPrefs.getInt(PREF_FACE_DOWN_TYPE, -1);
    }

    public static void setPrefFaceDownType(Context context, int value) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        sharedPrefs.edit().putInt(PREF_FACE_DOWN_TYPE, value).commit();
    }


    public static void setPrefPackageName(Context context, String value) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        sharedPrefs.edit().putString(PREF_PACKAGE_NAME, value).commit();
    }

    /**
     * Returns an empty string rather than null when no package name is stored.
     */
    public static String getPrefPackageName(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getString(PREF_PACKAGE_NAME
                , "");
    }

    /**
     * Reads the key named by R.string.pref_face_down_type from the instance file. A stored 0
     * counts as missing: with 0 stored and defaultValue 3 the result is 3, and with 2 stored it is
     * 2.
     */
    public int getInteger(int defaultValue) {
        int i = getIntegerOrNull();

        return i != 0 ? i : defaultValue;
    }

    /**
     * Returns 0 both when the key is absent and when 0 is stored, so the two cases look the same
     * to getInteger.
     */
    private int getIntegerOrNull() {
        String key = mContext.getString(R.string.pref_face_down_type);

        if (mPrefs.contains(key)) {
            return mPrefs.getInt(key, 0);
        }

        return 0;
    }

    /**
     * Returns null until a token is stored, and a stored token is returned exactly as saved.
     */
    public static String getPrefAccessToken(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getString(PREF_ACCESS_TOKEN
                , null);
    }

    public static void setPrefAccessToken(Context context, String value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putString(PREF_ACCESS_TOKEN, value).commit();
    }

    public static void setPrefAppShortcut(Context context, boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_APP_SHORTCUT, value).commit();
    }

    /**
     * Reads the same key that setPrefAppShortcut writes and defaults to false.
     */
    public static boolean getPrefAppAShortcut(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_APP_SHORTCUT, false);
    }

    public static void setPrefIsFirstPasswordSet(Context context, boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_IS_FIRST_PASSWORD_SET, value).commit();
    }

    /**
     * Defaults to false, so before setPrefIsFirstPasswordSet stores true the password reads as not
     * yet set.
     */
    public static boolean getPrefIsFirstPasswordSet(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_IS_FIRST_PASSWORD_SET, false);
    }

    public static void setPrefDefaultLink(Context context, String value) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        sharedPrefs.edit().putString(PREF_DEFAULT_LINK, value)
                .commit();
    }

    /**
     * Returns null when no link is stored.
     */
    public static String getPrefDefaultLink(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPrefs.getString(PREF_DEFAULT_LINK, null);
    }

    /**
     * The same contains-based lookup as getBoolean(int), but defaultValue is unboxed when the key
     * is absent, so a null defaultValue then throws NullPointerException.
     */
    public boolean getBoolean(int keyId, Boolean defaultValue) {
        Boolean b = getBooleanOrNull(keyId);

        return b != null ? b.booleanValue() : defaultValue.booleanValue();
    }

    /**
     * Zero means "use the default": a stored 7 with default 4 gives 7, while a stored 0 or an
     * absent key gives 4, so a stored 0 can never be read back here.
     */
    public int getInteger(int keyId, int defaultValue) {
        int i = getIntegerOrNull(keyId);

        return i != 0 ? i : defaultValue;
    }

    /**
     * The resource id is resolved to its key first, and 0 comes back when the key is absent;
     * getInt throws ClassCastException if the key holds a non-int value.
     */
    private int getIntegerOrNull(int keyId) {
        String key = mContext.getString(keyId);

        if (mPrefs.contains(key)) {
            return mPrefs.getInt(key, 0);
        }

        return 0;
    }

    /**
     * Stores the flag in the default store; getPrefDefaultApps reads it back with false as its
     * default.
     */
    public static void setPrefDefaultApps(Context context, boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        sharedPrefs.edit().putBoolean(PREF_DEFAULT_APPS, value).commit();
    }

    public static boolean getPrefDefaultApps(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(PREF_DEFAULT_APPS, false);
    }

    /**
     * defaultValue is returned only when the key is absent from the instance file.
     */
    public String getString(int keyId, String defaultValue) {
        return mPrefs.getString(mContext.getString(keyId), defaultValue);
    }

    /**
     * A present key returns its stored string, and an absent key returns the text of the
     * defaultKeyId resource; for example, an unset lock type yields the text of
     * pref_val_lock_type_password.
     */
    public String getString(int keyId, int defaultKeyId) {
        String key = mContext.getString(keyId);

        if (mPrefs.contains(key)) {
            return mPrefs.getString(key, null);
        }

        return mContext.getString(defaultKeyId);
    }

    /**
     * Creates the Editor on first use and returns the same one until apply() clears it, so several
     * put calls are written together.
     */
    public Editor editor() {
        if (mEditor == null) {
            mEditor = mPrefs.edit();
        }

        return mEditor;
    }

    /**
     * Uses the same public key as setPrefsIsOpen, so other classes can read or write it with that
     * constant.
     */
    public static boolean getPrefIsOpen(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PrefUtils.PREFS_IS_OPEN, false);
    }

    public static void setPrefsIsOpen(Context context, Boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREFS_IS_OPEN, value).commit();
    }

    public static boolean getPrefsGesture(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PrefUtils.PREFS_GESTURE_MODE,
                false);
    }

    public static void setPrefsGesture(Context context, Boolean value) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREFS_GESTURE_MODE, value).commit();
    }

    /**
     * The three screen flags below each default to false and use the public key constants.
     */
    public static boolean getPrefScreenIntruderProtection(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_SCREEN_INTRUDER_PROTECTION, false);
    }

    public static void setPrefScreenIntruderProtection(Context context,
                                                       Boolean boo) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_SCREEN_INTRUDER_PROTECTION, boo)
                .commit();
    }

    public static boolean getPrefSafeFolderScreenLock(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_SAFE_FOLDER_SCREEN_LOCK, false);
    }

    public static void setPrefSafeFolderScreenLock(Context context,
                                                   Boolean boo) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_SAFE_FOLDER_SCREEN_LOCK, boo)
                .commit();
    }

    public static boolean getPrefChargingScreenSaver(Context context) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defaultPrefs.getBoolean(PREF_CHARGING_SCREEN_SAVER, false);
    }

    public static void setPrefChargingScreenSaver(Context context,
                                                  Boolean boo) {
        SharedPreferences defaultPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultPrefs.edit().putBoolean(PREF_CHARGING_SCREEN_SAVER, boo)
                .commit();
    }

    /**
     * Picks the typed put from the runtime class of value: String, Integer, Boolean, Float and
     * Long are accepted. Anything else, including null (which is an instance of no type), throws
     * IllegalArgumentException. Nothing is written until apply(), and the Editor returned is the
     * shared cached one.
     */
    public Editor put(int keyId, Object value) {
        String key = mContext.getString(keyId);

        // The check runs before the editor is created, so a rejected key queues no change.
        if (key == null) {
            throw new IllegalArgumentException("No resource matched key resource id");
        }

        Editor editor = editor();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else {
            throw new IllegalArgumentException("Unknown data type");
        }

        return editor;
    }

    /**
     * Both ids are resolved through resources, so the stored value is the text of valueId. For
     * example, putString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_pattern)
     * followed by apply() makes getCurrentLockTypeInt return 2.
     */
    public Editor putString(int keyId, int valueId) {
        Editor e = editor();
        e.putString(mContext.getString(keyId), mContext.getString(valueId));
        return e;
    }

    /**
     * Queues the value on the shared editor; it reaches the store only after apply().
     */
    public Editor putString(int keyId, String value) {
        Editor e = editor();
        e.putString(mContext.getString(keyId), value);
        return e;
    }

    /**
     * Maps the stored lock type to 1 for password and 2 for pattern by comparing it with the
     * resource values. An absent key counts as password through the resource default, and any
     * other stored text gives 0.
     */
    public int getCurrentLockTypeInt() {
        int type = 0;
        String lock = getString(R.string.pref_key_lock_type, R.string.pref_val_lock_type_password);

        if (lock.equals(mContext.getString(R.string.pref_val_lock_type_password))) {
            Log.i("TAG", "getCurrentLockTypeInt: TYPE_PASSWORD ");
            type = 1;
        } else if (lock.equals(mContext.getString(R.string.pref_val_lock_type_pattern))) {
            Log.i("TAG", "getCurrentLockTypeInt: TYPE_PATTERN ");
            type = 2;
        }
        return type;
    }

    /**
     * Flushes the shared editor and drops it, so the next put starts a new batch; with nothing
     * queued, this applies an empty editor.
     */
    public void apply() {
        apply(editor());
        mEditor = null;
    }


    /**
     * Below Gingerbread (API 9) Editor.apply() does not exist, so commit() is used there. Newer
     * versions use apply(), which updates memory at once and writes to disk in the background.
     */
    @SuppressWarnings("deprecation")
    public static final void apply(Editor editor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * The lock type picks the key: 1 reads the password key and 2 the pattern key, both from the
     * instance file, while type 0 leaves the result null.
     */
    public String getCurrentPassword() {
        String password = null;
        int type = getCurrentLockTypeInt();
        Log.i("TAG", "getCurrentPassword: " + type);
        switch (type) {
            case 1:
                password = getString(R.string.pref_key_password);
                break;
            case 2:
                password = getString(R.string.pref_key_pattern);
                break;
        }
        return password;
    }

    /**
     * True when nothing is stored for the current lock type, when the stored value is an empty
     * string, or when the lock type is unrecognised.
     */
    public boolean isCurrentPasswordEmpty() {
        String currentPassword = getCurrentPassword();
        boolean empty = currentPassword == null || currentPassword.isEmpty();
        Log.i("TAG", "isCurrentPasswordEmpty: " + empty);
        return empty;
    }


}
