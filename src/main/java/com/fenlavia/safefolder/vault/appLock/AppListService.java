/*
 * Watches which app is in the foreground and asks LockerService to show its lock screen when an
 * app marked locked in the database comes to the front. onStartCommand runs init once, which loads
 * locked packages into lockedPackages and registers screen, package, Wi-Fi and Bluetooth
 * receivers. Polling then runs every 250 ms: before API 22 through a repeating alarm that
 * re-delivers ACTION_START, and from API 22 through a Handler loop. Each poll in getActivity
 * compares the top package with the previous one and drives onAppClose, then onAppOpen, which flip
 * per-package lock flags and start or hide the locker. On destroy, flags set by doStopSelf and
 * doRestartSelf decide whether it broadcasts a restart request or announces the stop.
 */
package com.fenlavia.safefolder.vault.appLock;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.AppListInfo;
import com.fenlavia.safefolder.vault.receiver.PackageAddReceiver;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bound clients reach this instance through LocalBinder, so their unlockApp and lockApp calls
 * change the same lockedPackages map that each poll reads.
 */
public class AppListService extends Service {


    /**
     * onStartCommand restarts a started instance on this action, or any instance when
     * EXTRA_FORCE_RESTART is true, and stops it otherwise.
     */
    public static final String ACTION_RESTART = "action_restart";

    // Polling period for both the alarm and the handler callback
    private static final long interval = 250;

    /**
     * Together with the ACTION_START intent, this identifies the alarm PendingIntent, so the one
     * stopAlarm cancels matches the one startAlarm set.
     */
    private static final int REQUEST_CODE = 10002;


    /**
     * Static so it outlives an instance; getRunIntent builds it once with flags 0 and hands back
     * the same object for both setting and cancelling the alarm.
     */
    private static PendingIntent running_intent;
    /**
     * Rows whose islocked column is true, reloaded by init and getLatestLockedApp; the screen and
     * radio receivers search it for the Wifi and Bluetooth entries.
     */
    List<AppListInfo> appListInfos = new ArrayList<>();
    /**
     * Set true on the ACTION_START path and false on ACTION_STOP and in onDestroy.
     */
    public static boolean isRunning;
    public static final String CATEGORY_STATE_EVENTS = "category_state_events";
    public static final String BROADCAST_SERVICE_STARTED = "broadcast_service_started";
    public static final String BROADCAST_SERVICE_STOPPED = "broadcast_service_stopped";
    private static final String ACTION_START = "action_start";

    private static final String ACTION_STOP = "action_stop";

    private static final String EXTRA_FORCE_RESTART = "extra_force_restart";

    /**
     * The user-visible notification is posted under this id, replacing the id-1 notification that
     * onCreate posts.
     */
    public static final int NOTIFICATION_ID = 11259186;
    /**
     * Extra put on the notification's MainActivity intent.
     */
    public static String STOP_SERVICE = "stop_service";

    private static final String TAG = "AppListService";
    private DatabaseHelper dbHelper = null;

    private ComponentName topActivity;


    /**
     * Package found by the current poll; it stays at its old value when a poll finds none.
     */
    private String topPackageName;
    /**
     * Package seen by the previous poll; getActivity reports a switch only when the new top
     * package differs from it, and screen-on resets it to an empty string.
     */
    private String lastPackageName;


    /**
     * Maps each locked package to true while it is locked and to false once it has been unlocked;
     * packages missing from the map are never guarded.
     */
    private Map<String, Boolean> lockedPackages;
    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver packageReceiver;
    /**
     * init sets this false; only when true does screen-off relock every package through lockAll.
     */
    private boolean mRelockScreenOff;
    /**
     * Delay before a closed, unlocked app is locked again; at zero setRelockTimer locks it at
     * once.
     */
    private long mShortExitMillis;
    /**
     * Runs the relock timers; it is created in init, so it exists only after init has succeeded.
     */
    private Handler mHandler;
    private ActivityManager activityManager;
    /**
     * Pending RelockRunnable for each package, kept so removeRelockTimer can cancel it when the
     * app reopens.
     */
    private Map<String, Runnable> unlockMap;
    /**
     * Read from preferences in startNotification; it also decides whether onDestroy calls
     * stopForeground.
     */
    private boolean showNotification;
    private BroadcastReceiver networkReceiver;
    private BroadcastReceiver bluetoothReceiver;
    /**
     * Created with the service object on the thread that constructs it; it runs the polling loop
     * from API 22.
     */
    private Handler handler = new Handler();
    private Runnable pollingRunnable;
    /**
     * Set only by doRestartSelf and read by onDestroy to request a new instance.
     */
    private boolean mAllowRestart;
    /**
     * Set by doStopSelf so that onDestroy announces the stop instead of asking for a restart;
     * onDestroy clears it again.
     */
    private boolean mAllowDestroy;
    /**
     * Keeps init to one run per instance, even though ACTION_START arrives on every alarm tick.
     */
    private boolean mExplicitStarted;
    PrefUtils prefUtils;

