/*
 * Static helpers and constants shared across the app: string keys and request codes, a cached
 * ORMLite database helper, media-store registration for restored files, file moves that go through
 * the storage access framework on a secondary card, and small formatting, network, screen and
 * keyboard checks. Moving "other" files runs hideOthers, which tries a rename first and otherwise
 * falls back to copyFile, which copies through copyToSdByteByByte or copyToInternalByteByByte and
 * removes the source with deleteFile; media-store and database updates follow. The static
 * databaseHelper is shared state: getDatabaseHelper must fill it before dbOperationsForOtherFile
 * or addToTrashInDB run. A few public static flags are mutable and shared by any caller. Every
 * secondary-card decision comes from checkSdCardMounted, and getDocumentFile also needs a tree URI
 * saved in preferences.
 */
package com.fenlavia.safefolder.vault.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.HideMovie;
import com.fenlavia.safefolder.vault.model.HideOthers;
import com.fenlavia.safefolder.vault.model.HidePhoto;
import com.fenlavia.safefolder.vault.model.Trash;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Holds no instance state: every field and method in the class is static, so all callers share the
 * same flags and the same cached helper.
 */
public class Utility {

    /**
     * String keys shared between callers; a sender and a receiver only match when both use the
     * same constant, so renaming a value breaks any reader that still expects the old literal.
     */
    public static final String PARENT_DIR = "parent_dir";
    public final static String PARENT_DIR_NAME = "parent_dir_name";
    public final static String POSITION = "position";
    public static final String LOCK_PHOTO_ARRAY = "lock_photo_array";
    public final static String PASSWORD_MATCH = "password_match";
    public final static String PATTERN_PASSWORD_MATCH = "pattern_password_match";
    public final static String PIN_PASSWORD_MATCH = "pin_password_match";
    public final static String NO_ACTION_BAR = "no_action_bar";
    public final static String NO_USER_LEAVE_HINT = "no_user_leave_hint";
    public final static String INFO = "INFO";
    public final static String ISLOCKED = "isLocked";
    public final static String LOAD_IMAGES = "LoadImages";
    public final static String REMINDER_ACTION = "reminder_action";

    public final static String BUTTON_COLOR = "button_color";
    public final static String CIRCLE= "_normal";
    public final static String CIRCLE_ERROR= "_wrong";
    public final static String CIRCLE_SELECTED= "_selected";
    public final static String SELECT_MUSIC_MSG="select_music_msg";
    public final static String EMAIL="support@vaultapp.example";
    public final static String PASSWORD="YOUR_PASSWORD_HERE";
    public static final int REQUEST_ACCOUNT_PICKER = 1000;
    public static final int REQUEST_AUTHORIZATION = 1001;
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    public static final String ACTION = "ACTION";
    public static final String ACTION_CREATE = "ACTION_CREATE";
    public static final int REQUEST_CODE_ADD_TODO = 5000;

    public static final String REQUEST_ADD_TODO = "REQUEST_ADD_TODO";
    public static final String keyToDoListId = "todoListId";
    public static final String keynoteId = "id";
    public static final String reminderText = "reminderText";

    public static final String Selected_day = "selected_day";
    public static final String FROM = "from";
    public final static String EXTRA_IMAGE_URLS = "EXTRA_IMAGE_URLS";
    public final static String EXTRA_IMAGE_INDEX = "EXTRA_IMAGE_INDEX";
    public final static String INTRUDER_EXTRA = "intruderExtra";
    public final static String FINGERPRINT_MATCH = "fingerPrint_match";
    public final static int REQUEST_CODE_ADD_PROFILE = 1200;
    public final static String RESULT = "result";
    public static final String PREF_ACCOUNT_NAME = "accountName";
    public static final String ACTION_COMPARE = "ACTION_COMPARE";
    /**
     * Mutable and not final, so any code can change it; the value lasts only for the life of the
     * process and starts as false again after a restart.
     */
    public static Boolean ISFROMAPP = false;
    public static final String ACTION_UPDATE_PASSWORD = "ACTION_UPDATE_PASSWORD";
    public static final String ACTION_UPDATE_PATTERN_PASSWORD = "ACTION_UPDATE_PATTERN_PASSWORD";
    public static final String TRASH_OTHER_LIST = "trashOthersList";
    public static final String INFO_RESET_PASSWORD = "INFO_RESET_PASSWORD";
    public static final String PATH = "path";


    public static final String TRASH = "trash";
    public static final String IMAGE_FILE_PATH = "image_file_path";
    public static final String isAppInstalled = "isAppInstalled";
    public static final String isMovieTypeMedia = "isMovieTypeMedia";

    public static final String PATH_DESKTOP_VIEW = "Mozilla/5.0 (Windows NT 10.0; <64-bit tags>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Safari/<WebKit Rev> Edge/<EdgeHTML Rev>.<Windows Build>\n";
    public static final String PATH_MOBILE_VIEW = "Mozilla/5.0 (WM 10.0; Android <Android Version>; <Device Manufacturer>; <Device Model>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Mobile Safari/<WebKit Rev> Edge/<EdgeHTML Rev>.<Windows Build>\n";
    public final static String PRO_PACKAGE_NAME = "com.fenlavia.safefolder.vault.pro";

    /**
     * The leading dot follows the hidden-name convention for folders; APP_DIR_NAME_BROWSER is the
     * same name without the dot.
     */
    public static final String APP_DIR_NAME = ".SafeFolderVaultApplock";
    public static final String APP_DIR_NAME_BROWSER = "SafeFolderVaultApplock";

