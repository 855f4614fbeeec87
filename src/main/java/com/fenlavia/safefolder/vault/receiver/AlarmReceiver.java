package com.fenlavia.safefolder.vault.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.SplashActivity;
import com.fenlavia.safefolder.vault.model.ToDoList;
import com.fenlavia.safefolder.vault.util.Utility;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getSerializableExtra("todoListId") != null) {
            ToDoList todoList = (ToDoList) intent.getSerializableExtra("todoListId");
            Toast.makeText(context, R.string.alarm_toast, Toast.LENGTH_LONG).show();
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // A device with no default alarm sound returns null here, so the notification sound
            // plays instead.
            if (notification == null) {
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_safe_folder);

            PendingIntent contentIntent = null;
            long when = System.currentTimeMillis();

            Notification notification1 = null;
            // Request code 0 with FLAG_UPDATE_CURRENT gives every alarm the same PendingIntent.
            // FLAG_IMMUTABLE is required for apps targeting API 31 and up.
            contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager myNM = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Posted on the app's channel, created here too in case nothing else has created it yet.
            String channelId = Utility.createNotificationChannel(context);
            notification1 = new NotificationCompat.Builder(context, channelId)
                    .setWhen(when).setContentText(todoList.getRemindertext())
                    .setContentTitle(todoList.getTitle()).setSmallIcon(R.mipmap.ic_safe_folder)
                    .setLargeIcon(largeIcon).setAutoCancel(true)
                    .setOnlyAlertOnce(true).setContentIntent(contentIntent).build();

            // The posting time doubles as the notification id. The cast keeps only the low 32 bits
            // of the millisecond clock, so alarms fired at different moments usually get separate
            // entries instead of replacing each other.
            myNM.notify((int) when, notification1);
        }
    }
}