    /**
     * State of each radio when its receiver was registered; the receivers put the radio back to
     * this value when it changes while that radio is locked.
     */
    boolean isBluetoothOn;
    boolean isWifiOn;



    /**
     * Public entry that starts polling on whichever mechanism the API level selects, using the
     * given context.
     */
    public final void start(Context context) {
        startAlarm(context);
    }

    ///////////////////////////////////////////////////////////////////////////
    // AlarmManager
    ///////////////////////////////////////////

    private class RelockRunnable implements java.lang.Runnable {
        /**
         * Package to lock again when the delay posted by setRelockTimer ends; removeRelockTimer
         * cancels the runnable if the app returns first.
         */
        private final String mPackageName;

        public RelockRunnable(String packageName) {
            mPackageName = packageName;
        }

        @Override
        public void run() {
            lockApp(mPackageName);
        }
    }

    /**
     * Chooses the polling mechanism: below API 22 a repeating alarm, otherwise the in-process
     * Handler loop.
     */
    private final void startAlarm(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent ri = getRunIntent(context);

            // The first tick fires immediately, then one every interval; each tick delivers
            // ACTION_START to onStartCommand, which runs one poll.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval, ri);
        } else {
            startCallback();
        }
    }

    /**
     * Lazily builds the static PendingIntent so that later calls, from any instance, return the
     * same object.
     */
    private static final PendingIntent getRunIntent(Context context) {
        if (running_intent == null) {
            Intent ri = new Intent(context, AppListService.class);
            ri.setAction(AppListService.ACTION_START);

            running_intent = PendingIntent.getService(context, REQUEST_CODE, ri, 0);
        }
        return running_intent;
    }


    /**
     * Mirrors startAlarm's API check, so it always stops the mechanism that was started.
     */
    private final void stopAlarm(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent ri = getRunIntent(context);
            am.cancel(ri);
        } else {
            stopCallback();
        }
    }


    /**
     * Delivered as a command rather than stopping directly, so onStartCommand can clear isRunning
     * and stop the alarm before doStopSelf.
     */
    public static final void stop(Context context) {
        Intent intent = new Intent(context, AppListService.class);
        intent.setAction(ACTION_STOP);
        context.startService(intent);
    }

    /**
     * Errors while starting the service are printed and dropped, so a failed start leaves the
     * caller running normally.
     */
    public static final void restart(Context context) {
        try {
            Intent intent = new Intent(context, AppListService.class);
            intent.setAction(ACTION_RESTART);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Same as restart, but the extra lets onStartCommand restart even before init has run in this
     * instance.
     */
    public static final void forceRestart(Context context) {
        try {
            Intent intent = new Intent(context, AppListService.class);
            intent.setAction(ACTION_RESTART);
            intent.putExtra(EXTRA_FORCE_RESTART, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Hands out a fresh binder on each bind; every binder returns this same service object.
        LocalBinder mBinder = new LocalBinder();
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public AppListService getInstance() {
            return AppListService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // From Android 8 a service started with startForegroundService must call
            // startForeground promptly, so a channel and a minimal notification are set up here
            // before any command arrives.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = getString(R.string.default_notification_channel_id);
                String name = getString(R.string.default_notification_channel_name);


                NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);

                Notification notification = new NotificationCompat.Builder(this, id)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setSmallIcon(R.drawable.ic_lock_notificaion)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .build();

                // Placeholder id 1; when notifications are enabled,
                // startForegroundWithNotification later posts under NOTIFICATION_ID.
                startForeground(1, notification);
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns false before registering anything when no password is set, and onStartCommand then
     * stops the service with START_NOT_STICKY; otherwise it loads state and starts polling.
     */
    private boolean init() {
        // Nothing to lock until a password has been set
        PrefUtils utils = new PrefUtils(this);
        if (utils.isCurrentPasswordEmpty()) {
            return false;
        }
        mHandler = new Handler();

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);


        // Screen events decide when polling runs, and they re-arm the radio receivers.
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);

        // Installs and removals reach receivers declared in the manifest no more from Android 8;
        // before it the manifest's receiver gets them, and a second one would add each app twice
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            packageReceiver = new PackageAddReceiver();
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addDataScheme("package");
            registerReceiver(packageReceiver, packageFilter);
        }

        prefUtils = new PrefUtils(this);

        lockedPackages = new HashMap<>();


        unlockMap = new HashMap<>();


        try {
            // Only rows marked locked are loaded, and each enters lockedPackages as locked; a
            // failed query leaves the map empty, so no app is guarded.
            QueryBuilder<AppListInfo, Integer> qb = getHelper().getAppListInfoDao().queryBuilder();
            qb.where().eq("islocked", true);
            appListInfos = qb.query();

            if (appListInfos.size() > 0) {
                for (AppListInfo appListInfo : appListInfos) {
                    lockedPackages.put(appListInfo.getPackageName(), true);
                }
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }


        mRelockScreenOff = false;
        // The foreground notification goes up before polling begins.
        startNotification();
        startAlarm(this);


        // Tells listeners in the state-events category that the service is now active.
        Intent intent = new Intent(AppListService.BROADCAST_SERVICE_STARTED);
        intent.addCategory(AppListService.CATEGORY_STATE_EVENTS);
        sendBroadcast(intent);

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            // The current Wi-Fi state becomes the value that NetworkChangeReceiver enforces.
            isWifiOn = wifiManager.isWifiEnabled();
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter filterWiFi = new IntentFilter();
            filterWiFi.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            registerReceiver(networkReceiver, filterWiFi);
        }

        // Devices without Bluetooth return a null adapter, so no Bluetooth receiver is registered
        // on them.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            isBluetoothOn = bluetoothAdapter.isEnabled();
            bluetoothReceiver = new BluetoothChangeReceiver();
            IntentFilter filterBT = new IntentFilter();
            filterBT.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(bluetoothReceiver, filterBT);
        }


        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefUtils = new PrefUtils(this);
        // This flag must be true for onDestroy's restart branch to send its broadcast.
        prefUtils.put(R.string.pref_is_service_running, true).apply();

        // A null intent is how the system redelivers a sticky service after killing it, so it is
        // handled like an explicit start.
        if (intent == null || ACTION_START.equals(intent.getAction()) || intent.getAction() == null) {
            isRunning = true;
            if (!mExplicitStarted) {
                if (!init()) {
                    doStopSelf();
                    return START_NOT_STICKY;
                }
                mExplicitStarted = true;
            }

            // One poll; before API 22 every alarm tick arrives here.
            getActivity();



        } else if (ACTION_RESTART.equals(intent.getAction())) {
            // A restart of an instance that was never started is turned into a stop unless it is
            // forced.
            if (mExplicitStarted || intent.getBooleanExtra(EXTRA_FORCE_RESTART, false)) {
                doRestartSelf();
            } else {
                doStopSelf();
            }

        } else if (ACTION_STOP.equals(intent.getAction())) {
            // Cleared before stopping so other code sees the service as stopped right away.
            isRunning = false;
            stopAlarm(this);
            doStopSelf();
        }

        // Sticky so the system restarts the service after killing it; that delivers the null
        // intent handled above.
        return START_STICKY;
    }


    /**
     * The second argument receives the previous package name from getActivity, and onLockedAppOpen
     * does not use it.
     */
    private void onAppOpen(String packageName, String activityName) {
        if (lockedPackages == null) {
            return;
        }
        if (lockedPackages.containsKey(packageName)) {
            onLockedAppOpen(packageName, activityName);
        } else {
            Log.e(TAG, "====Not Contains Lock Key =====================");
            // Opening an unguarded app reloads the locked rows, so apps locked since init are
            // picked up.
            getLatestLockedApp();
        }
    }

    /**
     * Opens the ORMLite helper on first use; onDestroy releases it and clears the field.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }


    /**
     * Shows the locker only while the package's flag is true, and always cancels any pending
     * relock so an app reopened within the delay stays unlocked.
     */
    private void onLockedAppOpen(String packageName, String activityName) {
        boolean lockState = lockedPackages.get(packageName);
        if (lockState) {
            showLocker(packageName);
        }

        removeRelockTimer(packageName);
    }

    /**
     * The lock screen is a service command carrying the package, so LockerService can compare it
     * with the stored password.
     */
    private void showLocker(final String packageName) {
        try {

            Intent intent = LockerService.getLockIntent(this,packageName);
            intent.setAction(LockerService.ACTION_COMPARE);
            intent.putExtra(LockerService.EXTRA_PACKAGENAME,packageName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing a package that is not guarded does nothing, including the first poll, when the
     * previous package is still null.
     */
    private void onAppClose(String packageName, String newPackageName) {
        if (lockedPackages == null) {
            return;
        }
        if (!lockedPackages.containsKey(packageName)) {
            return;
        }
        onLockedAppClose(packageName, newPackageName);
    }


    /**
     * Arms the relock first, then hides the locker unless the switch is from or to this app or
     * into another guarded app, whose own locker takes over.
     */
    private void onLockedAppClose(String packageName, String newPackageName) {
        setRelockTimer(packageName);
        if (getPackageName().equals(packageName)) {
            return;
        }

        if (getPackageName().equals(newPackageName)) {
            return;
        }
        if (lockedPackages.containsKey(newPackageName)) {
            return;
        }
        LockerService.hide(this);
    }


    /**
     * Only an unlocked app needs relocking. With mShortExitMillis at zero, leaving package A sets
     * A back to true at once; otherwise a runnable is posted and recorded in unlockMap.
     */
    private void setRelockTimer(String packageName) {
        if (!lockedPackages.get(packageName)) {
            if (mShortExitMillis != 0) {
                Runnable runnable = new RelockRunnable(packageName);
                mHandler.postDelayed(runnable, mShortExitMillis);
                unlockMap.put(packageName, runnable);
            } else {
                lockApp(packageName);
            }
        }
    }


    /**
     * Removing the entry too means a later close can post a new timer without a stale one
     * remaining.
     */
    private void removeRelockTimer(String packageName) {
        if (unlockMap.containsKey(packageName)) {
            Runnable runnable = unlockMap.get(packageName);
            mHandler.removeCallbacks(runnable);
            unlockMap.remove(packageName);
        }
    }

    /**
     * Index 0 of getRunningTasks(1) is the most recent task.
     */
    private ActivityManager.RunningTaskInfo getTopTask() {
        return activityManager.getRunningTasks(1).get(0);
    }

    /**
     * Marks a guarded package as unlocked for now; unknown packages are ignored, so this cannot
     * add entries.
     */
    public void unlockApp(String packageName) {
        if (!lockedPackages.containsKey(packageName)) {
            return;
        }
        lockedPackages.put(packageName, false);
    }

    /**
     * setValue changes the values in place, so the key set is left as it was.
     */
    private void lockAll() {

        for (Map.Entry<String, Boolean> hash : lockedPackages.entrySet()) {
            hash.setValue(true);
        }
    }

    /**
     * Like unlockApp, it only updates packages already in the map.
     */
    public void lockApp(String packageName) {
        if (!lockedPackages.containsKey(packageName)) {
            return;
        }
        lockedPackages.put(packageName, true);
    }

    /**
     * The runnable polls and then posts itself again, so it runs every interval until stopCallback
     * removes it. Call stopCallback before starting again, since each call replaces
     * pollingRunnable and stopCallback removes only that one.
     */
    public void startCallback() {
        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                getActivity();
                handler.postDelayed(this, interval);
            }
        };

        handler.post(pollingRunnable);
    }


    public void stopCallback() {
        if (handler != null && pollingRunnable != null) {
            handler.removeCallbacks(pollingRunnable);
        }
    }


    /**
     * Unregisters the receivers, then takes one of three paths: a requested restart, an unplanned
     * end that also asks for a restart, or a planned stop that is announced.
     */
    @Override
    public void onDestroy() {
        isRunning = false;
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
        // Both radio receivers are removed; the screen and package receivers are handled just
        // above.
        unregisterReceiver(true, true);

        // Leaves foreground only when startForegroundWithNotification posted the user-visible
        // notification.
        if (showNotification) {
            stopForeground(true);
        }

        // Set only by doRestartSelf. The restart fires once because the flag is cleared here. The
        // broadcast starts a fresh instance, which loads the current locked set; this one stops
        // polling, or it would go on locking with its old set.
        if (mAllowRestart && prefUtils.getBoolean(R.string.pref_is_service_running, false)) {
            Intent restartRun = new Intent("restartService");
            restartRun.setPackage(getPackageName());
            sendBroadcast(restartRun);
            stopAlarm(this);
            mAllowRestart = false;
        } else if (!mAllowDestroy) {
            Intent restartRun = new Intent("restartService");
            restartRun.setPackage(getPackageName());
            sendBroadcast(restartRun);
            stopAlarm(this);
        } else {
            Intent intent = new Intent(AppListService.BROADCAST_SERVICE_STOPPED);
            intent.addCategory(AppListService.CATEGORY_STATE_EVENTS);
            sendBroadcast(intent);

        }
        // Releases the ORMLite helper once per acquisition, so the next getHelper call opens a new
        // one.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        // Cleared so the next destroy of a reused flag set asks for a restart again unless
        // doStopSelf runs first.
        mAllowDestroy = false;
        super.onDestroy();
    }

    /**
     * The order matters: polling stops, the restart flag is cleared and the destroy flag is set
     * before stopSelf triggers onDestroy, which then takes its announcing branch.
     */
    private void doStopSelf() {
        stopAlarm(this);
        mAllowRestart = false;
        mAllowDestroy = true;

        stopForeground(true);
        stopSelf();
    }

    /**
     * Unlike doStopSelf, it leaves polling running here and lets onDestroy's first branch stop it
     * after broadcasting.
     */
    private void doRestartSelf() {
        // onDestroy sees this flag and has a fresh instance started.
        mAllowRestart = true;
        stopSelf();
    }


    /**
     * The notification setting is read once per init, and when it is off any notification from
     * NotificationAlertService is removed.
     */
    private void startNotification() {
        PrefUtils preferences = new PrefUtils(this);
        showNotification = preferences.getBoolean(R.string.pref_key_show_notification, false);
        startForegroundWithNotification();
        if (!showNotification) {
            NotificationAlertService.removeNotification(this);
        }
    }

    /**
     * Posts nothing unless showNotification is set, so the id-1 notification from onCreate stays
     * in place when notifications are off.
     */
    private void startForegroundWithNotification() {
        if (showNotification) {
            boolean hideIcon = new PrefUtils(this)
                    .getBoolean(R.string.pref_key_hide_notification_icon, false);
            // When the icon is hidden, minimum priority keeps the notification out of the status
            // bar on versions that honour priority.
            int priority = hideIcon ? Notification.PRIORITY_MIN : Notification.PRIORITY_DEFAULT;

            final Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.putExtra(STOP_SERVICE, true);

            // Tapping opens MainActivity with STOP_SERVICE set; FLAG_UPDATE_CURRENT refreshes the
            // extras of an existing intent with request code 2001.
            final PendingIntent pIntent = PendingIntent.getActivity(this, 2001, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            String contentTitle = getString(R.string.notification_lock_title);
            final String contentText = getString(R.string.notification_state_locked);

            Notification notification;


            NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this,
                    getString(R.string.default_notification_channel_id));
            nBuilder.setSmallIcon(R.drawable.ic_lock);
            nBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_safe_folder));
            nBuilder.setContentTitle(contentTitle);
            nBuilder.setContentText(contentText);
            nBuilder.setContentIntent(pIntent);
            nBuilder.setPriority(priority);
            nBuilder.setAutoCancel(true);

            notification = nBuilder.build();
            startForeground(NOTIFICATION_ID, notification);




        }
    }

    /**
     * One poll: it finds the top package and, when it differs from the last one, reports a close
     * of the old package followed by an open of the new one.
     */
    private void getActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topPackageName = getTopActivtyFromLolipopOnwards();
        } else {

            // Before API 21 the top task's activity gives the package; a null topActivity leaves
            // the previous topPackageName unchanged.
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);
            topActivity = foregroundTaskInfo.topActivity;
            if(topActivity != null){
                topPackageName = topActivity.getPackageName();
            }

        }

        // No foreground package could be found, so lastPackageName is not updated and the next
        // poll compares against the same value.
        if(topPackageName == null){
            return;
        }

        // For example, with lastPackageName "A" and a top package "B", this calls
        // onAppClose("A","B") and then onAppOpen("B","A").
        if (!topPackageName.equals(lastPackageName)) {
            // When the flag is set, one switch is skipped and the flag cleared; lastPackageName
            // still moves on, so that switch is never reported.
            if (!Utility.IsOpenAdAfterCompare) {
                onAppClose(lastPackageName, topPackageName);
                onAppOpen(topPackageName, lastPackageName);
            } else {
                Utility.IsOpenAdAfterCompare = false;
            }
        }
        lastPackageName = topPackageName;
    }

    ////////////////////////////////////////////////////////////////////////////
    //Detect Foreground App

    public String getTopActivtyFromLolipopOnwards() {
        // Finds the most recently used package within the last 20 seconds and returns it only if
        // it has spent some time in the foreground; otherwise it returns null.
        String topPackageName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (usageStatsManager == null) {
                usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            }
             time = System.currentTimeMillis();
            // The window is 1000 * 20 = 20000 ms back from now, using the daily bucket.
            stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 20, time);

            if (stats != null) {
                usageStats = null;
                // Keeps the entry with the largest last-used time; for X last used 5 s ago and Y 1
                // s ago, Y wins.
                for (UsageStats usageStat : stats) {
                    if (usageStats == null) {
                        usageStats = usageStat;
                    } else if (usageStat.getLastTimeUsed() > usageStats.getLastTimeUsed()) {
                        usageStats = usageStat;
                    }
                }
                if (usageStats == null) {
                    return null;
                }
                // An entry with zero foreground time yields null, so getActivity keeps its last
                // package for this tick.
                if (usageStats.getTotalTimeInForeground() > 0){
                    return usageStats.getPackageName();
                }
            }
        }

        return topPackageName;
    }

    /**
     * Scratch state reused by getTopActivtyFromLolipopOnwards on each poll, so that no new objects
     * are made each time.
     */
    UsageStatsManager usageStatsManager;
    UsageStats usageStats;
    List<UsageStats> stats;
    long time;

    /**
     * Ties polling to the screen: it stops when the screen turns off and restarts when it turns
     * on.
     */
    private final class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // An empty value differs from any real package, so the next poll reports the
                // current app as newly opened and can show its locker.
                lastPackageName="";
                // Stopping before starting prevents a second Handler loop from running alongside
                // the first.
                stopAlarm(AppListService.this);
                startAlarm(AppListService.this);

               // The radio receivers, unregistered at screen-off, come back only if the locked
               // rows include an entry matching the one built here, by AppListInfo's own equality.
               if(AppListService.this.appListInfos.size() > 0){

                   AppListInfo wifiApp = new AppListInfo();

                   wifiApp.setAppName("Wifi");
                   wifiApp.setPackageName("setting.wifi");

                   AppListInfo bluetoothApp = new AppListInfo();
                   bluetoothApp.setAppName("Bluetooth");
                   bluetoothApp.setPackageName("setting.bluetooth");



                   if(AppListService.this.appListInfos.contains(wifiApp)){
                       WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

                       if(wifiManager!= null)
                       {
                           isWifiOn = wifiManager.isWifiEnabled();
                           unregisterReceiver(true, false);
                           networkReceiver = new NetworkChangeReceiver();
                           IntentFilter filterWiFi = new IntentFilter();
                           filterWiFi.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                           // The connectivity action is also delivered, but NetworkChangeReceiver
                           // acts only on Wi-Fi state changes.
                           filterWiFi.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                           registerReceiver(networkReceiver, filterWiFi);
                       }
                   }

                   if(AppListService.this.appListInfos.contains(bluetoothApp)) {
                       BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                       if (bluetoothAdapter != null) {
                           isBluetoothOn = bluetoothAdapter.isEnabled();
                           unregisterReceiver(false, true);
                           bluetoothReceiver = new BluetoothChangeReceiver();
                           IntentFilter filterBT = new IntentFilter();
                           filterBT.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                           registerReceiver(bluetoothReceiver, filterBT);
                       }
                   }
               }

            }
            // Polling stops while the screen is off; the screen receiver stays registered so
            // screen-on can restart it.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                stopAlarm(AppListService.this);

                // Relocks every guarded package, so the next unlock is needed after the screen
                // turns on.
                if (mRelockScreenOff) {
                    lockAll();
                }

                // The radio receivers are dropped with the screen off and re-registered at
                // screen-on only for radios that are locked.
                try {
                    if (networkReceiver != null) {
                        unregisterReceiver(networkReceiver);
                        networkReceiver = null;
                    }
                    if (bluetoothReceiver != null) {
                        unregisterReceiver(bluetoothReceiver);
                        bluetoothReceiver = null;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
    }


    /**
     * Only the Wi-Fi and Bluetooth receivers are handled here, each when asked for, so unlocking
     * one radio keeps the other guarded. The screen receiver is unregistered separately in
     * onDestroy.
     */
    public void unregisterReceiver(boolean wifi, boolean bluetooth) {
        // Each field is cleared after unregistering, so a second call, such as the one in
        // onDestroy after screen-off, skips receivers that are already gone.
        try {
            if (wifi && networkReceiver != null) {
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }

            if (bluetooth && bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
                bluetoothReceiver = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * While Wi-Fi is locked, any change in its state is reverted to isWifiOn, and the locker is
     * shown for "Wifi" when overlays are allowed.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

                AppListInfo wifiApp = new AppListInfo();
                wifiApp.setAppName("Wifi");
                wifiApp.setPackageName("setting.wifi");
                if (appListInfos.contains(wifiApp)) {

                    WifiManager wM = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                    if (wM != null) {

                        boolean current = wM.isWifiEnabled();

                        // Reacts only to a real difference from the recorded state, so the
                        // broadcast caused by its own revert, which returns the radio to isWifiOn,
                        // does not trigger it again.
                        if (isWifiOn != current) {
                            // Revert the change until the user unlocks
                            wM.setWifiEnabled(isWifiOn);

                            // Without overlay permission the change is still reverted, but no lock
                            // screen is shown.
                            if (MainActivity.canDrawOverlayViews(getApplicationContext())) {
                                try {

                                    Intent serviceIntent = LockerService.getLockIntent(context,"Wifi");
                                    serviceIntent.setAction(LockerService.ACTION_COMPARE);
                                    serviceIntent.putExtra(LockerService.EXTRA_PACKAGENAME,"Wifi");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        context.startForegroundService(serviceIntent);
                                    } else {
                                        context.startService(serviceIntent);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    }

                }
            }

        }
    }

    /**
     * The Bluetooth counterpart of NetworkChangeReceiver: while Bluetooth is locked, a change away
     * from isBluetoothOn is undone and the locker is shown for "Bluetooth".
     */
    public class BluetoothChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

                Log.i(TAG, "onReceive: Bluetooth change receiver ===>" + intent.getAction());

                AppListInfo bluetoothApp = new AppListInfo();
                bluetoothApp.setAppName("Bluetooth");
                bluetoothApp.setPackageName("setting.bluetooth");
                if (appListInfos.contains(bluetoothApp)) {

                    final BluetoothAdapter bluetoothAdapter1 = BluetoothAdapter.getDefaultAdapter();
                    boolean current = bluetoothAdapter1.isEnabled();
                    if (isBluetoothOn != current) {

                        // Restores the recorded state: it disables the radio if it was off and
                        // enables it if it was on.
                        if (!isBluetoothOn) {
                            bluetoothAdapter1.disable();
                        } else {
                            bluetoothAdapter1.enable();
                        }

                        if (MainActivity.canDrawOverlayViews(getApplicationContext())) {
                            try {
                                Intent serviceIntent = LockerService.getLockIntent(context,"Bluetooth");
                                serviceIntent.setAction(LockerService.ACTION_COMPARE);
                                serviceIntent.putExtra(LockerService.EXTRA_PACKAGENAME,"Bluetooth");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService(serviceIntent);
                                } else {
                                    context.startService(serviceIntent);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * Adds nothing to the default, so closing the task from recents does not change locking by
     * itself.
     */
    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);


    }

    /**
     * Reloads the locked rows into lockedPackages; any failure is printed and leaves the map
     * unchanged.
     */
    public void getLatestLockedApp() {


        try {
            QueryBuilder<AppListInfo, Integer> qb = getHelper().getAppListInfoDao().queryBuilder();
            qb.where().eq("islocked", true);
            appListInfos = qb.query();

            if (appListInfos.size() > 0) {
                for (AppListInfo appListInfo : appListInfos) {
                    // Each locked row is put as true, so a package unlocked earlier is locked
                    // again, and entries whose rows are no longer locked stay in the map.
                    lockedPackages.put(appListInfo.getPackageName(), true);
                }
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }

    }
}