    /**
     * These paths start with a slash so they can be appended to a storage root; IMAGE_DIR_NAME
     * evaluates to "/.SafeFolderVaultApplock/.images", and each subfolder name also starts with a
     * dot.
     */
    public static final String IMAGE_DIR_NAME = "/" + APP_DIR_NAME + "/." + "images";
    public static final String AUDIO_DIR_NAME = "/" + APP_DIR_NAME + "/." + "audio";

    public static final String VIDEO_DIR_NAME = "/" + APP_DIR_NAME + "/." + "video";
    public static final String DIR_INTRUDER_NAME = "/" + APP_DIR_NAME + "/." + "intruder";
    public static final String TEMP_DIR_NAME = "/" + APP_DIR_NAME + "/." + "temp";
    public static final String RECORDING_DIR_NAME = "/" + APP_DIR_NAME + "/." + "SoundRecorder";
    /**
     * Built on the name without the dot, so this evaluates to
     * "/SafeFolderVaultApplock/BrowserDownloads" and neither folder in it has a dot-prefixed name.
     */
    public static final String BROWSER_DOWNLOAD = "/" + APP_DIR_NAME_BROWSER + "/BrowserDownloads";


    /**
     * Unlike the *_DIR_NAME paths these have no leading slash, so they read as relative names;
     * TEMP_DIRECTORY_TITLE, for example, is ".SafeFolderVaultApplock/.temp".
     */
    public static final String TEMP_DIRECTORY_TITLE = APP_DIR_NAME + "/." + "temp";
    public static final String OTHERS_DIRECTORY_TITLE = APP_DIR_NAME + "/." + "vault-others";
    public static final String TRASH_OTHER_TITLE = APP_DIR_NAME + "/." + "vault-trash/others";
    /**
     * Build.DEVICE is read once when the class loads, so this name differs from device to device:
     * the app folder name, an underscore, then the device name. DRIVE_DIRECTORY_NAME joins the
     * undotted name to the device name with no separator.
     */
    public static final String DROPBOX_DIR_NAME = APP_DIR_NAME + "_" + Build.DEVICE;
    public static final String DRIVE_DIRECTORY_NAME = APP_DIR_NAME_BROWSER + Build.DEVICE;
    /**
     * Mutable static flags like ISFROMAPP: any code may set them, and they reset to false only
     * when the process restarts.
     */
    public static Boolean IsOpenAdAfterCompare = false;
    public static Boolean IsOpenAd = false;

    /**
     * Not final, so this label can be reassigned at run time by any caller.
     */
    public static String OTHER_VAULT = "Other";


    /**
     * In each ADD / EDIT_DELETE pair below, the EDIT_DELETE code is the ADD code plus one.
     */
    public static final int ACTION_CODE_SHOWCASE = 0x3e8;
    public static final int ACTION_CODE_SET_LINK = 0x7d1;

    public static final int ACTION_CODE_ADD_BUSINESS_CARD = 0x3e9;
    public static final int ACTION_CODE_EDIT_DELETE_BUSINESS_CARD = 0x3ea;

    public static final int ACTION_CODE_ADD_ECOMMERCE = 0x44d;
    public static final int ACTION_CODE_EDIT_DELETE_ECOMMERCE = 0x44e;

    public static final int ACTION_CODE_ADD_WEB_ACCOUNT = 0x4b1;
    public static final int ACTION_CODE_EDIT_DELETE_WEB_ACCOUNT = 0x4b2;

    public static final int ACTION_CODE_ADD_BUSINESS_INFO = 0x515;
    public static final int ACTION_CODE_EDIT_DELETE_BUSINESS_INFO = 0x516;

    public static final int ACTION_CODE_ADD_GENERAL_PURPOSE = 0x579;
    public static final int ACTION_CODE_EDIT_DELETE_GENERAL_PURPOSE = 0x57a;

    public static final int ACTION_CODE_ADD_HEALTH_AND_HYGIENE = 0x5dd;
    public static final int ACTION_CODE_EDIT_DELETE_HEALTH_AND_HYGIENE = 0x5de;

    public static final int ACTION_CODE_ADD_CONTACT = 0x641;
    public static final int ACTION_CODE_EDIT_CONTACT = 0x642;

    public static final int ACTION_CODE_ADD_NOTE = 0x709;
    public static final int ACTION_CODE_EDIT_NOTE = 0x70a;

    public static final String ACTION_GETID_BUSINESS_CARD = "action_getid_business_card";
    public static final String ACTION_ADD_BUSINESS_CARD = "action_add_business_card";
    public static final String ACTION_DELETE_BUSINESS_CARD = "action_delete_business_card";
    public static final String ACTION_EDIT_BUSINESS_CARD = "action_edit_business_card";
    public static final String ACTION_GET_BUSINESS_CARD_DETAIL = "action_get_business_card_detail";

    public static final String ACTION_GETID_ECOMMERCE = "action_getid_ecommerce";
    public static final String ACTION_ADD_ECOMMERCE = "action_add_ecommerce";
    public static final String ACTION_DELETE_ECOMMERCE = "action_delete_ecommerce";
    public static final String ACTION_EDIT_ECOMMERCE = "action_edit_ecommerce";
    public static final String ACTION_GET_ECOMMERCE_DETAIL = "action_get_ecommerce_detail";

    public static final String ACTION_GETID_WEB_ACCOUNT = "action_getid_web_account";
    public static final String ACTION_ADD_WEB_ACCOUNT = "action_add_web_account";
    public static final String ACTION_DELETE_WEB_ACCOUNT = "action_delete_web_account";
    public static final String ACTION_EDIT_WEB_ACCOUNT = "action_edit_web_account";
    public static final String ACTION_GET_WEB_ACCOUNT_DETAIL = "action_get_web_account_detail";

