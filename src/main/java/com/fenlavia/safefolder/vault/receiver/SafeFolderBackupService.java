/*
 * Copies the app's database file safeFolder.db to a hidden folder on external storage.
 * startActionBackup launches the service, as a foreground service from API 26, and onCreate posts
 * the notification this needs. onHandleIntent then runs on the IntentService worker thread and
 * copies only for ACTION_BACKUP, after which the service stops itself.
 */
package com.fenlavia.safefolder.vault.receiver;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class SafeFolderBackupService extends IntentService {

	/**
	 * Only intents carrying this action lead to a copy in onHandleIntent.
	 */
	private static final String ACTION_BACKUP = "mysecretfolder.action.BACKUP";

	public SafeFolderBackupService() {
		super("SafeFolderBackupService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String NOTIFICATION_CHANNEL_ID = Utility.createNotificationChannel(this);

				Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
						.setContentText("Start Backup task")
						.setContentTitle("Safe Folder")
						.setCategory(Notification.CATEGORY_SERVICE)
						.setSmallIcon(R.mipmap.ic_safe_folder)
						.setPriority(NotificationCompat.PRIORITY_HIGH)
						.build();
				// Needed after startForegroundService. A failure here is only logged, and the
				// backup still runs.
				startForeground(101, notification);

			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startActionBackup(Context context) {
		try {
			Intent intent = new Intent(context, SafeFolderBackupService.class);
			intent.setAction(ACTION_BACKUP);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(intent);
			} else {
				context.startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_BACKUP.equals(action)) {
				takeAllHideImagesBackup(this);
			}
		}
	}

	private void takeAllHideImagesBackup(Context context) {
		try {
			File sd = Environment.getExternalStorageDirectory();

			// Nothing is copied when the external storage root is not writable, for instance
			// without storage permission.
			if (sd.canWrite()) {
				File currentDB = context.getDatabasePath("safeFolder.db");
				String currentDBPath = currentDB.getAbsolutePath();
				// Resolves to <external root>/.SafeFolderVaultApplock/safeFolder.db. The leading
				// dot hides the folder by the usual dot-file convention.
				String backupDBPath = sd + File.separator + ".SafeFolderVaultApplock/safeFolder.db";
				File backupDB = new File(backupDBPath);
				backupDB.getParentFile().mkdirs();
				if (currentDB.exists()) {
					// FileOutputStream truncates any earlier backup, so each run overwrites it.
					// Try-with-resources closes both channels even when the transfer fails.
					try (FileChannel src = new FileInputStream(currentDB).getChannel();
						 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
						dst.transferFrom(src, 0, src.size());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
