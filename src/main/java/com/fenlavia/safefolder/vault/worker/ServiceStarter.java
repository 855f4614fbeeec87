/*
 * Starts AppListService with a call chosen by Android version. From Android O onward it uses a
 * foreground-service start, which obliges the service to call startForeground shortly afterwards;
 * older versions use a plain startService.
 */
package com.fenlavia.safefolder.vault.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.fenlavia.safefolder.vault.appLock.AppListService;

public class ServiceStarter {

    public static void startService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, new Intent(context, AppListService.class));
        } else {
            context.startService(new Intent(context, AppListService.class));
        }
    }
}