    public static final String ACTION_GETID_BUSINESS_INFO = "action_getid_business_info";
    public static final String ACTION_ADD_BUSINESS_INFO = "action_add_business_info";
    public static final String ACTION_DELETE_BUSINESS_INFO = "action_delete_business_info";
    public static final String ACTION_EDIT_BUSINESS_INFO = "action_edit_business_info";
    public static final String ACTION_GET_BUSINESS_INFO_DETAIL = "action_get_business_info_detail";

    public static final String ACTION_GETID_GENERAL_PURPOSE = "action_getid_general_purpose";
    public static final String ACTION_ADD_GENERAL_PURPOSE = "action_add_general_purpose";
    public static final String ACTION_DELETE_GENERAL_PURPOSE = "action_delete_general_purpose";
    public static final String ACTION_EDIT_GENERAL_PURPOSE = "action_edit_general_purpose";
    public static final String ACTION_GET_GENERAL_PURPOSE_DETAIL = "action_get_general_purpose_detail";

    public static final String ACTION_GETID_HEALTH_AND_HYGIENE = "action_getid_health_hygiene";
    public static final String ACTION_ADD_HEALTH_AND_HYGIENE = "action_add_health_hygiene";
    public static final String ACTION_DELETE_HEALTH_AND_HYGIENE = "action_delete_health_hygiene";
    public static final String ACTION_EDIT_HEALTH_AND_HYGIENE = "action_edit_health_hygiene";
    public static final String ACTION_GET_HEALTH_AND_HYGIENE_DETAIL = "action_get_health-and_hygiene_detail";

    public static final String ACTION_ADD_CONTACTS = "action_add_contact";
    public static final String ACTION_EDIT_CONTCATS = "action_edit_contact";
    public static final String ACTION_GET_CONTACT_ID = "action_get_contact_id";
    public static final String ACTION_GET_CONTACT_NAME = "action_get_contact_name";
    public static final String ACTION_GET_CONTACT_PHONE = "action_get_contact_phone";

    public static final String ACTION_ADD_NOTE = "action_add_notes";
    public static final String ACTION_EDIT_NOTES = "action_edit_notes";
    public static final String ACTION_SET_LINK = "action_set_link";


    public static final String ACTION_RESET_PASSWORD = "action_reset_password";

    public static final int ACTION_CODE_ADD_ATM = 0x65;
    public static final int ACTION_CODE_EDIT_DELETE_ATM = 0x66;

    public static final int ACTION_CODE_ADD_BANK_ACCOUNT = 0xc9;
    public static final int ACTION_CODE_EDIT_DELETE_BANK_ACCOUNT = 0xca;

    public static final int ACTION_CODE_ADD_CREDIT_CARD = 0x12d;
    public static final int ACTION_CODE_EDIT_DELETE_CREDIT_CARD = 0x12e;

    public static final int ACTION_CODE_ADD_ID_CARD = 0x191;
    public static final int ACTION_CODE_EDIT_DELETE_ID_CARD = 0x192;

    public static final int ACTION_CODE_ADD_LICENSE = 0x1f5;
    public static final int ACTION_CODE_EDIT_DELETE_LICENSE = 0x1f6;

    public static final int ACTION_CODE_ADD_PASSPORT = 0x259;
    public static final int ACTION_CODE_EDIT_DELETE_PASSPORT = 0x25a;

    public static final int ACTION_CODE_ADD_INSURANCE = 0x2bd;
    public static final int ACTION_CODE_EDIT_DELETE_INSURANCE = 0x2be;

    public static final int ACTION_CODE_ADD_EMAIL_ACCOUNT = 0x321;
    public static final int ACTION_CODE_EDIT_DELETE_EMAIL_ACCOUNT = 0x322;

    public static final int ACTION_CODE_ADD_SOCIAL_NETWORK = 0x385;
    public static final int ACTION_CODE_EDIT_DELETE_SOCIAL_NETWORK = 0x386;

    public static final String ACTION_GETID_ATM = "action_getid_atm";
    public static final String ACTION_ADD_ATM = "action_add_atm";
    public static final String ACTION_DELETE_ATM = "action_delete_atm";
    public static final String ACTION_EDIT_ATM = "action_edit_atm";
    public static final String ACTION_GET_ATM_DETAIL = "action_get_atm_detail";

    public static final String ACTION_GETID_BANK_ACCOUNT = "action_getid_bank_account";
    public static final String ACTION_ADD_BANK_ACCOUNT = "action_add_bank_account";
    public static final String ACTION_DELETE_BANK_ACCOUNT = "action_delete_bank_account";
    public static final String ACTION_EDIT_BANK_ACCOUNT = "action_edit_bank_account";
    public static final String ACTION_GET_BANK_ACCOUNT_DETAIL = "action_get_bank_account_detail";

    public static final String ACTION_GETID_CREDIT_CARD = "action_getid_credit_card";
    public static final String ACTION_ADD_CREDIT_CARD = "action_add_credit_card";
    public static final String ACTION_DELETE_CREDIT_CARD = "action_delete_credit_card";
    public static final String ACTION_EDIT_CREDIT_CARD = "action_edit_credit_card";
    public static final String ACTION_GET_CREDIT_CARD_DETAIL = "action_get_credit_card_detail";

    public static final String ACTION_GETID_ID_CARD = "action_getid_id_card";
    public static final String ACTION_ADD_ID_CARD = "action_add_id_card";
    public static final String ACTION_DELETE_ID_CARD = "action_delete_id_card";
    public static final String ACTION_EDIT_ID_CARD = "action_edit_id_card";
    public static final String ACTION_GET_ID_CARD_DETAIL = "action_get_id_card_detail";

