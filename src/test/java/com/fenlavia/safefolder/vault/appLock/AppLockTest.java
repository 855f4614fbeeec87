/*
 * Drives the app-lock feature end to end under Robolectric. Fake launcher apps are installed in
 * the package manager, the foreground app is faked through usage statistics, and the home screen
 * from Flow leads to lock creation, suggested apps and the app list. Helpers press number-pad keys
 * by tag, draw patterns with touch events, lay out lists to find rows by text, read lock state
 * straight from the OrmLite table, and drain the queues of started services and activities.
 * Services are built by hand from the intents the screens queued. The watcher service is
 * registered as the answer to bindService, and lock overlays are read back from the window
 * manager.
 */
package com.fenlavia.safefolder.vault.appLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.AppListInfo;
import com.fenlavia.safefolder.vault.worker.ServiceCheckerWorker;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.widget.PatternView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * The application whose package manager, usage service, window manager and started-service
     * queue all helpers act on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Screens left open hold OrmLite's shared helper, which would carry this test's database into
     * the next test: release it, as the ended process would.
     */
    @After
    public void releaseDatabase() throws Exception {
        // Reads OrmLite's static helper field by reflection and keeps releasing until it is null.
        // Several open screens may each hold a reference, and the loop ends once the field is
        // cleared.
        java.lang.reflect.Field helper = OpenHelperManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        while (helper.get(null) != null) {
            OpenHelperManager.releaseHelper();
        }
    }

    /** Draws a pattern through the given cells (row * 3 + column) with one finger stroke. */
    static void draw(PatternView view, int... cells) {
        // Each cell is a third of the view's width and height, and touches land in the cell
        // centre. For example, cell 5 is row 1, column 2, at x = 2.5w, y = 1.5h.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        // All events share one down time t and step their event time by one millisecond, so they
        // form one gesture.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            // An ACTION_UP at the last point ends the gesture right after its final move.
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Presses keys of the number pad found under root ("0".."9", "ok", "back"). */
    static void keys(View root, String... keys) {
        for (String key : keys) {
            // A multi-character string starting with a digit is split into single characters, so
            // "1234" presses 1, 2, 3 and 4. Single keys and words such as "ok" are looked up as
            // tags directly.
            if (key.length() > 1 && Character.isDigit(key.charAt(0))) {
                keys(root, key.split(""));
            } else {
                // If no view has the tag, findViewWithTag returns null and the test ends with a
                // NullPointerException.
                root.findViewWithTag(key).performClick();
            }
        }
    }

    /** Runs the main looper (and background loaders) until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times with 10 ms sleeps, about three seconds plus looper time. The
        // sleeps give background threads time to finish between idles.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition still false fails with a message.
        assertTrue("condition not reached", condition.call());
    }

    /** Lays out a RecyclerView or ViewPager and returns the views under it with the given id. */
    static List<View> rows(ViewGroup list, int id) {
        // A tall, exact 1080 by 4000 size lets many rows bind at once. Only children actually laid
        // out are searched, so rows beyond that height are not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Children without the id are skipped rather than failing.
            if (v != null) found.add(v);
        }
        return found;
    }

    static View row(ViewGroup list, int id, String text) {
        for (View v : rows(list, id)) {
            // Matches on the full text of the found view, which must be a TextView, so labels of
            // switches and check boxes work too.
            if (((TextView) v).getText().toString().equals(text)) return v;
        }
        throw new AssertionError("no row " + text);
    }

    /** A touch on a switch or check box: pressed, then clicked. */
    static void tap(View v) {
        // The view is pressed while its click runs, as during a real touch.
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    /** Installs a launcher app on the device. */
    void install(String pkg, String label) {
        // A minimal PackageInfo: package name, version and a fixed label not taken from resources.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A main activity with a launcher filter makes the package appear in queries for launcher
        // entries, like the one Flow.launch makes.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Puts an app in front, as the usage-stats service reports it. */
    void inFront(String pkg) {
        // The last-used time is now, so of several calls the latest one is the most recent app.
        // This is why a test sleeps briefly between calls.
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now)
                .setTotalTimeInForeground(1000).build());
    }

    /** Next started service of the given class, skipping others. */
    Intent startedService(Class<?> service) {
        Intent intent;
        // Consumes every queued start up to and including the match. Skipped intents are gone for
        // later calls, and null means none of that class was left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        return null;
    }

    /** Next started activity with the given action, skipping others. */
    Intent startedActivity(String action) {
        Intent intent;
        // Also drains queued activity starts up to the match, so the order of these calls matters.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) return intent;
        }
        return null;
    }

    List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        // Every view added through the window manager except activity DecorViews counts as an
        // overlay, such as a lock screen or an install prompt.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (!v.getClass().getName().contains("DecorView")) overlays.add(v);
        }
        return overlays;
    }

    AppListInfo row(String pkg) throws Exception {
        // Each call takes and releases its own helper reference, so it leaves nothing for
        // releaseDatabase. A package with no row gives null.
        DatabaseHelper helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        try {
            List<AppListInfo> rows = helper.getAppListInfoDao().queryBuilder().where().eq("package_name", pkg).query();
            return rows.isEmpty() ? null : rows.get(0);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /** Home -> App Lock: creates the number lock 1234 and arrives at the suggested apps. */
    DefaultAppLockActivity createNumberLock(MainActivity home) throws Exception {
        // Overlay permission and a recent usage entry are set up first.
        // confirmAsksForOverlayThenUsageAccessFirst shows that without them, confirming asks for
        // settings screens instead.
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        inFront("com.android.launcher");
        ApplicationLockActivity lock = Flow.open(home, R.id.home_app_lock, ApplicationLockActivity.class);
        // Switches from the pattern to the number pad, then enters 1234 twice, pressing the right
        // footer button after each entry to submit and then to confirm.
        lock.findViewById(R.id.lock_type_button).performClick();
        keys(lock.findViewById(R.id.lock_lockview), "1234");
        lock.findViewById(R.id.lock_footer_b_right).performClick();
        keys(lock.findViewById(R.id.lock_lockview), "1234");
        lock.findViewById(R.id.lock_footer_b_right).performClick();
        final DefaultAppLockActivity suggested = Flow.next(lock, DefaultAppLockActivity.class);
        // Waits, with time for background loaders, until the confirm button of the suggested list
        // is visible.
        await(() -> suggested.findViewById(R.id.default_lock_app).getVisibility() == View.VISIBLE);
        return suggested;
    }

    /** Home -> App Lock with WhatsApp locked by the suggestions: the app list. */
    ApplicationListActivity appList() throws Exception {
        // Two launcher apps. WhatsApp is expected among the ticked suggestions and Notes is not.
        install("com.whatsapp", "WhatsApp");
        install("com.example.notes", "Notes");
        MainActivity home = Flow.home();
        // Confirming the suggestions locks them. Opening App Lock from home again then leads to
        // the app list instead of lock creation.
        createNumberLock(home).findViewById(R.id.default_lock_app).performClick();
        final ApplicationListActivity list = Flow.open(home, R.id.home_app_lock, ApplicationListActivity.class);
        // The list counts as loaded once its progress bar is gone.
        await(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return list;
    }

    /** The AppListService that the app-lock screens started, reachable by LockerService's bind. */
    AppListService watcher() {
        // Takes the next queued AppListService start. The same intent builds the service, is
        // registered as the bindService answer for that component, and then runs onStartCommand
        // with start id 1.
        Intent start = startedService(AppListService.class);
        AppListService watcher = Robolectric.buildService(AppListService.class, start).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AppListService.class),
                new ComponentName(app, AppListService.class), watcher.onBind(start));
        watcher.onStartCommand(start, 0, 1);
        return watcher;
    }

    /** What AppListService asks for when a locked app comes to the front: LockerService's overlay. */
    View showLock(String pkg) {
        // The lock intent comes from LockerService itself, and the service is created and started
        // by hand. After idling, the newest window-manager view is taken as its overlay.
        Intent lockIntent = LockerService.getLockIntent(app, pkg);
        Robolectric.buildService(LockerService.class, lockIntent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return overlays().get(overlays().size() - 1);
    }

    @Test
    public void createCredentialRefusesShortOrMismatchedEntry() {
        MainActivity home = Flow.home();
        ApplicationLockActivity lock = Flow.open(home, R.id.home_app_lock, ApplicationLockActivity.class);
        PatternView pattern = lock.findViewById(R.id.patternView);
        TextView desc = lock.findViewById(R.id.lock_tv_desc);

        // Three cells are refused: a pattern needs at least four.
        draw(pattern, 0, 1, 2);
        assertEquals("Pattern minimum length must be 4 digit.", ShadowToast.getTextOfLatestToast());
        // A valid four-cell pattern asks for confirmation. A different second pattern is refused,
        // and no password is stored.
        draw(pattern, 0, 1, 2, 5);
        assertEquals(lock.getString(R.string.pattern_change_confirm), desc.getText().toString());
        draw(pattern, 0, 3, 6, 7);
        assertEquals(lock.getString(R.string.pattern_change_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(new PrefUtils(lock).isCurrentPasswordEmpty());

        // The number pad: 4 to 8 digits, entered twice.
        lock.findViewById(R.id.lock_type_button).performClick();
        // Two digits fail the four-digit minimum. The test expects the pad to keep them, so adding
        // 34 and submitting gives 1234 as the first entry, and 1234 again confirms it.
        keys(lock.findViewById(R.id.lock_lockview), "12");
        lock.findViewById(R.id.lock_footer_b_right).performClick();
        assertEquals("Password cannot be empty and minimum length must be 4 digit.", ShadowToast.getTextOfLatestToast());
        keys(lock.findViewById(R.id.lock_lockview), "34");
        lock.findViewById(R.id.lock_footer_b_right).performClick();
        keys(lock.findViewById(R.id.lock_lockview), "1234");
        lock.findViewById(R.id.lock_footer_b_right).performClick();

        PrefUtils prefs = new PrefUtils(lock);
        assertEquals("1234", prefs.getString(R.string.pref_key_password));
        // Lock type 1 is the number pad. The pattern test below expects 2.
        assertEquals(1, prefs.getCurrentLockTypeInt());
        Flow.next(lock, DefaultAppLockActivity.class);
    }

    @Test
    public void suggestedAppsArePreCheckedAndConfirmStartsService() throws Exception {
        install("com.whatsapp", "WhatsApp");
        install("com.example.notes", "Notes");
        DefaultAppLockActivity suggested = createNumberLock(Flow.home());
        RecyclerView list = suggested.findViewById(R.id.default_app_list_recycler_view);
        // WhatsApp's check box is already ticked in the suggestions, while Notes has a table row
        // that is not locked.
        CompoundButton whatsapp = (CompoundButton) row(list, R.id.lockAppCheckbox, "WhatsApp");
        assertTrue(whatsapp.isChecked());
        assertFalse(row("com.example.notes").isLocked);

        // Clears earlier service starts so the check below sees only the start caused by
        // confirming.
        shadowOf(app).clearStartedServices();
        suggested.findViewById(R.id.default_lock_app).performClick();
        assertTrue(row("com.whatsapp").isLocked);
        PrefUtils prefs = new PrefUtils(suggested);
        // Confirming also turns on the new-install notice and vibration settings.
        assertTrue(prefs.getBoolean(R.string.pref_key_notify_new_install));
        assertTrue(prefs.getBoolean(R.string.pref_key_vibrate));
        assertNotNull(startedService(AppListService.class));
        Flow.next(suggested, ApplicationListActivity.class);
    }

    @Test
    public void confirmAsksForOverlayThenUsageAccessFirst() throws Exception {
        DefaultAppLockActivity suggested = createNumberLock(Flow.home());
        // With overlay permission withdrawn, confirming shows a dialog. Its positive button opens
        // overlay settings, and no service starts.
        ShadowSettings.setCanDrawOverlays(false);
        // Clearing the usage stats removes the launcher entry, so the next confirm turns to usage
        // access.
        ShadowUsageStatsManager.reset();
        shadowOf(app).clearStartedServices();
        suggested.findViewById(R.id.default_lock_app).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(startedActivity(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        assertEquals(null, startedService(AppListService.class));

        ShadowSettings.setCanDrawOverlays(true);
        suggested.findViewById(R.id.default_lock_app).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent usageSettings = startedActivity(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        assertEquals(null, startedService(AppListService.class));

        // Back from the usage-access screen with access given: the service starts, then home.
        inFront("com.android.launcher");
        // receiveResult delivers the result for the usage-settings intent to the suggested screen,
        // as if the user came back.
        shadowOf(suggested).receiveResult(usageSettings, Activity.RESULT_OK, null);
        assertNotNull(startedService(AppListService.class));
        Flow.next(suggested, MainActivity.class);
    }

    @Test
    public void appListLocksAndUnlocksAppsWithSearch() throws Exception {
        ApplicationListActivity list = appList();
        RecyclerView apps = list.findViewById(R.id.recyclerViewAppList);
        shadowOf(app).clearStartedServices();
        // Locks Notes and unlocks WhatsApp, which the suggestions had locked. The service is then
        // started again.
        tap(row(apps, R.id.switchAppLock, "Notes"));
        tap(row(apps, R.id.switchAppLock, "WhatsApp"));
        assertTrue(row("com.example.notes").isLocked);
        assertFalse(row("com.whatsapp").isLocked);
        assertNotNull(startedService(AppListService.class));

        // The query filters by label, so "note" leaves only Notes. An empty query brings back more
        // than the two installed apps.
        list.onQueryTextChange("note");
        List<View> found = rows(apps, R.id.switchAppLock);
        assertEquals(1, found.size());
        assertEquals("Notes", ((TextView) found.get(0)).getText().toString());
        list.onQueryTextChange("");
        assertTrue(rows(apps, R.id.switchAppLock).size() > 2);
    }

    @Test
    public void appUnlockedInListIsNoLongerLockedByRunningService() throws Exception {
        ApplicationListActivity list = appList();
        // old is the watcher running before the lock changes.
        AppListService old = watcher();
        RecyclerView apps = list.findViewById(R.id.recyclerViewAppList);
        shadowOf(app).clearStartedServices();
        tap(row(apps, R.id.switchAppLock, "Notes"));
        tap(row(apps, R.id.switchAppLock, "WhatsApp"));
        // The list's restart reaches the running service, which stops; the system then ends it.
        old.onStartCommand(startedService(AppListService.class), 0, 2);
        shadowOf(app).clearStartedServices();
        old.onDestroy();
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
        watcher();

        inFront("com.whatsapp");
        // Advances the main looper by one second so delayed work due in that time runs. With
        // unlocked WhatsApp in front, no lock is started.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(null, startedService(LockerService.class));
        // The 5 ms pause gives Notes a later last-used time than WhatsApp, so Notes counts as the
        // app in front.
        Thread.sleep(5);
        inFront("com.example.notes");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("com.example.notes", startedService(LockerService.class).getStringExtra(LockerService.EXTRA_PACKAGENAME));
    }

    @Test
    public void unlockingOneRadioKeepsTheOtherGuarded() throws Exception {
        ApplicationListActivity list = appList();
        RecyclerView apps = list.findViewById(R.id.recyclerViewAppList);
        // Taps the Wifi and Bluetooth rows. The checks below expect both radios to be guarded
        // afterwards.
        tap(row(apps, R.id.switchAppLock, "Wifi"));
        tap(row(apps, R.id.switchAppLock, "Bluetooth"));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        wifi.setWifiEnabled(true);
        watcher();

        // Turning Bluetooth on and announcing the change must switch it back off. It comes on only
        // once the Bluetooth lock overlay receives 1234.
        bluetooth.enable();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertFalse(bluetooth.isEnabled());
        keys(showLock("Bluetooth"), "1234");
        assertTrue(bluetooth.isEnabled());

        shadowOf(app).clearStartedServices();
        // Turning Wifi off is likewise undone, and a lock for Wifi is requested.
        wifi.setWifiEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(wifi.isWifiEnabled());
        assertEquals("Wifi", startedService(LockerService.class).getStringExtra(LockerService.EXTRA_PACKAGENAME));
    }

    @Test
    public void lockedAppInFrontShowsOverlayUntilRightCredential() throws Exception {
        appList();
        inFront("com.whatsapp");
        watcher();
        // With WhatsApp in front when the watcher starts, the watcher asks LockerService to lock
        // that package.
        Intent lockIntent = startedService(LockerService.class);
        assertEquals("com.whatsapp", lockIntent.getStringExtra(LockerService.EXTRA_PACKAGENAME));

        View overlay = showLock("com.whatsapp");
        assertEquals("WhatsApp", ((TextView) overlay.findViewById(R.id.lock_tv_title)).getText().toString());
        // Two wrong digits and ok give a toast and keep the single overlay. Entering 1234 removes
        // it.
        keys(overlay, "9", "9", "ok");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(1, overlays().size());
        keys(overlay, "1234");
        assertTrue(overlays().isEmpty());

        // After a correct unlock, another second with WhatsApp still in front starts no new lock.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(null, startedService(LockerService.class));
    }

    @Test
    public void settingsSwitchesPersistAndPasswordChanges() throws Exception {
        ApplicationListActivity list = appList();
        // clickMenuItem fires the options-menu item as if it were chosen from the toolbar.
        shadowOf(list).clickMenuItem(R.id.appLock_setting);
        AppLockSettingActivity settings = Flow.next(list, AppLockSettingActivity.class);
        // Both switches start on, as confirming the suggestions set them, so one tap each turns
        // them off.
        tap(settings.findViewById(R.id.vibrationSwitch));
        tap(settings.findViewById(R.id.notifyNewInstallSwitch));
        PrefUtils prefs = new PrefUtils(settings);
        assertFalse(prefs.getBoolean(R.string.pref_key_vibrate));
        assertFalse(prefs.getBoolean(R.string.pref_key_notify_new_install));

        shadowOf(app).clearStartedServices();
        settings.findViewById(R.id.txt_change_applock_password).performClick();
        ApplicationLockActivity change = Flow.next(settings, ApplicationLockActivity.class);
        PatternView pattern = change.findViewById(R.id.patternView);
        // The same four-cell pattern twice sets it. The stored value is the cell numbers 2, 4, 6
        // and 7 as text, and the lock type becomes 2.
        draw(pattern, 2, 4, 6, 7);
        draw(pattern, 2, 4, 6, 7);
        assertEquals(2, prefs.getCurrentLockTypeInt());
        assertEquals(new String(new char[]{'2', '4', '6', '7'}), prefs.getString(R.string.pref_key_pattern));
        assertTrue(change.isFinishing());
        assertNotNull(startedService(AppListService.class));
    }

    @Test
    public void chosenThemeBecomesLockScreenTheme() throws Exception {
        ApplicationListActivity list = appList();
        shadowOf(list).clickMenuItem(R.id.appLock_setting);
        AppLockSettingActivity settings = Flow.next(list, AppLockSettingActivity.class);
        settings.findViewById(R.id.txt_change_theme).performClick();
        ChangeThemeActivity themes = Flow.next(settings, ChangeThemeActivity.class);
        RecyclerView grid = themes.findViewById(R.id.theme_recycler_view);
        // Picks the theme at index 1. Its selection mark must show while the mark at index 0
        // hides.
        rows(grid, R.id.image_theme).get(1).performClick();
        assertEquals(View.VISIBLE, rows(grid, R.id.image_selected).get(1).getVisibility());
        assertEquals(View.GONE, rows(grid, R.id.image_selected).get(0).getVisibility());

        watcher();
        View overlay = showLock("com.whatsapp");
        android.widget.ImageView background = overlay.findViewById(R.id.lock_iv_background);
        // The overlay background must come from the t1 drawable, matching the chosen index 1.
        assertEquals(R.mipmap.t1_bg, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chosenFakeCoverShowsFirstOnOverlay() throws Exception {
        ApplicationListActivity list = appList();
        shadowOf(list).clickMenuItem(R.id.appLock_setting);
        AppLockSettingActivity settings = Flow.next(list, AppLockSettingActivity.class);
        settings.findViewById(R.id.fakeCover).performClick();
        FakeLockCoverPagerActivity pager = Flow.next(settings, FakeLockCoverPagerActivity.class);
        ViewPager pages = pager.findViewById(R.id.view_pager);
        // Jumps to the first page without animation so its rows can be searched by text.
        pages.setCurrentItem(0, false);
        tap(row(pages, R.id.switch_on_off, "Force Close"));
        FakeLockCoverActivity cover = Flow.next(pager, FakeLockCoverActivity.class);
        // A long press on force close in the preview finishes the screen. The stored choice must
        // be 1, read with 3 as the default when nothing is stored.
        cover.findViewById(R.id.btn_force_close).performLongClick();
        assertTrue(cover.isFinishing());
        assertEquals(1, new PrefUtils(cover).getInteger(R.string.pref_is_fake_cover_selected, 3));

        watcher();
        View overlay = showLock("com.whatsapp");
        // The overlay first shows the fake crash message with the app's label. A long press on
        // force close reveals the real lock.
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.fake_cover).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.lock_container).getVisibility());
        assertEquals("Unfortunately, WhatsApp has Stopped.", ((TextView) overlay.findViewById(R.id.text_app_crash)).getText().toString());
        overlay.findViewById(R.id.btn_force_close).performLongClick();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.lock_container).getVisibility());
    }

    @Test
    public void newInstallIsRecordedAndOfferedRemovedAppRowGoes() throws Exception {
        appList();
        watcher();
        install("com.example.game", "Game");
        // A package-added broadcast records Game as unlocked and shows an overlay prompt naming
        // it. Choosing add closes the prompt and locks the row.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        ShadowLooper.idleMainLooper();
        assertFalse(row("com.example.game").isLocked);
        View prompt = overlays().get(overlays().size() - 1);
        assertEquals("Do you want to lock 'Game' app?", ((TextView) prompt.findViewById(R.id.dialog_add_lock_appName)).getText().toString());
        prompt.findViewById(R.id.dialog_add_lock_add).performClick();
        assertTrue(row("com.example.game").isLocked);
        assertTrue(overlays().isEmpty());

        // An update (removed then added, both replacing) keeps the lock and asks nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")).putExtra(Intent.EXTRA_REPLACING, true));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")).putExtra(Intent.EXTRA_REPLACING, true));
        ShadowLooper.idleMainLooper();
        assertTrue(row("com.example.game").isLocked);
        assertTrue(overlays().isEmpty());

        // A removal without EXTRA_REPLACING deletes the row.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        ShadowLooper.idleMainLooper();
        assertEquals(null, row("com.example.game"));
    }

    @Test
    public void serviceRestartsAfterBootAndFromPeriodicWorker() throws Exception {
        shadowOf(app).clearStartedServices();
        // One run of the periodic watchdog that App schedules.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, new ArrayList<String>(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        // One watchdog run must succeed and start AppListService.
        assertEquals(ListenableWorker.Result.success(), new ServiceCheckerWorker(app, params).doWork());
        assertNotNull(startedService(AppListService.class));

        // After boot only a service that was running comes back.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // The first boot broadcast starts nothing while the running flag is unset. With the flag
        // stored as true, boot starts the service.
        assertEquals(null, startedService(AppListService.class));
        new PrefUtils(app).put(R.string.pref_is_service_running, true).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNotNull(startedService(AppListService.class));
        // A broadcast with the restartService action also starts the service.
        app.sendBroadcast(new Intent("restartService"));
        ShadowLooper.idleMainLooper();
        assertNotNull(startedService(AppListService.class));
    }
}
