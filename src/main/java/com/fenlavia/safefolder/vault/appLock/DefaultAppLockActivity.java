/*
 * Walks the user through turning on app locking. It lists apps through DefaultAppLockAdapter and
 * only enables locking once both the overlay and usage-access permissions are held; at that point
 * it writes default lock preferences, starts AppListService and closes. Permissions are requested
 * by sending the user to system settings with request codes 1010 and 10121. onActivityResult
 * catches the return from usage access and runs the same setup before opening MainActivity. The
 * adapter reports loading through the OnEventListener callbacks, which swap the progress bar for
 * the list and button. The ORMLite helper is created lazily and released in onDestroy, which also
 * starts a backup.
 */
package com.fenlavia.safefolder.vault.appLock;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.adapter.DefaultAppLockAdapter;
import com.fenlavia.safefolder.vault.adapter.OnEventListener;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.util.HashMap;
import java.util.List;

public class DefaultAppLockActivity extends BaseActivity implements OnEventListener {

    /**
     * Request code for the usage-access settings screen; onActivityResult finishes setup only for
     * this code.
     */
    public static final int REQUEST_CODE = 1010;
    /**
     * Request code for the overlay-permission screens opened from checkDrawOverlayPermission.
     */
    public static final int REQUEST_CODE_OVERLAY = 10121;
    private static final String TAG = "DefaultAppLockActivity";
    private RecyclerView defaultAppView;
    private Button defaultLockApp;
    private ProgressBar progressBar;
    /**
     * Created on first use by getHelper and released in onDestroy, so the two must stay paired.
     */
    private DatabaseHelper dbHelper = null;
    private PrefUtils prefUtils;
    private boolean isOpenSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_lock);
        prefUtils = new PrefUtils(this);
        progressBar = findViewById(R.id.progressBar);
        defaultAppView = findViewById(R.id.default_app_list_recycler_view);
        defaultLockApp = findViewById(R.id.default_lock_app);
        defaultAppView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        defaultAppView.setLayoutManager(mLayoutManager);
        // Passing this activity as the listener lets the adapter call startLoading and
        // onLoadComplete while it fills the list.
        final DefaultAppLockAdapter mAdapter = new DefaultAppLockAdapter(this, this, getHelper());
        defaultAppView.setAdapter(mAdapter);
        // With isFromLock false, the dialog appears only if overlay drawing is not yet allowed.
        checkDrawOverlayPermission(this, false);

        ClickShrinkUtils.applyClickShrink(defaultLockApp);
        defaultLockApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overlay permission is checked before usage access. A user missing both is first
                // sent to the overlay dialog, forced open by isFromLock true, and must tap again
                // for usage access.
                if (!BaseActivity.canDrawOverlayViews(DefaultAppLockActivity.this)) {
                    checkDrawOverlayPermission(DefaultAppLockActivity.this, true);
                    Toast.makeText(DefaultAppLockActivity.this, "Please give permission of overlay.", Toast.LENGTH_SHORT).show();
                } else if (!checkUsageStatsPermission(DefaultAppLockActivity.this)) {
                    getUsagePermission();
                } else {
                    // These four preference writes also appear in onActivityResult, so both
                    // completion paths leave the same defaults.
                    prefUtils.put(R.string.pref_key_vibrate, true).apply();
                    PrefUtils.setPrefIntruder(DefaultAppLockActivity.this, true);
                    PrefUtils.setPrefDefaultApps(DefaultAppLockActivity.this, true);
                    prefUtils.put(R.string.pref_key_notify_new_install, true).apply();
                    // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from firing on this
                    // activity as the list screen opens over it.
                    DefaultAppLockActivity.this.startActivity(new Intent(DefaultAppLockActivity.this, ApplicationListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                    try {
                        // From Android O the service has to be started as a foreground service.
                        // Any exception from starting it is only printed, and the activity still
                        // finishes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(new Intent(getApplicationContext(), AppListService.class));
                        } else {
                            startService(new Intent(getApplicationContext(), AppListService.class));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DefaultAppLockActivity.this.finish();
                }
            }
        });
        createAnalyticsEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted. The permission is queried again, so returning from settings
        // without granting it does nothing here.
        if (requestCode == REQUEST_CODE && checkUsageStatsPermission(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(getApplicationContext(), AppListService.class));
            } else {
                startService(new Intent(getApplicationContext(), AppListService.class));
            }
            PrefUtils prefUtils = new PrefUtils(DefaultAppLockActivity.this);
            prefUtils.put(R.string.pref_key_vibrate, true).apply();
            PrefUtils.setPrefIntruder(DefaultAppLockActivity.this, true);
            PrefUtils.setPrefDefaultApps(DefaultAppLockActivity.this, true);
            prefUtils.put(R.string.pref_key_notify_new_install, true).apply();

            startActivity(new Intent(DefaultAppLockActivity.this, MainActivity.class));
            finish();
        }

        // The result of canDrawOverlayViews is not stored or acted on in this branch.
        if (requestCode == REQUEST_CODE_OVERLAY) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    BaseActivity.canDrawOverlayViews(getApplicationContext());
                }
            } else
                BaseActivity.canDrawOverlayViews(getApplicationContext());
        }
    }

    /**
     * The dialog's cancel button only dismisses it. The permit button opens the usage-access
     * settings screen and, on top of it, shows a short-lived helper overlay.
     */
    public void getUsagePermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (!checkUsageStatsPermission(this)) {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setIcon(R.mipmap.ic_safe_folder)
                        .setMessage(R.string.app_permission_usage_alert)
                        .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.permit, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The field is set here and not read anywhere in this file.
                                isOpenSetting = true;
                                try {
                                    final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                    DefaultAppLockActivity.this.startActivityForResult(intent, REQUEST_CODE);
                                    try {
                                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                        final View overlayView = inflater.inflate(R.layout.app_usage_permission, null);
                                        // The layout is translucent and not focusable, so touches
                                        // and keys pass through to the settings screen beneath.
                                        // TYPE_APPLICATION_OVERLAY is used from O on, and the
                                        // older system overlay type before that.
                                        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                                        : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                                PixelFormat.TRANSLUCENT);
                                        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                        windowManager.addView(overlayView, params);
                                        // Removes the helper overlay after 4000 ms.
                                        // IllegalArgumentException is swallowed in case the view
                                        // is no longer attached by then.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    windowManager.removeView(overlayView);
                                                } catch (IllegalArgumentException ignore) {
                                                }
                                            }
                                        }, 4000);

                                    } catch (Exception e) {
                                        // Adding the overlay can throw when drawing over other
                                        // apps is not allowed, so the user is sent to the
                                        // overlay-permission dialog instead.
                                        checkDrawOverlayPermission(DefaultAppLockActivity.this, true);
                                        Log.e(TAG, "--getUsagePermission" + e.getMessage());
                                    }
                                    dialog.dismiss();
                                } catch (ActivityNotFoundException e) {
                                    // When no activity handles the usage-access action, the
                                    // general settings screen is opened with the same request
                                    // code, and the same helper overlay is shown.
                                    DefaultAppLockActivity.this.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), REQUEST_CODE);
                                    try {
                                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                        final View overlayView = inflater.inflate(R.layout.app_usage_permission, null);
                                        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                                        : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                                PixelFormat.TRANSLUCENT);
                                        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                        windowManager.addView(overlayView, params);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                windowManager.removeView(overlayView);
                                            }
                                        }, 4000);
                                    } catch (Exception e1) {
                                        checkDrawOverlayPermission(DefaultAppLockActivity.this, true);
                                        Log.e(TAG, "--getUsagePermission" + e1.getMessage());
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "startActivity exception ACTION_USAGE_ACCESS_SETTINGS" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setCancelable(false)
                        .show();

            }
        }
    }

    /**
     * Judges access by whether daily usage stats from time 0 to now come back non-empty. Without
     * usage access the query returns an empty list, giving false. Below Lollipop this returns
     * true.
     */
    public boolean checkUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm;
            usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());
            return !stats.isEmpty();
        } else {
            return true;
        }
    }

    @Override
    public void onDirtyStateChanged(boolean isDirty) {

    }

    @Override
    public void onLoadComplete() {
        // Called by the adapter once its list is ready. It hides the progress bar and shows the
        // list and the lock button.
        progressBar.setVisibility(View.GONE);
        defaultAppView.setVisibility(View.VISIBLE);
        defaultLockApp.setVisibility(View.VISIBLE);
    }

    @Override
    public void startLoading() {
        // The opposite of onLoadComplete. It hides the lock button while loading so it cannot be
        // tapped before the list exists.
        progressBar.setVisibility(View.VISIBLE);
        defaultAppView.setVisibility(View.GONE);
        defaultLockApp.setVisibility(View.GONE);
    }

    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            // OpenHelperManager counts helper references, so each getHelper here is balanced by
            // one releaseHelper in onDestroy.
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        // A backup is started each time this screen is destroyed, before the helper is released.
        SafeFolderBackupService.startActionBackup(DefaultAppLockActivity.this);
        super.onDestroy();
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    public void checkDrawOverlayPermission(final Context context, boolean isFromLock) {
        // The dialog appears when overlay drawing is not allowed, or always when isFromLock is
        // true, as from the lock button.
        if (!BaseActivity.canDrawOverlayViews(context) || isFromLock) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setIcon(R.mipmap.ic_safe_folder)
                    .setMessage(R.string.app_permission_overlay_alert)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + context.getApplicationContext().getPackageName()));
                                // Opens the overlay setting for this package. Without that screen
                                // it falls back to the app's details page, and then to general
                                // settings.
                                DefaultAppLockActivity.this.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                                dialog.dismiss();
                            } catch (android.content.ActivityNotFoundException anfe) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    DefaultAppLockActivity.this.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                                } catch (Exception e) {
                                    // Request code 0 matches neither branch of onActivityResult,
                                    // so returning from general settings triggers no follow-up.
                                    DefaultAppLockActivity.this.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                                }
                            }
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Builds a screen-view event with category "Screen", this activity's name and view=true, and
     * passes it to AnalyticsTrackerManager through its constructor; the instance is not kept.
     */
    public void createAnalyticsEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("DefaultAppLockActivity");
        HashMap<String, String> attribute = new HashMap<>();
        attribute.put("view", "true");
        trackerModel.setEvent_properties(attribute);
        AnalyticsTrackerManager analyticsTrackerManager = new AnalyticsTrackerManager(this, trackerModel);
    }
}