    public static final String ACTION_GETID_LICENSE = "action_getid_license";
    public static final String ACTION_ADD_LICENSE = "action_add_license";
    public static final String ACTION_DELETE_LICENSE = "action_delete_license";
    public static final String ACTION_EDIT_LICENSE = "action_edit_license";
    public static final String ACTION_GET_LICENSE_DETAIL = "action_get_license_detail";

    public static final String ACTION_GETID_PASSPORT = "action_getid_passport";
    public static final String ACTION_ADD_PASSPORT = "action_add_passport";
    public static final String ACTION_DELETE_PASSPORT = "action_delete_passport";
    public static final String ACTION_EDIT_PASSPORT = "action_edit_passport";
    public static final String ACTION_GET_PASSPORT_DETAIL = "action_get_passport_detail";

    public static final String ACTION_GETID_INSURANCE = "action_getid_insurance";
    public static final String ACTION_ADD_INSURANCE = "action_add_insurance";
    public static final String ACTION_DELETE_INSURANCE = "action_delete_insurance";
    public static final String ACTION_EDIT_INSURANCE = "action_edit_insurance";
    public static final String ACTION_GET_INSURANCE_DETAIL = "action_get_insurance_detail";

    public static final String ACTION_GETID_EMAIL_ACCOUNT = "action_getid_email_account";
    public static final String ACTION_ADD_EMAIL_ACCOUNT = "action_add_email_account";
    public static final String ACTION_DELETE_EMAIL_ACCOUNT = "action_delete_email_account";
    public static final String ACTION_EDIT_EMAIL_ACCOUNT = "action_edit_email_account";
    public static final String ACTION_GET_EMAIL_ACCOUNT_DETAIL = "action_get_email_account_detail";

    public static final String ACTION_GETID_SOCIAL_NETWORK = "action_getid_social_network";
    public static final String ACTION_ADD_SOCIAL_NETWORK = "action_add_social_network";
    public static final String ACTION_DELETE_SOCIAL_NETWORK = "action_delete_social_network";
    public static final String ACTION_EDIT_SOCIAL_NETWORK = "action_edit_social_network";
    public static final String ACTION_GET_SOCIAL_NETWORK_DETAIL = "action_get_social_nework_detail";


    /**
     * Null until getDatabaseHelper runs. dbOperationsForOtherFile and addToTrashInDB read this
     * field directly rather than calling the getter, so calling either one first throws
     * NullPointerException.
     */
    private static DatabaseHelper databaseHelper = null;

    /*
    Config of Create DB
     */
    public static final String DATABASE_NAME = "safeFolder.db";

