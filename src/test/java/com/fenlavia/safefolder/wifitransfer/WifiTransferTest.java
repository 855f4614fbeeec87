/*
 * Robolectric tests that drive the wifi transfer hub screens end to end in one process, with two
 * hub activities talking over loopback and a single TransferService bound for both. Tests write
 * real files under FileUtils.getFilePath(), stand in a content provider for the media store, then
 * click through tabs, sheets and dialogs. They poll with waitFor, which runs the main looper until
 * a condition holds or 15 seconds pass. setUp must run before any hub opens so the address and the
 * service binding are in place. tearDown destroys every recorded activity before destroying the
 * service.
 */
package com.fenlavia.safefolder.wifitransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.wifitransfer.activity.FileTransferActivity;
import com.fenlavia.safefolder.wifitransfer.activity.HelpActivity;
import com.fenlavia.safefolder.wifitransfer.activity.PermissionBottomDialog;
import com.fenlavia.safefolder.wifitransfer.communication.TCPClient;
import com.fenlavia.safefolder.wifitransfer.control.TransferService;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.fragment.AppFragment;
import com.fenlavia.safefolder.wifitransfer.fragment.MusicFragment;
import com.fenlavia.safefolder.wifitransfer.fragment.PictureFragment;
import com.fenlavia.safefolder.wifitransfer.fragment.VideoFragment;
import com.fenlavia.safefolder.wifitransfer.net.WifiAdmin;
import com.fenlavia.safefolder.wifitransfer.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Two devices on this machine: one hub hosts the group, another joins it over 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferTest {

    /**
     * The Robolectric application; its shadow grants permissions, answers bindService and holds
     * the package manager entries that installApp adds.
     */
    private Application app;
    /**
     * One service per test, shared by every hub, because bindService for TransferService is
     * answered with this instance's binder; tearDown destroys it.
     */
    private TransferService service;
    /**
     * Every activity a test opens, recorded as soon as it is obtained so tearDown can destroy the
     * ones still alive.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Set before any hub screen is created, so both hubs in this process use the loopback
        // address.
        System.setProperty(WifiAdmin.HOST_IP_PROPERTY, "127.0.0.1");
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(ParcelingTransferService.class);
        // Robolectric hands the binder from service.onBind(null) to any bindService call for this
        // component, so host and joiner share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TransferService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // Activities the test already finished are skipped, so onDestroy never runs twice on the
        // same screen.
        for (Activity activity : opened) {
            if (!activity.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
            }
        }
        // Runs messages posted during destruction while the service still exists.
        ShadowLooper.idleMainLooper();
        service.onDestroy();
        // Gives work running off the main thread 300 ms to wind down before the next test binds a
        // new service.
        sleep(300);
    }

    private WifiTransferActivity hubFromHome() {
        // Opened the way a user reaches it, through the home screen's wifi transfer entry, and
        // recorded for tearDown.
        WifiTransferActivity hub = Flow.open(Flow.home(), R.id.home_wifi_transfer, WifiTransferActivity.class);
        opened.add(hub);
        return hub;
    }

    /** The other device: its own hub screen. */
    private WifiTransferActivity otherHub() {
        // setup() drives create, start and resume, so the second hub is visible and can handle
        // clicks.
        ActivityController<WifiTransferActivity> c = Robolectric.buildActivity(WifiTransferActivity.class).setup();
        opened.add(c.get());
        return c.get();
    }

    /** Host hub and joined hub, each seeing the other. */
    private WifiTransferActivity[] group() {
        // Without this grant, create and join show the permission sheet instead of acting, as
        // helpListsQuestionsAndPermissionSheetReports shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiTransferActivity host = hubFromHome();
        host.findViewById(R.id.btn_wifi_create).performClick();
        // The 300 ms pause gives the host time to start hosting before the joiner tries to join.
        sleep(300);
        WifiTransferActivity joiner = otherHub();
        joiner.findViewById(R.id.btn_wifi_join).performClick();
        // The group counts as ready only when each hub lists exactly one connected device, the
        // other one.
        waitFor(() -> devices(host).getChildCount() == 1 && devices(joiner).getChildCount() == 1);
        return new WifiTransferActivity[]{host, joiner};
    }

    /**
     * The container whose children are the connected device rows, one per peer.
     */
    private static LinearLayout devices(Activity hub) {
        return hub.findViewById(R.id.linear_connected_devices);
    }

    @Test
    public void controlChannelJoinBuzzAndKick() {
        WifiTransferActivity[] g = group();
        WifiTransferActivity host = g[0], joiner = g[1];
        // Both hubs run under Robolectric, whose device name is "robolectric", so each lists the
        // other under that name.
        assertEquals("robolectric", ((TextView) devices(host).getChildAt(0)).getText().toString());

        // Tapping a device row opens the sheet tagged "buzz" with the buzz and kick actions.
        devices(host).getChildAt(0).performClick();
        buzzSheet(host).findViewById(R.id.txt_send_buzz).performClick();
        waitFor(() -> ("Buzz from robolectric").equals(ShadowToast.getTextOfLatestToast()));

        devices(host).getChildAt(0).performClick();
        buzzSheet(host).findViewById(R.id.txt_kick_out).performClick();
        // The host's list is asserted only after the joiner's list is empty, by which time the
        // kick has gone through.
        waitFor(() -> devices(joiner).getChildCount() == 0);
        assertEquals(0, devices(host).getChildCount());
        assertEquals("Not connected", ((TextView) joiner.findViewById(R.id.txt_wifi_status)).getText().toString());
    }

    @Test
    public void joinedDeviceWhoseSocketClosesLeavesHostList() {
        WifiTransferActivity[] g = group();
        WifiTransferActivity host = g[0];
        // The joiner's private client is read by reflection and stopped directly, so the host must
        // notice the closed socket without any message sent through the UI.
        TCPClient client = ReflectionHelpers.getField(g[1], "tcpClient");
        client.stopClient();
        waitFor(() -> devices(host).getChildCount() == 0);
        assertEquals(host.getString(R.string.wifi_waiting), ((TextView) host.findViewById(R.id.txt_wifi_status)).getText().toString());
    }

    private static View buzzSheet(Activity hub) {
        ShadowLooper.idleMainLooper();
        // The sheet is shown through the framework fragment manager, not the support one, and its
        // commit is asynchronous, so pending transactions run before the lookup.
        hub.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment sheet = (android.app.DialogFragment) hub.getFragmentManager().findFragmentByTag("buzz");
        assertNotNull(sheet);
        return sheet.getView();
    }

    @Test
    public void sendChosenFilesFromEachTab() throws Exception {
        File base = new File(FileUtils.getFilePath());
        File day = make(new File(base, "DCIM/day1.jpg"), 3000);
        File song = make(new File(base, "Music/song.mp3"), 5000);
        File clip = make(new File(base, "Movies/clip.mp4"), 70000);
        File apk = make(new File(base, "apps/notes.apk"), 4000);
        // Columns in order: path, display name, size, date added, album, a value used for every
        // unnamed column, title, duration. The date-added value falls under the "Nov 14 2023"
        // header the pictures tab shows later.
        FakeMedia.rows = new Object[][]{{day.getPath(), "day1.jpg", 3000L, 1700000000L, "Camera", 1L, "Song", 10000L}};
        FakeMedia.song = song.getPath();
        FakeMedia.clip = clip.getPath();
        // Registered under the media store authority, so the tabs' media queries reach FakeMedia.
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
        installApp("com.example.notes", "Notes", apk);

        WifiTransferActivity[] g = group();
        WifiTransferActivity host = g[0], joiner = g[1];
        // All three media lists must be visible before any tab is touched.
        waitFor(() -> fragment(joiner, VideoFragment.class).getView().findViewById(R.id.recycle_video).getVisibility() == View.VISIBLE
                && fragment(joiner, PictureFragment.class).getView().findViewById(R.id.gv_picture).getVisibility() == View.VISIBLE
                && fragment(joiner, MusicFragment.class).getView().findViewById(R.id.recycle_music).getVisibility() == View.VISIBLE);

        // apps: tap the app's tile
        View apps = fragment(joiner, AppFragment.class).getView();
        // Without a measure and layout pass the list has no child rows and tileNamed finds
        // nothing.
        layout(joiner);
        tileNamed(apps.findViewById(R.id.list_app), "Notes").performClick();
        // An app is saved under its label plus ".apk", so "Notes" arrives as Notes.apk.
        FileTransferActivity received = sendAndCheck(apps, host, joiner, apk, "Notes.apk");
        layout(received);
        ((RecyclerView) received.findViewById(R.id.file_listView)).getChildAt(0).findViewById(R.id.open_btn).performClick();
        Intent install = shadowOf(received).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // pictures by day: the day's check box selects its pictures
        View pictures = fragment(joiner, PictureFragment.class).getView();
        ((ViewPager) joiner.findViewById(R.id.wifi_viewpager)).setCurrentItem(1, false);
        layout(joiner);
        View header = tileNamed(pictures.findViewById(R.id.gv_picture), "Nov 14 2023");
        // Only the day header's check box is clicked; it selects that day's pictures.
        header.findViewById(R.id.section_check).performClick();
        sendAndCheck(pictures, host, joiner, day, "day1.jpg");
        // music and videos, by album
        View music = fragment(joiner, MusicFragment.class).getView();
        ((ViewPager) joiner.findViewById(R.id.wifi_viewpager)).setCurrentItem(2, false);
        layout(joiner);
        // The music row is found by its title, "Song" from column six, while the file is saved
        // under its own name, song.mp3.
        tileNamed(music.findViewById(R.id.recycle_music), "Song").findViewById(R.id.rb_music_select).performClick();
        sendAndCheck(music, host, joiner, song, "song.mp3");
        View videos = fragment(joiner, VideoFragment.class).getView();
        ((ViewPager) joiner.findViewById(R.id.wifi_viewpager)).setCurrentItem(3, false);
        layout(joiner);
        tileNamed(videos.findViewById(R.id.recycle_video), "clip.mp4").findViewById(R.id.cx_video_select).performClick();
        sendAndCheck(videos, host, joiner, clip, "clip.mp4");
    }

    @Test
    public void deleteTwoChosenVideos() throws Exception {
        File clip = make(new File(FileUtils.getFilePath(), "Movies/clip.mp4"), 7000);
        File clip2 = make(new File(FileUtils.getFilePath(), "Movies/clip2.mp4"), 8000);
        OnlyFiles.kind = "video";
        OnlyFiles.paths = new String[]{clip.getPath(), clip2.getPath()};
        Robolectric.setupContentProvider(OnlyFiles.class, MediaStore.AUTHORITY);

        WifiTransferActivity hub = hubFromHome();
        View videos = fragment(hub, VideoFragment.class).getView();
        waitFor(() -> videos.findViewById(R.id.recycle_video).getVisibility() == View.VISIBLE);
        ((ViewPager) hub.findViewById(R.id.wifi_viewpager)).setCurrentItem(3, false);
        layout(hub);
        RecyclerView list = videos.findViewById(R.id.recycle_video);
        tileNamed(list, "clip.mp4").findViewById(R.id.cx_video_select).performClick();
        tileNamed(list, "clip2.mp4").findViewById(R.id.cx_video_select).performClick();
        videos.findViewById(R.id.bottom_ic_delete).performClick();
        // Confirms the delete dialog through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lays out again so the list rebuilds its rows before holds checks that they are gone.
        layout(hub);
        assertFalse(clip.exists() || clip2.exists());
        assertFalse(holds(list, "clip.mp4") || holds(list, "clip2.mp4"));
    }

    @Test
    public void deleteTwoChosenSongs() throws Exception {
        File song = make(new File(FileUtils.getFilePath(), "Music/song.mp3"), 5000);
        File song2 = make(new File(FileUtils.getFilePath(), "Music/song2.mp3"), 6000);
        OnlyFiles.kind = "audio";
        OnlyFiles.paths = new String[]{song.getPath(), song2.getPath()};
        Robolectric.setupContentProvider(OnlyFiles.class, MediaStore.AUTHORITY);

        WifiTransferActivity hub = hubFromHome();
        View music = fragment(hub, MusicFragment.class).getView();
        waitFor(() -> music.findViewById(R.id.recycle_music).getVisibility() == View.VISIBLE);
        ((ViewPager) hub.findViewById(R.id.wifi_viewpager)).setCurrentItem(2, false);
        layout(hub);
        RecyclerView list = music.findViewById(R.id.recycle_music);
        tileNamed(list, "song.mp3").findViewById(R.id.rb_music_select).performClick();
        tileNamed(list, "song2.mp3").findViewById(R.id.rb_music_select).performClick();
        music.findViewById(R.id.bottom_ic_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        layout(hub);
        assertFalse(song.exists() || song2.exists());
        assertFalse(holds(list, "song.mp3") || holds(list, "song2.mp3"));
    }

    @Test
    public void dayCheckBoxSelectsPicturesOffScreen() throws Exception {
        String[] paths = new String[60];
        for (int i = 0; i < paths.length; i++) {
            // Sizes 100 to 159 give each picture different length and content.
            paths[i] = make(new File(FileUtils.getFilePath(), "DCIM/day" + i + ".jpg"), 100 + i).getPath();
        }
        OnlyFiles.kind = "images";
        OnlyFiles.paths = paths;
        Robolectric.setupContentProvider(OnlyFiles.class, MediaStore.AUTHORITY);

        WifiTransferActivity hub = hubFromHome();
        View pictures = fragment(hub, PictureFragment.class).getView();
        waitFor(() -> pictures.findViewById(R.id.gv_picture).getVisibility() == View.VISIBLE);
        ((ViewPager) hub.findViewById(R.id.wifi_viewpager)).setCurrentItem(1, false);
        layout(hub);
        tileNamed(pictures.findViewById(R.id.gv_picture), "Nov 14 2023").findViewById(R.id.section_check).performClick();
        assertEquals("60", ((TextView) pictures.findViewById(R.id.bottom_txt_count)).getText().toString());
    }

    /**
     * Clicks send on the tab, takes the receiver's and then the sender's newly started
     * FileTransferActivity, and waits until both finish. It checks the counters and that the saved
     * bytes match the source, returning the receiver's screen so callers can act on its rows.
     */
    private FileTransferActivity sendAndCheck(View tab, WifiTransferActivity receiver, WifiTransferActivity sender,
                                              File source, String savedName) throws Exception {
        // The send bar is asserted visible first, showing that the earlier tap selected something.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.bottom_send_frame).getVisibility());
        tab.findViewById(R.id.bottom_btn_send).performClick();
        waitFor(() -> shadowOf(receiver).peekNextStartedActivity() != null);
        FileTransferActivity in = Flow.next(receiver, FileTransferActivity.class);
        waitFor(() -> shadowOf(sender).peekNextStartedActivity() != null);
        FileTransferActivity out = Flow.next(sender, FileTransferActivity.class);
        opened.add(in);
        opened.add(out);
        waitFor(() -> finished(in) && finished(out)
                && "Received File 1".equals(((TextView) in.findViewById(R.id.txt_number_File1)).getText().toString()));
        assertEquals("Send File 1", ((TextView) out.findViewById(R.id.txt_number_File)).getText().toString());
        // Received files land in the WifiTransfer folder under FileUtils.getFilePath().
        File saved = new File(FileUtils.getFilePath() + "/WifiTransfer/" + savedName);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(saved.toPath()));
        return in;
    }

    /**
     * An empty list returns false, so waitFor cannot pass before the file list is filled;
     * otherwise every file must be in state 3.
     */
    private static boolean finished(FileTransferActivity screen) {
        for (UserFile file : screen.mFileList) {
            if (file.getState() != 3) return false;
        }
        return !screen.mFileList.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(WifiTransferActivity hub, Class<T> type) {
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Measures the whole window at exactly 1080 by 1920, lays it out and idles the looper, so
     * adapters bind the rows that fit.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
    }

    /** The row of a list that shows this text. */
    private static View tileNamed(ViewGroup list, String text) {
        // Only direct children are checked, so only rows currently bound are found; a match
        // anywhere inside a row returns that row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text; a partial match
     * does not count.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void receiveTabListsAndOpensFiles() throws Exception {
        // The file is made before the hub opens, so the receive tab lists it when first shown.
        make(new File(FileUtils.getFilePath() + "/WifiTransfer/photo.jpg"), 100);
        WifiTransferActivity hub = hubFromHome();
        ((ViewPager) hub.findViewById(R.id.wifi_viewpager)).setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        GridView grid = hub.findViewById(R.id.gv_receive);
        assertEquals(1, grid.getAdapter().getCount());
        // The cell is built from the adapter directly because the grid is never laid out in this
        // test.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("photo.jpg", ((TextView) cell.findViewById(R.id.tv_file_name)).getText().toString());
        // A tap on the cell must open it with ACTION_VIEW, the image MIME type and a content URI.
        grid.performItemClick(cell, 0, 0);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/jpeg", open.getType());
        assertEquals("content", open.getData().getScheme());
    }

    @Test
    public void helpListsQuestionsAndPermissionSheetReports() {
        WifiTransferActivity hub = hubFromHome();
        hub.findViewById(R.id.img_wifi_help).performClick();
        HelpActivity help = Flow.next(hub, HelpActivity.class);
        opened.add(help);
        LinearLayout rows = help.findViewById(R.id.liner_que_ans);
        String[] questions = help.getResources().getStringArray(R.array.faq_que);
        // One row per question in the faq_que array; clicking a question shows its answer, the
        // row's second child.
        assertEquals(questions.length, rows.getChildCount());
        LinearLayout first = (LinearLayout) rows.getChildAt(0);
        assertEquals(questions[0], ((TextView) first.getChildAt(0)).getText().toString());
        first.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());

        // Location is not granted here, so create shows the permission sheet; its positive button
        // requests fine location and the negative one on join shows a toast.
        hub.findViewById(R.id.btn_wifi_create).performClick();
        permissionSheet(hub).findViewById(R.id.btn_positive).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(hub).getLastRequestedPermission().requestedPermissions[0]);
        hub.findViewById(R.id.btn_wifi_join).performClick();
        permissionSheet(hub).findViewById(R.id.btn_negaive).performClick();
        assertEquals("Location permission is needed to connect devices", ShadowToast.getTextOfLatestToast());
    }

    private static View permissionSheet(WifiTransferActivity hub) {
        ShadowLooper.idleMainLooper();
        // Unlike the buzz sheet, this sheet lives in the support fragment manager under the tag
        // "permission".
        PermissionBottomDialog sheet = (PermissionBottomDialog) hub.getSupportFragmentManager().findFragmentByTag("permission");
        assertNotNull(sheet);
        return sheet.getView();
    }

    /**
     * Registers the package with its source dir pointing at the given APK and a fixed label, plus
     * a launcher entry limited to that package, so the app is both installed and launchable.
     */
    private void installApp(String pkg, String label, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /**
     * Creates parent folders and overwrites any existing file. Byte i is (i * 31 + size) cut to a
     * byte, so content depends on both position and size. For size 100, bytes 0 and 1 are 100 and
     * 131, stored as -125.
     */
    private static File make(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + size);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static void waitFor(Callable<Boolean> condition) {
        // The deadline is 15 seconds from the call, checked every 50 ms after idling the main
        // looper so posted UI updates land before each check.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) return;
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }

    /**
     * An interrupt only ends the pause early; it is not rethrown.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Android copies a broadcast's intent when it is sent; Robolectric hands the same object to
     * the receivers later. TransferService reuses one Intent for its broadcasts, so this copies it
     * at send time, as Android does.
     */
    public static class ParcelingTransferService extends TransferService {
        @Override
        public void sendBroadcast(Intent intent) {
            super.sendBroadcast(new Intent(intent));
        }
    }

    /**
     * A media store that holds only these files, of the kind its URIs name ("video", "audio" or
     * "images"), all added on one day.
     */
    public static class OnlyFiles extends FakeMedia {
        /**
         * Matched as a substring of the query URI's path; static, so each test sets both fields
         * before registering the provider.
         */
        static String kind;
        static String[] paths;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A URI whose path lacks the kind gets an empty cursor, so the other tabs list
            // nothing. The selection is ignored here.
            for (int i = 0; uri.getPath().contains(kind) && i < paths.length; i++) {
                // Values are added by column name, and MatrixCursor drops names the projection
                // lacks; every row shares one added date, so the files form a single day.
                cursor.newRow().add(MediaStore.MediaColumns.DATA, paths[i])
                        .add(MediaStore.MediaColumns.DISPLAY_NAME, new File(paths[i]).getName())
                        .add(MediaStore.Audio.AudioColumns.TITLE, new File(paths[i]).getName())
                        .add(MediaStore.MediaColumns.SIZE, new File(paths[i]).length())
                        .add(MediaStore.MediaColumns.DATE_ADDED, 1700000000L);
            }
            return cursor;
        }
    }

    /** The device's media store, holding the files the test made. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Only the first row is read; each query returns at most that one row.
         */
        static Object[][] rows;
        /**
         * Paths returned for audio and video URIs in place of the row's picture path.
         */
        static String song, clip;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String path = uri.getPath();
            Object[] r = rows[0];
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case MediaStore.MediaColumns.DATA:
                        // Audio URIs get the song, video URIs the clip, and every other URI the
                        // row's own path.
                        row[i] = path.contains("audio") ? song : path.contains("video") ? clip : r[0];
                        break;
                    case MediaStore.MediaColumns.DISPLAY_NAME:
                        // Only video URIs get their own name; other kinds keep the row's name.
                        row[i] = path.contains("video") ? "clip.mp4" : r[1];
                        break;
                    case MediaStore.MediaColumns.SIZE:
                        // Sizes match the song and clip that sendChosenFilesFromEachTab writes,
                        // 5000 and 70000 bytes.
                        row[i] = path.contains("audio") ? 5000L : path.contains("video") ? 70000L : r[2];
                        break;
                    case MediaStore.MediaColumns.DATE_ADDED:
                        row[i] = r[3];
                        break;
                    case MediaStore.Audio.AudioColumns.ALBUM:
                        row[i] = r[4];
                        break;
                    case MediaStore.Audio.AudioColumns.TITLE:
                        row[i] = r[6];
                        break;
                    case MediaStore.Audio.AudioColumns.DURATION:
                        row[i] = r[7];
                        break;
                    default:
                        // Every column not named above, such as an id, gets the row's fifth value.
                        row[i] = r[5];
                }
            }
            // A query with a selection gets an empty cursor; only unfiltered queries see the row.
            if (selection == null) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts add nothing and return null.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Delete and update report zero rows and change nothing, so the delete tests check
            // files on disk instead.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
