/*
 * Checks that a wrong vault password on the lock screen, and a wrong code on the app-lock overlay,
 * each store an Intruder row with a photo file on disk. It also checks that the intruder list and
 * detail screens show, delete and page through those rows. setUp fetches the ORMLite intruder DAO
 * and empties its table, and tearDown releases the helper again. lockScreen and mailOverlay build
 * the two entry points, and enterWrongPassword and enterWrongCode feed them wrong input and then
 * idle the main looper. capture inserts rows directly with chosen times, so list ordering can be
 * tested without a camera.
 */
package com.fenlavia.safefolder.vault.intruder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.appLock.AppListService;
import com.fenlavia.safefolder.vault.appLock.LockerService;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.Intruder;
import com.fenlavia.safefolder.vault.settings.AuthByFingerPrint;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IntruderTest {

    /**
     * Shared by every helper; set in setUp before any test body runs.
     */
    private Application app;
    /**
     * Points at the intruder table; each test reads its assertions from here after the UI work.
     */
    private Dao<Intruder, Integer> dao;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dao = OpenHelperManager.getHelper(app, DatabaseHelper.class).getIntruderDao();
        // the ORMLite helper is static and outlives a test, so rows of an earlier test are cleared
        dao.deleteBuilder().delete();
    }

    @After
    public void tearDown() {
        // Pairs with the getHelper call in setUp.
        OpenHelperManager.releaseHelper();
    }

    /** The vault lock screen with password "1234", as an installed app shows it. */
    private AuthByFingerPrint lockScreen() {
        // The password, its switch, a security question and answer, and the first-password flag
        // are all written before Flow.launch. Each call therefore launches a fresh lock screen
        // with "1234" already set.
        PrefUtils.setPrefPassword(app, "1234");
        PrefUtils.setPrefSwitchPassword(app, true);
        PrefUtils.setPrefSecurityQuestion(app, "Q");
        PrefUtils.setPrefSecurityAnswer(app, "A");
        PrefUtils.setPrefIsFirstPasswordSet(app, true);
        return Flow.next(Flow.launch(), AuthByFingerPrint.class);
    }

    private void enterWrongPassword(AuthByFingerPrint lock) {
        ((EditText) lock.findViewById(R.id.edit_text_password)).setText("9999");
        lock.findViewById(R.id.button_check).performClick();
        // Lets work posted to the main looper within 10 ms run before the caller reads the DAO.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    @Test
    public void wrongVaultPasswordTakesIntruderPictureOnlyWhenSwitchOn() throws Exception {
        // With the intruder switch off, a wrong password must leave the table empty. After
        // switching it on, the same attempt must give exactly one row.
        PrefUtils.setPrefIntruder(app, false);
        enterWrongPassword(lockScreen());
        assertEquals(0, dao.countOf());

        PrefUtils.setPrefIntruder(app, true);
        enterWrongPassword(lockScreen());
        List<Intruder> rows = dao.queryForAll();
        assertEquals(1, rows.size());
        // The row names this app itself, by package and by its app_name string. Its photo must
        // exist inside the hidden intruder folder under external storage.
        assertEquals(app.getPackageName(), rows.get(0).getAppPackageName());
        assertEquals(app.getString(R.string.app_name), rows.get(0).getAppName());
        File photo = new File(rows.get(0).getFilePath());
        assertTrue(photo.exists());
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".SafeFolderVaultApplock/.intruder"), photo.getParentFile());
    }

    /** The app-lock overlay for an installed "Mail", as AppListService asks for it. */
    private View mailOverlay() {
        // Writes the password under pref_key_password through the PrefUtils instance API, apart
        // from the lock-screen setter used in lockScreen.
        new PrefUtils(app).putString(R.string.pref_key_password, "1234").apply();
        // Overlay drawing is allowed and the secure ANDROID_ID is given a value, before the locker
        // service starts.
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // A fake installed package labelled "Mail", so that a label lookup by package name can
        // find it; the list later shows "Mail".
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        mail.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf(app.getPackageManager()).installPackage(mail);
        // AsyncTasks run inline on the calling thread, so their results are in place as soon as
        // execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A bind to AppListService is answered with the binder of a directly built instance, so
        // the bind resolves in-process without a real service start.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppListService.class),
                Robolectric.buildService(AppListService.class).get().onBind(null));

        // Starts LockerService with its lock intent for the Mail package; flags are 0 and startId
        // is 1.
        Robolectric.buildService(LockerService.class, LockerService.getLockIntent(app, "com.example.mail")).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The most recently added window is taken to be the lock overlay.
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        return overlays.get(overlays.size() - 1);
    }

    private void enterWrongCode(View overlay) {
        // Keypad buttons are found by their tags, so four "9"s and then "ok" enter a four-digit
        // code that differs from "1234".
        for (String key : new String[]{"9", "9", "9", "9", "ok"}) {
            overlay.findViewWithTag(key).performClick();
        }
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    @Test
    public void homeAsksForCameraSoWrongAppLockPasswordIsCapturedAndListed() throws Exception {
        MainActivity home = Flow.home();
        // Home's last permission request must include the camera and both storage permissions. All
        // of them are then granted, so the capture can run.
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        shadowOf(app).grantPermissions(asked);

        enterWrongCode(mailOverlay());
        List<Intruder> rows = dao.queryForAll();
        assertEquals(1, rows.size());
        assertTrue(new File(rows.get(0).getFilePath()).exists());
        // The first row's text is built from the recorded app label, "Mail".
        IntruderActivity list = Flow.open(home, R.id.home_intruder, IntruderActivity.class);
        View first = ((RecyclerView) list.findViewById(R.id.intruder_recycler_view)).getChildAt(0);
        assertEquals("This person attempted to unlock your Mail.", ((TextView) first.findViewById(R.id.appNameText)).getText().toString());
    }

    @Test
    public void wrongEntriesWithinOneSecondKeepTheirOwnPictures() throws Exception {
        // Two wrong passwords and then two wrong overlay codes are entered in quick succession,
        // with only 10 ms of idling each. If any two photos shared a path, the set would hold
        // fewer than four entries.
        AuthByFingerPrint lock = lockScreen();
        enterWrongPassword(lock);
        enterWrongPassword(lock);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        View overlay = mailOverlay();
        enterWrongCode(overlay);
        enterWrongCode(overlay);
        Set<String> files = new HashSet<>();
        for (Intruder row : dao.queryForAll()) {
            assertTrue(new File(row.getFilePath()).exists());
            files.add(row.getFilePath());
        }
        assertEquals(4, files.size());
    }

    private Intruder capture(String appName, long time) throws Exception {
        // The file is named from the time, so 3,000,000 gives "3000000.jpg" in the app's files
        // dir. It is created empty so that its deletion can be checked later.
        File file = new File(app.getFilesDir(), time + ".jpg");
        file.createNewFile();
        Intruder intruder = new Intruder(app.getPackageName(), appName, file.getAbsolutePath(), 0, time, 0.0, 0.0);
        dao.create(intruder);
        return intruder;
    }

    private void swipeRight(RecyclerView list, View row) {
        // Sends a down event at x=10, ten moves that each add a tenth of the list's width, and an
        // up event at full width over 110 ms. With a width of 1000, the moves go to x=110, 210 and
        // so on up to 1010.
        long t = SystemClock.uptimeMillis();
        // Aims at the vertical middle of the row so the touch lands on it.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, list.getWidth(), y, 0));
        // A full second of idling lets the swipe settle and its dialog appear.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void intruderListShowsNewestFirstSwipeDeletesTapOpensDetail() throws Exception {
        // Rows are inserted out of time order. The list must sort them newest first, so Messages
        // at 3,000,000 comes first, then Mail, then Gallery.
        capture("Gallery", 1_000_000L);
        Intruder newest = capture("Messages", 3_000_000L);
        capture("Mail", 2_000_000L);

        MainActivity home = Flow.home();
        IntruderActivity list = Flow.open(home, R.id.home_intruder, IntruderActivity.class);
        RecyclerView recycler = list.findViewById(R.id.intruder_recycler_view);
        View first = recycler.getChildAt(0);
        assertEquals("This person attempted to unlock your Messages.", ((TextView) first.findViewById(R.id.appNameText)).getText().toString());
        // The time is shown as HH:mm:ss in the default time zone, so the expectation is formatted
        // the same way.
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(newest.getTime())), ((TextView) first.findViewById(R.id.timeText)).getText().toString());

        // a swipe asks, and "yes" deletes the row and its file
        swipeRight(recycler, first);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming removes one of three rows, deletes its file, and leaves the adapter with 2
        // items.
        assertEquals(2, dao.countOf());
        assertFalse(new File(newest.getFilePath()).exists());
        assertEquals(2, recycler.getAdapter().getItemCount());

        // a tap opens the pager at that entry (now Mail, Gallery)
        recycler.getChildAt(1).findViewById(R.id.intruderLayout).performClick();
        IntruderDetailActivity detail = Flow.next(list, IntruderDetailActivity.class);
        ViewPager pager = detail.findViewById(R.id.intruder_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // ViewPager children are not kept in page order; the page whose left edge equals the
        // scroll offset is the one on screen.
        View page = pager.getChildAt(0).getLeft() == pager.getScrollX() ? pager.getChildAt(0) : pager.getChildAt(1);
        assertEquals("Gallery", ((TextView) page.findViewById(R.id.appNameText)).getText().toString());
    }
}