    /**
     * Fetches the ORMLite helper once and returns the cached instance on every later call, so only
     * the context of the first call reaches OpenHelperManager and later contexts are ignored.
     */
    public static DatabaseHelper getDatabaseHelper(Context context) {
        if (null == databaseHelper) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }


    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /** Creates the app's notification channel (Android 8+), which every notification here uses, and returns its id. */
    public static String createNotificationChannel(Context context) {
        // The id comes from a string resource and is returned on every release. Below Android 8 no
        // channel is created at all. From Android 8 on, creating a channel whose id already exists
        // does not add a second one, so repeated calls are allowed.
        String id = context.getString(R.string.default_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(id,
                    context.getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return id;
    }

    /**
     * Resolves dirName under the external storage root and creates every missing parent. It
     * returns null only when mkdirs fails; an existing path is returned as is, without checking
     * that it is a directory.
     */
    public static File createAppDir(String dirName) {
        File storageDir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!storageDir.exists()) {
            if (storageDir.mkdirs()) {
                return storageDir;
            } else {
                return null;
            }
        } else {
            return storageDir;
        }
    }

    /**
     * Formats as [h:]m:ss with the hours part dropped when it is zero. For 3,725,000 ms: hours =
     * 1, minutes = 125,000 / 60,000 = 2, seconds = 5, giving "1:2:05"; 65,000 ms gives "1:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        // Hours are not capped, while minutes and seconds are taken from the remainder within the
        // current hour and minute.
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        // Only seconds are zero-padded; minutes keep a single digit, as in "1:2:05".
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        // return timer string
        return finalTimerString;
    }

    /**
     * Returns how far currentDuration is through totalDuration as a whole percent. For 30,500 ms
     * of 120,000 ms: 30 s / 120 s * 100 = 25.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;
        // Both durations are truncated to whole seconds before dividing, so 30,999 ms counts as 30
        // s. A total under 1000 ms becomes a zero divisor; the double division then gives NaN,
        // which intValue turns into 0, or Infinity, which intValue clamps to Integer.MAX_VALUE.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);
        // calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;
        // return percentage
        return percentage.intValue();
    }

    /**
     * Inverse of getProgressPercentage, working in whole seconds. Progress 25 of 120,500 ms: the
     * total becomes 120 s, 0.25 * 120 = 30 s, and 30,000 ms is returned. Any sub-second part is
     * lost.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);
        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * Maps the display density factor to the highest bucket it reaches, checking from largest to
     * smallest; a density of 2.625, for example, returns "xhdpi", and anything below 1.0 returns
     * "ldpi".
     */
    public static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    /**
     * Registers a restored photo with the media store at its old path and stores the new row id on
     * hide_photo.
     */
    public static  void insSysMediaImage(HidePhoto hide_photo, Context context) {
        ContentResolver resolver = context.getContentResolver();
        File file = new File(hide_photo.getOldPathUrl());
        ContentValues values = new ContentValues();
        Log.i("TAG", "insSysMediaImage: ");
        // TITLE drops only the last extension, so "clip.v2.jpg" gives "clip.v2"; a name with no
        // dot is used whole.
        if (hide_photo.getDisplayName().contains(".")) {
            values.put(MediaStore.Images.Media.TITLE, hide_photo.getDisplayName().substring(0, hide_photo.getDisplayName().lastIndexOf(".")));
        } else {
            values.put(MediaStore.Images.Media.TITLE, hide_photo.getDisplayName());
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, hide_photo.getDisplayName());
        // DATA points at the old path, so the file is expected to be back there already.
        // DATE_MODIFIED is in seconds, hence the division by 1000, and a missing file yields 0 for
        // both the time and the size.
        values.put(MediaStore.MediaColumns.DATA, hide_photo.getOldPathUrl());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, hide_photo.getMimeType());
        try {
            // insert can return null when the provider does not create a row; in that case the
            // object keeps its previous id.
            Uri sysUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (sysUri != null) {
                hide_photo.setId(ContentUris.parseId(sysUri));
            }
        } catch (IllegalStateException e) {

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same steps as insSysMediaImage, but the row goes into the video table; the title, time, size
     * and id rules are identical.
     */
    public static  void insSysMediaVideo(HideMovie hideMovieItem, Context context) {
        ContentResolver resolver = context.getContentResolver();
        File file = new File(hideMovieItem.getOldPathUrl());
        ContentValues values = new ContentValues();
        if (hideMovieItem.getDisplayName().contains(".")) {
            values.put(MediaStore.Video.VideoColumns.TITLE, hideMovieItem.getDisplayName().substring(0, hideMovieItem.getDisplayName().lastIndexOf(".")));
        } else {
            values.put(MediaStore.Video.VideoColumns.TITLE, hideMovieItem.getDisplayName());
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, hideMovieItem.getDisplayName());
        values.put(MediaStore.MediaColumns.DATA, hideMovieItem.getOldPathUrl());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, hideMovieItem.getMimeType());
        try {
            Uri sysUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            if (sysUri != null) {
                hideMovieItem.setId(ContentUris.parseId(sysUri));
            }
        } catch (IllegalStateException e) {

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns the MD5 digest of input as lowercase hex.
     */
    public static final String md5(final String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the default charset, which on Android is UTF-8.
            md.update(input.getBytes());
            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF turns a negative byte into the range 0 to 255 before the hex
                // conversion, and the padding keeps each byte at two characters (byte 0x0A gives
                // "a", padded to "0a"), so a successful digest is always 32 characters.
                String h = Integer.toHexString(0xFF & digest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                sb.append(h);
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            // If no MD5 provider is available, an empty string is returned instead of an
            // exception.
            return "";
        }
    }

    /**
     * Returns true when the device is not interactive, the inverse of isScreenOn: API 21 and later
     * use isInteractive, older releases use isScreenOn.
     */
    public static boolean screenOnOff(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
        boolean sdkVer;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sdkVer = !pm.isInteractive();
        } else {
            sdkVer = !pm.isScreenOn();
        }
        return sdkVer;
    }

    /**
     * Reads the raw resource R.raw.theme as UTF-8 text in 1024-character chunks. If reading fails
     * partway, the error is only printed and the text read so far is returned.
     */
    public static String getJsonRawFile(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.theme);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs in finally, so the resource stream is closed whether the read succeeded or
                // failed.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String jsonString = writer.toString();
        return jsonString;
    }

    /**
     *
     * @param view  The view to set background drawable
     * @param drawable The drawable to set
     */
    public final static void setBackgroundDrawable(View view, Drawable drawable){
        if(view == null){
            return;
        }

        // setBackground arrived in API 16, so older releases have to use the deprecated setter.
        if(android.os.Build.VERSION.SDK_INT < 16){
            view.setBackgroundDrawable(drawable);
        }
        else{
            view.setBackground(drawable);
        }
    }

    /**
     *
     * @param packageName The packageName of the application
     * @param context The context object. Should not be null
     * @return ApplicationInfo if the packageName corresponds to an application,
     *         null otherwise
     */
    public static final ApplicationInfo getaApplicationInfo(String packageName, Context context){
        // A null package name or context returns null before PackageManager is touched, and an
        // unknown package also maps to null, so callers get a single null result for all three
        // cases.
        if((packageName == null) || (context == null)){
            return null;
        }

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }

        return applicationInfo;
    }

