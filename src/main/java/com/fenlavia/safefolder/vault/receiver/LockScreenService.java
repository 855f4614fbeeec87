/*
 * The service lives from its first start until it is stopped. onCreate promotes it to the
 * foreground on API 26+ and registers screenReceiver. onDestroy unregisters the receiver and
 * removes the notification, and START_STICKY asks the system to recreate the service after it is
 * killed. Because registration happens in onCreate, repeated start requests never register the
 * receiver twice.
 */
package com.fenlavia.safefolder.vault.receiver;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.settings.LockScreenActivity;
import com.fenlavia.safefolder.vault.util.Utility;

/**
 * Runs while slide to unlock is on (ScreenLockActivity): shows LockScreenActivity each time the
 * screen is turned off and on again. Screen broadcasts reach only receivers registered at run time.
 */
public class LockScreenService extends Service {

	/**
	 * Set on SCREEN_OFF and cleared on the next SCREEN_ON, so only an off-then-on pair opens the
	 * lock screen. A SCREEN_ON with no preceding off seen by this receiver opens nothing.
	 */
	private boolean screenOff;

	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				screenOff = true;
			} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && screenOff) {
				screenOff = false;
				Intent lock = new Intent(context, LockScreenActivity.class);
				lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lock);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// ScreenLockActivity starts this service with startForegroundService from API 26.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String NOTIFICATION_CHANNEL_ID = Utility.createNotificationChannel(this);

			Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
					.setContentText(getString(R.string.screen_lock_slide_to_unlock))
					.setContentTitle(getString(R.string.app_name))
					.setCategory(Notification.CATEGORY_SERVICE)
					.setSmallIcon(R.mipmap.ic_safe_folder)
					.build();
			// Must follow startForegroundService within the system's time limit. Id 102 is fixed,
			// so a recreated service replaces the same notification.
			startForeground(102, notification);
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		stopForeground(true);
		super.onDestroy();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only ever started, never bound.
		return null;
	}
}
