package com.fenlavia.safefolder.wifitransfer.utils;

import android.util.Log;

import com.fenlavia.safefolder.wifitransfer.conf.Constants;

/**
 * Log helper of the transfer module: writes only while Constants.DEBUG is on, and times a stretch
 * of work between msgStartTime and elapsed.
 */
public class LogUtils {
    private static final String TAG = "WifiTransfer";
    private static long startTime;

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (Constants.DEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (Constants.DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (Constants.DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (Constants.DEBUG) Log.e(tag, String.valueOf(msg));
    }

    /** Statistics line. */
    public static void s(String msg) {
        if (Constants.DEBUG) Log.i(TAG + "-S", String.valueOf(msg));
    }

    /** Statistics line at the end of a session. */
    public static void sf(String msg) {
        if (Constants.DEBUG) Log.i(TAG + "-SF", String.valueOf(msg));
    }

    public static void msgStartTime(String msg) {
        startTime = System.currentTimeMillis();
        i(msg);
    }

    public static void elapsed(String msg) {
        i(msg + " " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
