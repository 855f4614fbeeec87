package com.fenlavia.safefolder.vault.appLock;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Removes the app-lock status notification when the user turned notifications off.
 */
public class NotificationAlertService {

    public static void removeNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(AppListService.NOTIFICATION_ID);
    }
}
