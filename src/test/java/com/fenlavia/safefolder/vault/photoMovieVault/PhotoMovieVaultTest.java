/*
 * Exercises the photo and video vaults under Robolectric: choosing a vault, and hiding gallery
 * photos through the image picker. It also covers unhiding, sharing and deleting from an album
 * grid and from the photo pager, the slideshow, and playing a hidden video. The last part is
 * hiding images gathered from a web page served by a local HttpServer. FakeMedia, registered in
 * setUp as the "media" provider, answers the app's media-store calls. Hidden items are seeded as
 * files under .SafeFolderVaultApplock plus rows written through the app's ORMLite helper, which
 * each helper method gets and releases around its use. AsyncTasks run inline, and idle() moves the
 * paused main looper on by 50 ms so posted UI work is done before assertions.
 */
package com.fenlavia.safefolder.vault.photoMovieVault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.HideMovie;
import com.fenlavia.safefolder.vault.model.HidePhoto;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sun.net.httpserver.HttpServer;

import net.fendanex.imagepicker.ui.PickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Native graphics makes Bitmap work on real pixels, which jpegBytes relies on to produce actual
 * JPEG data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMovieVaultTest {

    private File ext;
    /**
     * A fresh provider per test, so its rows, deleted and inserted lists start empty each time.
     */
    private FakeMedia media;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ext = Environment.getExternalStorageDirectory();
        media = new FakeMedia();
        // Registered under the authority "media", which is the MediaStore authority, so the app's
        // queries, deletes and inserts on media URIs reach this instance.
        ShadowContentResolver.registerProviderInternal("media", media);
    }

    @Test
    public void mediaVaultHome_choosesPhotosOrVideos() {
        PhotoVideoTabbedActivity tabbed = tabbed();
        tabbed.findViewById(R.id.button_hide_movie).performClick();
        PhotoVideoActivity videos = Flow.next(tabbed, PhotoVideoActivity.class);
        // The video button opens the shared PhotoVideoActivity in video mode, told apart by its
        // title and empty-vault message; its floating button is shown even with no videos.
        assertEquals("Video Vault", videos.getSupportActionBar().getTitle().toString());
        assertEquals("There is no video in Video Vault.", text(videos, R.id.vault_empty));
        assertEquals(View.VISIBLE, videos.findViewById(R.id.fab).getVisibility());

        tabbed.findViewById(R.id.button_hide_photo).performClick();
        PhotoVideoActivity photos = Flow.next(tabbed, PhotoVideoActivity.class);
        assertEquals("Photo Vault", photos.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.menu_red).getVisibility());
    }

    /** Robolectric does not play the system's navigateUpTo: the Up click is taken, aimed at the parent. */
    @Test
    public void upArrow_goesBackOneLevel() {
        PhotoVideoTabbedActivity tabbed = tabbed();
        tabbed.findViewById(R.id.button_hide_photo).performClick();
        PhotoVideoActivity photos = Flow.next(tabbed, PhotoVideoActivity.class);
        // The Up item must be handled, and each level's declared parent is checked: the photo
        // vault's is the tabbed screen, and the tabbed screen's is MainActivity.
        assertTrue(shadowOf(photos).clickMenuItem(android.R.id.home));
        assertEquals(PhotoVideoTabbedActivity.class.getName(), photos.getSupportParentActivityIntent().getComponent().getClassName());
        assertTrue(shadowOf(tabbed).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), tabbed.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void hidePhotosPickedInThePicker_moveIntoVaultAndLeaveMediaStore() throws Exception {
        File a = jpeg(new File(ext, "DCIM/Camera/a.jpg"));
        File b = jpeg(new File(ext, "DCIM/Camera/b.jpg"));
        media.add("images", 41, a);
        media.add("images", 42, b);
        // Only a row is added for the video, with no file written; the image picker must leave it
        // out.
        media.add("video", 43, new File(ext, "DCIM/Camera/c.mp4"));
        PhotoVideoActivity vault = vault(false);

        vault.findViewById(R.id.fab_hide_from_gallery).performClick();
        PickerActivity picker = Flow.next(vault, PickerActivity.class);
        RecyclerView grid = picker.findViewById(R.id.picker_grid);
        // Lets the picker finish loading so its grid has child views to click.
        idle();
        // Two items: the video row is not shown among the images.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.image_thumbnail).performClick();
        grid.getChildAt(1).findViewById(R.id.image_thumbnail).performClick();
        picker.findViewById(R.id.picker_done).performClick();
        // Runs the posted hide work and the picker's finish.
        idle();

        assertTrue(picker.isFinishing());
        assertFalse(a.exists());
        // Each photo lands in a folder named after its source folder and loses its extension:
        // DCIM/Camera/a.jpg becomes .images/Camera/a.
        assertTrue(new File(ext, ".SafeFolderVaultApplock/.images/Camera/a").exists());
        assertTrue(new File(ext, ".SafeFolderVaultApplock/.images/Camera/b").exists());
        // The app deletes each hidden photo's media row by id, which FakeMedia records as kind:id.
        assertTrue(media.deleted.contains("images:41") && media.deleted.contains("images:42"));
        // The video row is left untouched.
        assertEquals(1, media.rows("video").size());
        assertTrue(media.rows("images").isEmpty());
        RecyclerView albums = vault.findViewById(R.id.recycler_view);
        assertEquals(1, albums.getAdapter().getItemCount());
        // Lets the album row bind before its name and count are read.
        idle();
        assertEquals("Camera", text(albums.getChildAt(0), R.id.album_name));
        // One album, named after the source folder, counting both photos.
        assertEquals("2", text(albums.getChildAt(0), R.id.album_count));
    }

    @Test
    public void albumGrid_unhidesSharesAndDeletesSelection() throws Exception {
        // Three hidden photos in album Trip, each with an original path under DCIM/Trip.
        hidePhoto("Trip", "p1.jpg");
        hidePhoto("Trip", "p2.jpg");
        hidePhoto("Trip", "p3.jpg");
        PhotoActivity album = album(false);
        RecyclerView grid = album.findViewById(R.id.recycler_photo_view);
        assertEquals(3, grid.getAdapter().getItemCount());

        // unhide p1 and p2
        shadowOf(album).clickMenuItem(R.id.actionEditMode);
        // Edit mode is turned on through the menu; after that, plain clicks on thumbnails select
        // them.
        idle();
        grid.getChildAt(0).findViewById(R.id.image_thumbnail).performClick();
        grid.getChildAt(1).findViewById(R.id.image_thumbnail).performClick();
        // The counter shows how many thumbnails are selected.
        assertEquals("2 item(s)", text(album, R.id.txtSelectedCount));
        album.findViewById(R.id.linearPhotoUnhide).performClick();
        confirm();
        assertTrue(new File(ext, "DCIM/Trip/p1.jpg").exists());
        assertTrue(new File(ext, "DCIM/Trip/p2.jpg").exists());
        assertEquals(1, photos("Trip").size());
        // Each unhidden photo is inserted back into the media store once.
        assertEquals(2, media.inserted.size());
        // Finishing the unhide leaves selection mode and hides the action layout.
        assertEquals(View.GONE, album.findViewById(R.id.layout_action).getVisibility());

        // share p3
        idle();
        // After the unhide, p3 is the only item and sits at child 0; a long click selects it for
        // sharing.
        grid.getChildAt(0).findViewById(R.id.image_thumbnail).performLongClick();
        album.findViewById(R.id.linearShare).performClick();
        Intent share = shadowOf(album).getNextStartedActivity();
        // Sharing uses ACTION_SEND_MULTIPLE even for one item, with content URIs the resolver can
        // open.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertEquals("content", streams.get(0).getScheme());
        assertNotNull(album.getContentResolver().openInputStream(streams.get(0)));

        // delete p3: the album empties and the screen closes
        album.findViewById(R.id.linearDelete).performClick();
        // The delete acts on p3, still selected from sharing, and removes both its row and its
        // vault file.
        confirm();
        assertTrue(photos("Trip").isEmpty());
        assertFalse(new File(ext, ".SafeFolderVaultApplock/.images/Trip/p3").exists());
        assertTrue(album.isFinishing());
    }

    @Test
    public void photoPager_swipesRotatesSlidesUnhidesDeletesAndShares() throws Exception {
        hidePhoto("Pics", "q1.jpg");
        hidePhoto("Pics", "q2.jpg");
        hidePhoto("Pics", "q3.jpg");
        PhotoActivity album = album(false);
        RecyclerView grid = album.findViewById(R.id.recycler_photo_view);
        // Clicking the second thumbnail opens the pager at index 1, titled position / total.
        grid.getChildAt(1).findViewById(R.id.image_thumbnail).performClick();
        PhotoPagerActivity pager = Flow.next(album, PhotoPagerActivity.class);
        ViewPager viewPager = pager.findViewById(R.id.images_pager);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("2 / 3", pager.getSupportActionBar().getTitle().toString());

        // The title follows the page: index 0 shows 1 / 3.
        viewPager.setCurrentItem(0);
        assertEquals("1 / 3", pager.getSupportActionBar().getTitle().toString());
        viewPager.setCurrentItem(1);
        // Rotation applies to the page being shown, whose image view is tagged view_tag followed
        // by its index.
        pager.findViewById(R.id.linearRotate).performClick();
        SubsamplingScaleImageView image = viewPager.findViewWithTag("view_tag1");
        // One press turns the image by 90 degrees.
        assertEquals(90, image.getOrientation());

        // share the shown photo as a .jpeg copy
        pager.findViewById(R.id.linearShare).performClick();
        Intent share = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share is a .jpeg-named copy under .temp, so q2.jpg goes out as q2.jpeg behind a
        // content URI.
        assertTrue(shared.getPath().endsWith("/.temp/q2.jpeg"));
        assertEquals("content", shared.getScheme());
        assertNotNull(pager.getContentResolver().openInputStream(shared));

        // the slideshow starts at the shown photo and returns where it stopped
        pager.findViewById(R.id.linearSlideShow).performClick();
        // The slideshow is started for a result from the shown index, 1.
        PhotoSlideShowActivity show = Flow.next(pager, PhotoSlideShowActivity.class);
        // After these two ticks the show has moved on by one photo, so the click below returns
        // index 2.
        tick(5100);
        tick(2500);
        // A click on the slide ends the show and returns the index it stopped at in the position
        // extra.
        show.findViewById(R.id.photo_slider).performClick();
        assertEquals(2, shadowOf(show).getResultIntent().getIntExtra("position", -1));
        // The result goes back on the intent the pager started for a result, and the pager moves
        // to that index.
        shadowOf(pager).receiveResult(shadowOf(pager).getNextStartedActivityForResult().intent,
                shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        assertEquals(2, viewPager.getCurrentItem());

        // unhide the shown photo (q3): back in DCIM, the pager closes with the album's name
        pager.findViewById(R.id.linearPhotoUnhide).performClick();
        confirm();
        assertTrue(new File(ext, "DCIM/Pics/q3.jpg").exists());
        assertEquals(2, photos("Pics").size());
        assertTrue(pager.isFinishing());
        assertEquals("Pics", shadowOf(pager).getResultIntent().getStringExtra("parent_dir"));

        // delete one from a new pager
        shadowOf(album).receiveResult(new Intent(album, PhotoPagerActivity.class), Activity.RESULT_OK, shadowOf(pager).getResultIntent());
        // Once the pager's RESULT_OK reaches the album, it holds q1 and q2, with q1 at child 0.
        idle();
        grid.getChildAt(0).findViewById(R.id.image_thumbnail).performClick();
        PhotoPagerActivity pager2 = Flow.next(album, PhotoPagerActivity.class);
        // Delete acts on the page shown, q1 at index 0.
        pager2.findViewById(R.id.linearDelete).performClick();
        confirm();
        assertEquals(1, photos("Pics").size());
        assertFalse(new File(ext, ".SafeFolderVaultApplock/.images/Pics/q1").exists());
    }

    @Test
    public void playHiddenVideo() throws Exception {
        // The hidden video's bytes are the WAV from wav(), stored under .video/Clips/v1.
        hideMovie("Clips", "v1.mp4");
        PhotoActivity album = album(true);
        RecyclerView grid = album.findViewById(R.id.recycler_photo_view);
        grid.getChildAt(0).findViewById(R.id.image_thumbnail).performClick();
        MoviePlayerActivity player = Flow.next(album, MoviePlayerActivity.class);
        assertEquals("v1.mp4", player.getSupportActionBar().getTitle().toString());
        VideoView video = player.findViewById(R.id.player);
        // Waits up to 40 polls of 50 ms, about two seconds, for playback to start. Each poll also
        // runs the main looper, so player callbacks posted there are delivered.
        for (int i = 0; i < 40 && !video.isPlaying(); i++) {
            Thread.sleep(50); // the player reads the file on its own thread
            idle();
        }
        assertTrue(video.isPlaying());

        // The play/pause button pauses a video that is playing.
        player.findViewById(R.id.imagePlayPause).performClick();
        idle();
        assertFalse(video.isPlaying());
        assertEquals(VideoView.STATE_PAUSED, video.getCurrentPlayState());
    }

    @Test
    public void hideImagesFromWebPage_downloadsIntoBrowserDownloadsAlbum() throws Exception {
        byte[] jpg = jpegBytes();
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The page holds two distinct images in three tags: a relative src, an upper-case tag
            // with a single-quoted root-relative SRC, and a repeat of the first. Every other path
            // is answered with the same JPEG bytes.
            byte[] body = path.endsWith(".html")
                    ? "<html><body><img src=\"img/one.jpg\"><p>x</p><IMG alt='b' SRC='/two.jpg'><img src=\"img/one.jpg\"></body></html>".getBytes()
                    : jpg;
            try {
                // LoadImagesFromUrlActivity names each download after the current millisecond
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
            // The full length is sent up front, and the body then writes exactly that many bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            LoadImagesFromUrlActivity images = imagesOnPage(base + "/page.html");
            List<String> urls = (List<String>) images.getIntent().getSerializableExtra("LoadImages");
            // Relative sources resolve against the page URL, tag and attribute case and quote
            // style do not matter, and the repeated image is listed once, in page order.
            assertEquals(List.of(base + "/img/one.jpg", base + "/two.jpg"), urls);

            saveFirstTwo(images);

            // Downloaded images go into an album named BrowserDownloads.
            List<HidePhoto> hidden = photos("BrowserDownloads");
            assertEquals(2, hidden.size());
            for (HidePhoto photo : hidden) {
                assertTrue(new File(photo.getNewPathUrl()).exists());
                assertTrue(photo.getNewPathUrl().contains("/.SafeFolderVaultApplock/.images/BrowserDownloads/"));
            }
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void imageThatFailsToDownload_skipsOnlyThatImage() throws Exception {
        byte[] jpg = jpegBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The first image on the page, gone.jpg, is answered with 404.
            byte[] body = path.endsWith(".html") ? "<img src=\"gone.jpg\"><img src=\"two.jpg\">".getBytes() : jpg;
            boolean gone = path.endsWith("gone.jpg");
            // A length of -1 tells HttpServer there is no body, so nothing is written for the
            // missing image.
            exchange.sendResponseHeaders(gone ? 404 : 200, gone ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!gone) out.write(body);
            }
        });
        server.start();
        try {
            LoadImagesFromUrlActivity images = imagesOnPage("http://127.0.0.1:" + server.getAddress().getPort() + "/page.html");
            saveFirstTwo(images);
            // Only two.jpg is saved: the failed download is skipped without stopping the rest.
            assertEquals(1, photos("BrowserDownloads").size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pickerBack_cancelsAndHidesNothing() {
        // One image listed in the media store, with its file on disk.
        media.add("images", 51, jpeg(new File(ext, "DCIM/Camera/z.jpg")));
        PhotoVideoActivity vault = vault(false);
        vault.findViewById(R.id.fab_hide_from_gallery).performClick();
        PickerActivity picker = Flow.next(vault, PickerActivity.class);
        // Backing out of the picker finishes it without hiding: the file stays and no media row is
        // deleted.
        picker.onBackPressed();
        idle();
        assertTrue(picker.isFinishing());
        assertTrue(new File(ext, "DCIM/Camera/z.jpg").exists());
        assertTrue(media.deleted.isEmpty());
        // The vault stays empty and still shows its empty-vault message.
        assertEquals("There is no image in Photo Vault.", text(vault, R.id.vault_empty));
    }

    // ---- helpers ----

    private PhotoVideoTabbedActivity tabbed() {
        // Opens the photo and video home from the main screen's photos entry.
        MainActivity home = Flow.home();
        return Flow.open(home, R.id.home_photos, PhotoVideoTabbedActivity.class);
    }

    /**
     * Opens the video or the photo vault from the tabbed screen and idles once, so its posted list
     * work has run.
     */
    private PhotoVideoActivity vault(boolean videos) {
        PhotoVideoTabbedActivity tabbed = tabbed();
        tabbed.findViewById(videos ? R.id.button_hide_movie : R.id.button_hide_photo).performClick();
        PhotoVideoActivity vault = Flow.next(tabbed, PhotoVideoActivity.class);
        idle();
        return vault;
    }

    /**
     * Opens the first album shown; the test must have seeded at least one, or getChildAt(0) is
     * null.
     */
    private PhotoActivity album(boolean videos) {
        PhotoVideoActivity vault = vault(videos);
        RecyclerView albums = vault.findViewById(R.id.recycler_view);
        albums.getChildAt(0).findViewById(R.id.album_thumbnail).performClick();
        PhotoActivity album = Flow.next(vault, PhotoActivity.class);
        idle();
        return album;
    }

    /** Opens the page in the vault's browser and goes on to the images it lists. */
    private LoadImagesFromUrlActivity imagesOnPage(String page) {
        PhotoVideoActivity vault = vault(false);
        vault.findViewById(R.id.fab_hide_from_browser).performClick();
        LoadUrlActivity browser = Flow.next(vault, LoadUrlActivity.class);
        ((TextView) browser.findViewById(R.id.edit_url)).setText(page);
        browser.findViewById(R.id.button_go).performClick();
        browser.findViewById(R.id.button_hide_images).performClick();
        // Runs posted work so the image list screen has been started before Flow.next looks for
        // it.
        idle();
        return Flow.next(browser, LoadImagesFromUrlActivity.class);
    }

    /** Picks the first two images and saves them into the vault. */
    private static void saveFirstTwo(LoadImagesFromUrlActivity images) {
        // Needs at least two thumbnails laid out. The first is long-clicked and the second
        // plain-clicked before saving, and idling afterwards lets the save work posted to the main
        // looper finish.
        RecyclerView grid = images.findViewById(R.id.recycler_photo_view);
        idle();
        grid.getChildAt(0).findViewById(R.id.image_thumbnail).performLongClick();
        grid.getChildAt(1).findViewById(R.id.image_thumbnail).performClick();
        images.findViewById(R.id.button_save_image).performClick();
        idle();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs every task due by then; work
        // delayed beyond that stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the slideshow's own timer thread fire, then runs what it posted. */
    private static void tick(long millis) throws InterruptedException {
        // The sleep is real time for the timer thread. The 1100 ms idle then moves the looper
        // clock on, so anything the thread posted, even with a delay up to that long, runs.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static void confirm() {
        // Cast to the AndroidX AlertDialog, the type the screens tested here show; a framework
        // dialog would fail the cast.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed action's posted work finish.
        idle();
    }

    /**
     * Two overloads read a TextView's text, one from an activity and one from a single row view
     * such as an album grid child.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static byte[] jpegBytes() {
        // An 8 by 8 bitmap in one colour, compressed at quality 90, gives a small but genuine
        // JPEG.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Five seconds of 8 kHz A-law sound in a WAV file: the player reads it and, having no decoder
     * for it here, keeps time by the clock that the test moves.
     */
    private static byte[] wav() {
        // With one 8-bit channel at 8000 samples a second, 40000 data bytes last 40000 / 8000 = 5
        // seconds.
        int data = 40000;
        // 44 bytes is the RIFF/WAVE header size, and WAV fields are little-endian.
        ByteBuffer wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field: 4 bytes of WAVE, 24 of fmt chunk
        // and 8 of data header, 36 in all, plus the data. The fmt chunk gives format 6, one
        // channel, 8000 Hz, a byte rate of 8000, block align 1 and 8 bits per sample.
        wav.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 6).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(data);
        return wav.array();
    }

    /**
     * Writes real JPEG bytes to the file after creating its folders; any I/O error fails the test
     * as an AssertionError.
     */
    private static File jpeg(File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpegBytes());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }

    private DatabaseHelper helper() {
        // OpenHelperManager counts each getHelper call, and every caller here releases once after
        // use, so gets and releases stay paired.
        return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
    }

    private void hidePhoto(String dir, String name) throws Exception {
        // The hidden copy is a real JPEG named without its extension: Trip/p1.jpg is stored as
        // .images/Trip/p1.
        File hidden = jpeg(new File(ext, ".SafeFolderVaultApplock/.images/" + dir + "/" + name.substring(0, name.indexOf('.'))));
        // The row points back to DCIM/<dir>/<name>, which is where unhiding restores the file.
        helper().gethidePhotosDao().create(new HidePhoto(0L, name, name, "image/jpeg",
                new File(ext, "DCIM/" + dir + "/" + name).getPath(), hidden.getPath(), hidden.length(), 1L, dir));
        // The original folder is created too, though no file is written into it.
        new File(ext, "DCIM/" + dir).mkdirs();
        OpenHelperManager.releaseHelper();
    }

    private void hideMovie(String dir, String name) throws Exception {
        // Named like hidden photos, without the extension, under .video/<dir>/.
        File hidden = new File(ext, ".SafeFolderVaultApplock/.video/" + dir + "/" + name.substring(0, name.indexOf('.')));
        hidden.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(hidden)) {
            out.write(wav());
        }
        helper().gethideMoviesDao().create(new HideMovie(0L, name, name, "video/mp4",
                new File(ext, "DCIM/" + dir + "/" + name).getPath(), hidden.getPath(), 64, 1L, dir, 0L));
        OpenHelperManager.releaseHelper();
    }

    private List<HidePhoto> photos(String dir) throws Exception {
        // Filters on the parentDir column, so each album folder is queried separately.
        List<HidePhoto> rows = helper().gethidePhotosDao().queryBuilder().where().eq("parentDir", dir).query();
        OpenHelperManager.releaseHelper();
        return rows;
    }

    /** A MediaStore that holds the test's rows and records what the app deletes and inserts. */
    static class FakeMedia extends ContentProvider {
        final List<Object[]> images = new ArrayList<>();
        final List<Object[]> videos = new ArrayList<>();
        final List<String> deleted = new ArrayList<>();
        final List<ContentValues> inserted = new ArrayList<>();

        void add(String kind, long id, File file) {
            // The row layout matches the query columns _id, _data and date_added, with the id also
            // filling date_added.
            rows(kind).add(new Object[]{id, file.getPath(), id});
        }

        List<Object[]> rows(String kind) {
            // Any kind other than "video" maps to the images list.
            return kind.equals("video") ? videos : images;
        }

        private static String kind(Uri uri) {
            // A URI with a video path segment counts as video; every other one, thumbnails
            // included, counts as images.
            return uri.getPathSegments().contains("video") ? "video" : "images";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection, arguments and sort are ignored: every query gets these three
            // columns and all rows of the URI's kind.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "date_added"});
            // Thumbnail queries get an empty cursor.
            if (!uri.getPathSegments().contains("thumbnails")) {
                for (Object[] row : rows(kind(uri))) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Thumbnail deletes are ignored and not recorded.
            if (uri.getPathSegments().contains("thumbnails")) {
                return 0;
            }
            // Takes the row id from the first selection argument. The delete is recorded as
            // kind:id, such as images:41, even when no row matches.
            deleted.add(kind(uri) + ":" + args[0]);
            // Returns 1 if a row with that id was removed, else 0.
            return rows(kind(uri)).removeIf(row -> String.valueOf(row[0]).equals(args[0])) ? 1 : 0;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Values are kept in order, and the returned URI's id is 100 plus the count so far, so
            // the first insert gets 101.
            inserted.add(values);
            return ContentUris.withAppendedId(uri, 100 + inserted.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