    /**
     * Returns 1 for Wi-Fi, 2 for mobile and 0 otherwise. Wi-Fi is checked first, so with both
     * connected the result is 1; a connection of any other type, such as ethernet alone, reports
     * 0.
     */
    public static int isInternetConnected(Context context){
        final ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final android.net.NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi!= null && wifi.isConnected()) {
            return 1;
        }else if (mobile != null && mobile.isConnected()) {
            return 2;
        }
        return 0;
    }

    //CHECK APP IS INSTALLED OR NOT
    public static boolean isAppInstalledOrNot(String uri,Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    //MOVE FILE TO DESTINATION (SD CARD OR INTERNAL STORAGE) AND DELETE THE SOURCE
    public static synchronized File copyFile(File sourceFile,File destFile,Context context) throws IOException {
        if (destFile.exists()) {
            if (sourceFile.exists())
                throw new IOException("Destination already exists: " + destFile.getPath());
            // If plain delete leaves the source in place, deleteFile tries its card and
            // media-store routes.
            sourceFile.delete();
            if (sourceFile.exists()) {
                deleteFile(new File(sourceFile.getPath()),context);
            }
            return destFile;
        }

        // Parent folders are created with plain File calls even for card paths. A failed mkdirs is
        // not checked here and only shows up later as a missing destFile.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();
        // A null result means no secondary card is known, so every destination then uses the plain
        // stream copy.
        String sdStorage = checkSdCardMounted();
        if (sdStorage != null){
            if(destFile.getPath().startsWith(sdStorage))
                copyToSdByteByByte(sourceFile,destFile,context);
            else
                copyToInternalByteByByte(sourceFile,destFile);
        }else
            copyToInternalByteByByte(sourceFile,destFile);

        // The copy helpers swallow their errors, so success is judged only by destFile existing.
        // When it does not exist, the source stays in place and destFile is still returned, so
        // callers have to check exists() themselves.
        if (destFile.exists()) {
            sourceFile.delete();
            if (sourceFile.exists())
                deleteFile(new File(sourceFile.getPath()),context);
        }
        return destFile;
    }

    //COPY DATA FROM EXTERNAL TO SD CARD
    private static void copyToSdByteByByte(File sourceFile,File destFile,Context context){
        // destFile does not exist yet, so isDirectory() is false and getDocumentFile creates the
        // last path part as a file. A null document, for example when no tree URI is saved, ends
        // the copy with nothing written.
        DocumentFile scrfile = getDocumentFile(destFile, destFile.isDirectory(),context);
        if (scrfile == null)
            return;
        InputStream in = null;
        OutputStream out = null;
        try{
            in = new FileInputStream(sourceFile);
            out = context.getContentResolver().openOutputStream(scrfile.getUri());
            // 16 KB buffer; each pass writes only the bytesRead bytes that the read actually
            // filled.
            byte[] buffer = new byte[16384];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1)
                out.write(buffer, 0, bytesRead);
            in.close();
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            scrfile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(out);
            scrfile.delete();
        } finally {
            // closeQuietly skips null streams and ignores close errors, so this finally covers
            // exits where either stream was never opened.
            closeQuietly(in);
            closeQuietly(out);
        }

    }

    //COPY DATA FROM EXTERNAL TO INTERNAL STORAGE
    private static void copyToInternalByteByByte(File sourceFile,File destFile){
        // Plain stream copy with a 1 KB buffer, used for destinations that are not on the
        // secondary card.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1){
                out.write(buffer, 0, len);
            }
            in.close();
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(out);
            destFile.delete();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Closes without throwing: a null argument is skipped and an IOException from close is
     * ignored.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }


    /**
     * Deletes file and reports whether it is gone. A null file counts as already deleted, and each
     * fallback below is tried only after a plain delete has failed.
     */
    public static final boolean deleteFile(File file,Context context) {
        if (file == null)
            return true;
        if (file.delete())
            return true;

        if (Build.VERSION.SDK_INT >= 21 && Utility.isOnExtSdCard(file,context)) {
            //Android 5.0+ has strict restrictions on the SD card, so deletion has to go through DocumentFile.
            DocumentFile document = Utility.getDocumentFile(file, false,context);
            if (document != null && document.delete())
                return true;
        }
        // On API 19 the file is removed through the media provider: getUriFromFile finds or
        // inserts a row for the path, that row is deleted, and the result is whether the file is
        // then gone. Any exception gives false.
        if (Build.VERSION.SDK_INT == 19) {
            ContentResolver resolver = context.getContentResolver();
            try {
                Uri selectedAudio = getUriFromFile(file.getAbsolutePath(),context);
                resolver.delete(selectedAudio, null, null);
                return !file.exists();
            } catch (Exception ignored) {
                return false;
            }

        }

        // Reached when no other route applied or the card route failed; a file that disappeared in
        // the meantime still counts as deleted.
        return !file.exists();
    }

    /**
     * True when the path string starts with the secondary-card root returned by
     * checkSdCardMounted; without a known card this is always false.
     */
    public static boolean isOnExtSdCard(File file,Context context) {
        String sdStorage = checkSdCardMounted();
        if (sdStorage != null && file.getPath().startsWith(sdStorage)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the SECONDARY_STORAGE environment variable and returns it only when it is non-empty
     * and File.length() of that path is above zero. Otherwise it returns null, which every caller
     * in this class treats as no secondary card.
     */
    public static String checkSdCardMounted(){
        String sdCard = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(sdCard)){
            if(new File(sdCard).length() > 0){
                return sdCard;
            }
        }
        return null;
    }

    /**
     * Returns the DocumentFile for file inside the tree URI saved in preferences, creating missing
     * parts along the way, or null when there is no card, no saved URI or an I/O error.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory,Context context) {
        String sdStorage = checkSdCardMounted();
        if (sdStorage == null) {
            return null;
        }

        String baseFolder = null;
        boolean originalDirectory = false;
        try {
            // The canonical path resolves "." and ".." segments and symbolic links. Removing the
            // card root plus one separator leaves the relative path: root "/storage/card" with
            // file "/storage/card/A/b.jpg" gives "A/b.jpg".
            baseFolder = file.getCanonicalPath();
            if (!sdStorage.equals(baseFolder)) {
                baseFolder = baseFolder.substring(sdStorage.length() + 1);
            } else {
                originalDirectory = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception f) {
            originalDirectory = true;
        }
        PreferenceUtils preferenceUtils=new PreferenceUtils(context);

        // The tree URI is read from preferences under the R.string.uri key. Without one there is
        // no granted tree to walk, so null is returned.
        String uriString = preferenceUtils.getString(R.string.uri);
        Uri treeUri = uriString != null ? Uri.parse(uriString) : null;
        if (treeUri == null) {
            return null;
        }

        // start with root of the sd card and then parse through the document
        // tree.
        DocumentFile document = DocumentFile.fromTreeUri(context,treeUri);
        // When the file is the card root itself, the tree root document is the result and no walk
        // is needed.
        if (originalDirectory) {
            return document;
        }

        // Walks the relative path one name at a time, creating anything that is missing.
        // Intermediate names become directories; the last name becomes a directory when
        // isDirectory is set, otherwise a file with MIME type "image". For "A/b.jpg" that means
        // findFile("A") or createDirectory, then findFile("b.jpg") or createFile. An entry that is
        // found is reused whatever its kind.
        String[] parts = baseFolder.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = document.findFile(parts[i]);

            if (nextDocument == null) {
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                } else {
                    nextDocument = document.createFile("image", parts[i]);
                }
            }
            document = nextDocument;
        }

        return document;
    }
    /**
     * Looks up the newest media-store Files row whose DATA equals filePath and returns its content
     * URI. When no row exists, a new row holding only that path is inserted and its URI returned.
     * The cursor is closed in finally on both paths.
     */
    public static Uri getUriFromFile(String filePath,Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Files.getContentUri("external"), new String[] { MediaStore.Audio.Media._ID }, MediaStore.Audio.Media.DATA + " = ?", new String[] { filePath }, "date_added desc");
        try {
            cursor.moveToFirst();
            if (cursor.isAfterLast()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Audio.Media.DATA, filePath);
                return cr.insert(MediaStore.Files.getContentUri("external"), values);
            } else {
                // The id is read as an int and appended to the external Files URI; id 42, for
                // example, gives that URI with "/42" added.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                return MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(id)).build();
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Formats the current moment as two-digit day, short month name and four-digit year, separated
     * by dashes, using the default locale and time zone.
     */
    public static String getCurrentDate() {
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        Date date_ = new Date();
        String date = df.format(date_);
        return date;
    }
    /**
     * Collects each query parameter whose value is not null. For a repeated key getQueryParameter
     * returns the first value, so "?a=1&a=2&b=" gives {a=1, b=""}. Each pair is logged at error
     * level. An opaque URI makes getQueryParameterNames throw.
     */
    public static HashMap<String, String> getQueryString(Uri url) {
        HashMap<String, String> data = new HashMap<>();
        Set<String> parms = url.getQueryParameterNames();
        for (String key : parms) {
            if (key != null) {
                String value = url.getQueryParameter(key);
                if (value != null) {
                    data.put(key, value);
                    Log.e("Query", "Key==>" + key + "\nValue:=>" + value);
                }
            }
        }
        return data;
    }

    /**
     *
     * This method converts dp unit to equivalent pixels, depending on device density.
     * @param dp
     *            A value in dp (density independent pixels) unit. Which we need
     *            to convert into pixels
     * @param context
     *            Context to get resources and device specific display metrics
     * @return A int value to represent px equivalent to dp depending on device
     *         density
     */
    public static int dpToPx(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }
    /**
     *
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px
     *            A value in px (pixels) unit. Which we need to convert into dp
     * @param context
     *            Context to get resources and device specific display metrics
     * @return A int value to represent dp equivalent to px value
     */
    public static int pxToDp(Context context, int px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(dp);
    }

    /**
     * Same test as isNetworkAvailable, except that any exception, such as a missing connectivity
     * service, is printed and yields false.
     */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return !(activeNetwork == null || !activeNetwork.isConnected());
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }


    /**
     * When nothing has focus, a new View is created so there is still a view whose window token
     * can be passed; any failure is printed and ignored.
     */
    public static void hideKeyboard(Activity activity){
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)  activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if(view == null){
                view = new View(activity);
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Same branch as screenOnOff without the inversion: true while the device is interactive.
     */
    public static boolean isScreenOn(Context context) {

        PowerManager powerManager = (PowerManager) context.getSystemService(context.POWER_SERVICE);
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = powerManager.isInteractive();
        } else {
            result = powerManager.isScreenOn();
        }
        return result;
    }

    /**
     * Formats a byte count with at most two decimals in B, KB, MB or GB, each step being 1024 of
     * the smaller unit.
     */
    public static String getFileSize(long size) {
        String result = "";
        DecimalFormat decimalFormat = new DecimalFormat(".##");
        long l1 = size / 1024L;
        // Thresholds are strictly greater than 1024 of the smaller unit: 1024 bytes prints "1024
        // B", 1536 bytes prints "1.5 KB  ", and GB starts at 1025 MB. The scaled results carry two
        // trailing spaces; the plain byte result has none.
        if (size / (1024L * 1024L) > 1024L) {
            result = decimalFormat.format(size / 1024.0D / 1024.0D / 1024.0D) + " " + "GB" + "  " + "";
        } else if (l1 > 1024L) {

            result = decimalFormat.format(size / 1024.0D / 1024.0D) + " " + "MB" + "  " + "";
        } else if (size > 1024L) {
            result = decimalFormat.format(size / 1024.0D) + " " + "KB" + "  " + "";
        } else {
            result = size + " " + "B";
        }
        return result;
    }

    /**
     * The extension is taken from the file URI built from path. When there is none, MimeTypeMap
     * receives an empty extension and returns null; an unknown extension also gives null.
     */
    public static String getMimeType(String path) {

        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        if (extension != null)
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        return null;
    }


    /**
     * Moves each item between its old and new paths: with isDecrypt from the new path back to the
     * old one, otherwise from the old path to the new one. Items whose source is missing are
     * skipped. The list is returned as passed, with items updated in place. Because the try wraps
     * the whole loop, a SQLException or IOException stops processing of the remaining items.
     */
    public static ArrayList<HideOthers> hideOthers(ArrayList<HideOthers> hide_others, Context context, boolean isDecrypt) {

        try {
            if (hide_others != null) {


                for (HideOthers others : hide_others) {

                    File from, to;
                    if (isDecrypt) {
                        from = new File(others.getNewPathUrl());
                    } else {
                        from = new File(others.getOldPathUrl());
                    }
                    if (from.exists()) {
                        if (isDecrypt) {
                            to = new File(others.getOldPathUrl());
                        } else {
                            to = new File(others.getNewPathUrl());
                        }
                        // A rename only succeeds within one filesystem; when it fails, copyFile
                        // copies across and deletes the source itself.
                        boolean moved = from.renameTo(to);
                        Log.e("TAG", "hideOthers: from1: " + from.getAbsolutePath() + "\tto1: " + to.getAbsolutePath());
                        if (moved) {
                            // On the rename path the database is updated before the media store;
                            // the source path no longer holds the file at this point.
                            dbOperationsForOtherFile(from, others, isDecrypt);
                            from.delete();
                            if (isDecrypt) {
                                insSysmOtherMediaImage(others, context);
                            } else {
                                delSysmOtherMediaImage(others, context);
                            }

                        } else {
                            // On the copy path the media store is updated before the database, and
                            // only when the destination exists; if the copy left no destination,
                            // neither is changed. copyFile throws when both paths already exist,
                            // which ends the loop.
                            copyFile(from,to,context);
                            if (to.exists()) {
                                if (isDecrypt)
                                    insSysmOtherMediaImage(others, context);
                                else {
                                    delSysmOtherMediaImage(others, context);
                                }
                                dbOperationsForOtherFile(from, others, isDecrypt);
                            }
                        }

                    }


                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return hide_others;
    }

    /**
     * Hiding creates a new row for the item; restoring deletes the row with the item's otherId.
     * Each DAO error is printed and swallowed, so the declared SQLException can come only from
     * getHideOthersDao. Reads the static databaseHelper, which getDatabaseHelper must have set.
     */
    public static void dbOperationsForOtherFile(File from, HideOthers others, boolean isDecrypt) throws SQLException {
        Dao<HideOthers, Integer> daoHideOthers = databaseHelper.getHideOthersDao();
        String destFile = from.getPath();


        if (!isDecrypt) {

            try{
                daoHideOthers.create(others);
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }

        } else {

            try {
                daoHideOthers.deleteById(others.otherId);

            } catch (SQLException e) {

                e.printStackTrace();

            }
        }

    }


    /**
     * Registers the restored file at its old path in both the images table and the video table
     * with identical values, so one file can get two rows. The id left on others is the video
     * row's when that insert returns a URI, otherwise the image row's. Unlike insSysMediaImage,
     * insert errors are not caught here and reach the caller.
     */
    public static void insSysmOtherMediaImage(HideOthers others, Context context) {
        ContentResolver resolver = context.getContentResolver();
        File file = new File(others.getOldPathUrl());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, others.getDisplayName().contains(".") ? others.getDisplayName().substring(0, others.getDisplayName().lastIndexOf(".")) : others.getDisplayName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, others.getDisplayName());
        values.put(MediaStore.MediaColumns.DATA, others.getOldPathUrl());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, others.getMimeType());
        Uri picUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        if (picUri != null) {
            others.setId(ContentUris.parseId(picUri));
        }


        ///VIDEO DATA INSERT IN DB
        ContentResolver videoContentResolver = context.getContentResolver();
        File videoFile = new File(others.getOldPathUrl());
        ContentValues videoContentValues = new ContentValues();
        videoContentValues.put(MediaStore.Images.Media.TITLE, others.getDisplayName().contains(".") ? others.getDisplayName().substring(0, others.getDisplayName().lastIndexOf(".")) : others.getDisplayName());
        videoContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, others.getDisplayName());
        videoContentValues.put(MediaStore.MediaColumns.DATA, others.getOldPathUrl());
        videoContentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, videoFile.lastModified() / 1000);
        videoContentValues.put(MediaStore.MediaColumns.SIZE, videoFile.length());
        videoContentValues.put(MediaStore.MediaColumns.MIME_TYPE, others.getMimeType());
        Uri videoUri = videoContentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoContentValues);

        if (videoUri != null) {
            others.setId(ContentUris.parseId(videoUri));
        }

    }

    /**
     * Images and Video rows are matched by the file's original path, so only the rows for this
     * file are removed. Thumbnail rows are matched by otherId. Returns the
     * same object.
     */
    public static HideOthers delSysmOtherMediaImage(HideOthers others, Context context) {
        ContentResolver resolver = context.getContentResolver();
        // hideOthers calls this while hiding, after the file has left its old path; the numbers of
        // deleted rows are ignored.
        resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{String.valueOf(others.getOldPathUrl())});
        resolver.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{String.valueOf(others.otherId)});
        resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{String.valueOf(others.getOldPathUrl())});
        resolver.delete(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(others.otherId)});
        return others;
    }

    /**
     * Stamps the move time in epoch milliseconds, then inserts through the static databaseHelper,
     * which getDatabaseHelper must have set. A failed insert is printed and then thrown as the
     * declared SQLException.
     */
    public static void addToTrashInDB(Trash trach) throws SQLException {
        // The stamp is set before the insert, so it stays on the object even when the insert
        // fails.
        trach.setMoveDate((new Date()).getTime());
        Dao<Trash, Integer> trashPhotoDao = databaseHelper.getTrashDao();
        try {
            trashPhotoDao.create(trach);
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }

    }


}
