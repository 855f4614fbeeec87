/*
 * Keeps the app-list table in step with installs and removals, and restarts background services. A
 * removal deletes the package's row. An install inserts a row with the package's label and version
 * and, when the notify-new-install preference is on, shows a full-screen overlay asking whether to
 * lock the new app. Both package cases do nothing while the current password is empty, and both
 * ignore updates. The overlay steps share instance fields and must run in the order initView,
 * setViewText, show.
 */
package com.fenlavia.safefolder.vault.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.appLock.AppListService;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.AppListInfo;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.settings.SettingActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class PackageAddReceiver extends BroadcastReceiver implements View.OnKeyListener {
	public static final String TAG = PackageAddReceiver.class.getName();
	/**
	 * mNewAddAppName holds the new package's name, not its label. mNewAddAppPackageName is set
	 * only when setViewText finds that package among the installed ones, and it names the row the
	 * Add button locks.
	 */
	private String mNewAddAppName, mNewAddAppPackageName;
	Context context;
	Dao<AppListInfo, Integer> appListInfoDao;
	/**
	 * Filled from the package lookup. If that lookup throws, they keep their current values, which
	 * start at 0 and null.
	 */
	int versionCode = 0;
	String versionName = null;
	boolean empty;
	private WindowManager mWindowManger;
	private WindowManager.LayoutParams mLayoutParams;
	private View mDialogView;
	private Button mTextAdd;
	private Button mTextCancel;
	private TextView mTextAppName;
	private DatabaseHelper dbHelper = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String newAddAppName;
		this.context = context;

		String action = intent.getAction();
		switch (action) {
			case Intent.ACTION_PACKAGE_REMOVED:
				try {
					empty = new PrefUtils(context).isCurrentPasswordEmpty();
					if (!empty) {
						// For a data Uri such as package:com.example.notes this yields
						// com.example.notes.
						String packageName = intent.getData().getEncodedSchemeSpecificPart();
						// Skips this app's own package and any update, since an update sends a
						// removal followed by an add; this way the row survives an upgrade.
						if (!packageName.contains(context.getPackageName()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
							appListInfoDao = getHelper().getAppListInfoDao();
							DeleteBuilder<AppListInfo, Integer> deleteBuilder = appListInfoDao.deleteBuilder();
							deleteBuilder.where().eq("package_name", packageName);
							appListInfoDao.delete(deleteBuilder.prepare());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Intent.ACTION_PACKAGE_ADDED:
				empty = new PrefUtils(context).isCurrentPasswordEmpty();
				if (!empty) {
					String applicationName = null;
					PackageManager mPackageManager = context.getPackageManager();
					newAddAppName = intent.getDataString();
					String packageName = intent.getData().getEncodedSchemeSpecificPart();
					// Update broadcasts are skipped here too, so an upgrade does not insert a
					// second row for the same package.
					if (context != null && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
						try {
							ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(packageName, 0);
							// Falls back to the label "(unknown)" when no ApplicationInfo is
							// returned. If the lookup throws, applicationName stays null and is
							// stored that way.
							applicationName = (String) (applicationInfo != null ? mPackageManager.getApplicationLabel(applicationInfo) : "(unknown)");
							PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
							versionCode = info.versionCode;
							versionName = info.versionName;

						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						try {
							appListInfoDao = getHelper().getAppListInfoDao();
							AppListInfo appListInfo = new AppListInfo(packageName, applicationName, false, String.valueOf(versionCode), versionName, 1);
							appListInfoDao.create(appListInfo);
						} catch (SQLException e) {
							e.printStackTrace();
						}
						if (new PrefUtils(context).getBoolean(R.string.pref_key_notify_new_install)) {
							// strip the "package:" prefix of the data string
							mNewAddAppName = newAddAppName.substring(8, newAddAppName.length()).trim();
							initView();
							setViewText();
							show(context);
						}
					}
				}
				break;
			case Intent.ACTION_BOOT_COMPLETED:
			case Intent.ACTION_SCREEN_ON:
			case "restartService":
				Log.i(TAG, "onReceive: restartService");
				if (new PrefUtils(context).getBoolean(R.string.pref_is_service_running)) {
					try {
						// From API 26 a background start must go through startForegroundService,
						// and the service must then call startForeground itself.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							context.startForegroundService(new Intent(context.getApplicationContext(), AppListService.class));
						} else {
							context.startService(new Intent(context.getApplicationContext(), AppListService.class));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// slide to unlock (ScreenLockActivity) keeps LockScreenService running
				if (PrefUtils.getPrefIsOpen(context)) {
					ContextCompat.startForegroundService(context, new Intent(context.getApplicationContext(), LockScreenService.class));
				}
				break;

		}
	}

	/**
	 * Inflates the dialog and builds its window parameters. It must run before setViewText and
	 * show, which use the views and parameters set here.
	 */
	private void initView() {
		mWindowManger = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_lock, null);
		mTextAdd = mDialogView.findViewById(R.id.dialog_add_lock_add);
		mTextCancel = mDialogView.findViewById(R.id.dialog_add_lock_cancel);
		mTextAppName = mDialogView.findViewById(R.id.dialog_add_lock_appName);
		mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
						| WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		mLayoutParams.gravity = Gravity.CENTER;
		// The window has no FLAG_NOT_FOCUSABLE, so with focus allowed in touch mode the view
		// receives key events and the back key reaches onKey.
		mDialogView.setOnKeyListener(this);
		mDialogView.setFocusableInTouchMode(true);
		setOnClickListener();
		createLockPackageAddedScreenAnalyticsEvent();
	}

	/**
	 * Scans the installed packages for an exact match on mNewAddAppName. With no match, the text
	 * stays as inflated and mNewAddAppPackageName stays unset.
	 */
	private void setViewText() {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);

		for (int i = 0, size = packageInfoList.size(); i < size; i++) {
			if (packageInfoList.get(i).packageName.equals(mNewAddAppName)) {
				String applicationName = packageInfoList.get(i).applicationInfo.loadLabel(context.getPackageManager()).toString();
				mNewAddAppPackageName = packageInfoList.get(i).applicationInfo.packageName;
				// An empty label falls back to generic text, giving for example: Do you want to
				// lock 'Newly installed application' app?
				if (applicationName == null || applicationName.length() == 0) {
					applicationName = "Newly installed application";
				}
				mTextAppName.setTypeface(Typeface.DEFAULT_BOLD);
				mTextAppName.setText("Do you want to lock " + "'" + applicationName + "'" + " app?");
				break;
			}
		}
	}

	private void setOnClickListener() {
		mTextAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Sets islocked on each row whose package_name matches. A failed update is
					// only logged, and the dialog closes anyway.
					UpdateBuilder<AppListInfo, Integer> updateBuilder = getHelper().getAppListInfoDao().updateBuilder();
					updateBuilder.where().eq("package_name", mNewAddAppPackageName);
					updateBuilder.updateColumnValue("islocked", true);
					updateBuilder.update();
					createLockPackageAddedAnalyticsEvent(mNewAddAppPackageName);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				dismiss();

			}
		});
		mTextCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	private void show(Context context) {
		try {
			// Without overlay permission the dialog is never added. Exceptions from addView are
			// logged instead of ending the receiver.
			if (SettingActivity.canDrawOverlayViews(context)) {
				mWindowManger.addView(mDialogView, mLayoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismiss() {
		// The isShown check makes dismissing a view that was never added, or was already removed,
		// do nothing instead of throwing.
		if (mDialogView != null && mDialogView.isShown()) {
			mWindowManger.removeViewImmediate(mDialogView);
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Runs for both key down and key up. Back dismisses on the first event, and on the second
		// the view is already gone. Returning true consumes every key while the dialog has focus.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				dismiss();
				break;
		}
		return true;

	}


	private DatabaseHelper getHelper() {
		// Fetched once per receiver instance from OpenHelperManager, then reused by the removal
		// and install branches and by the Add button.
		if (dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return dbHelper;
	}

	/**
	 * Builds a PackageAdded event whose properties map app to the locked package, e.g.
	 * {app=com.example.notes}, and hands it to a new AnalyticsTrackerManager.
	 */
	public void createLockPackageAddedAnalyticsEvent(String packageName) {
		TrackerModel trackerModel = new TrackerModel();
		trackerModel.setEvent_category("PackageAdded");
		trackerModel.setEvent_names("PackageAdded");
		HashMap<String, String> map = new HashMap<>();
		map.put("app", packageName);
		trackerModel.setEvent_properties(map);
		AnalyticsTrackerManager manager = new AnalyticsTrackerManager(context, trackerModel);

	}


	/**
	 * Same pattern as the lock event, but with category Screen and property view=true. initView
	 * calls it each time the dialog is built.
	 */
	public void createLockPackageAddedScreenAnalyticsEvent() {
		TrackerModel trackerModel = new TrackerModel();
		trackerModel.setEvent_category("Screen");
		trackerModel.setEvent_names("PackageAdded");
		HashMap<String, String> map = new HashMap<>();
		map.put("view", "true");
		trackerModel.setEvent_properties(map);
		AnalyticsTrackerManager manager = new AnalyticsTrackerManager(context, trackerModel);

	}
}
