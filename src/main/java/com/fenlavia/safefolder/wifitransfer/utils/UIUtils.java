/*
 * Keeps at most one app-wide progress dialog in a static field. Showing a new one first dismisses
 * the old one. Hiding drops the reference even when dismiss throws.
 */
package com.fenlavia.safefolder.wifitransfer.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.fenlavia.safefolder.wifitransfer.base.BaseApplication;

public class UIUtils {
    private static ProgressDialog progressDialog;

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    public static void showProgressDialog(Context context, String message) {
        // Called first so a second show never leaves the earlier dialog on screen with no
        // reference left to dismiss it.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }
}
