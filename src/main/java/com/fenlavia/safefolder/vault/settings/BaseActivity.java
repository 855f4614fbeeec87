package com.fenlavia.safefolder.vault.settings;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlavia.safefolder.vault.util.PrefUtils;

import java.lang.reflect.Method;

/**
 * Base of the vault screens: the instance preference store, the locker preferences that the
 * screen-lock settings share, and the overlay-permission check.
 */
public class BaseActivity extends AppCompatActivity {

    public static SharedPreferences localSharedPreferences;
    protected PrefUtils prefUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefUtils = new PrefUtils(this);
    }

    /**
     * Below 21 permission is assumed. Above 23 the Settings API is used. 21 to 23 fall back to
     * the system-alert-window app op (24).
     */
    public static boolean canDrawOverlayViews(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        if (Build.VERSION.SDK_INT > 23) {
            return Settings.canDrawOverlays(context);
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
            return ((Integer) checkOp.invoke(appOpsManager, 24, Binder.getCallingUid(),
                    context.getApplicationContext().getPackageName())) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
