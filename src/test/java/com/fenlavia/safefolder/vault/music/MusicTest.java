/*
 * Tests hiding music, with FakeMediaStore registered under MediaStore's authority and holding
 * audio rows in a static list. setUp seeds that list with two songs backed by real files under
 * external storage. The hide helper walks from home to the music vault and the song picker,
 * searches, taps rows, confirms, and hands the picker's result back to the vault. The tests then
 * check that files move into the hidden audio folder and that store rows are dropped or restored.
 * They also cover the vault's DAO rows, search reset, unhiding, and the player moving to the next
 * song.
 */
package com.fenlavia.safefolder.vault.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.HideMusic;
import com.fenlavia.safefolder.vault.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /** The device's MediaStore, as far as the vault uses it: rows per table, _id keyed. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static, so tests and the provider instance share it; onCreate clears it when the
         * provider is registered.
         */
        public static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns are looked up by projection name, and a name the row lacks gives null.
            // Selection, args and sort are ignored, so every row of that table comes back in list
            // order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                if (table(uri).equals(row.getAsString("table"))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are copied and tagged with their table. The new id is the list size plus
            // 100, so with one row left an insert gets id 101, apart from the seeded ids 1 to 3.
            ContentValues row = new ContentValues(values);
            row.put("table", table(uri));
            row.put(MediaStore.MediaColumns._ID, rows.size() + 100);
            rows.add(row);
            return ContentUris.withAppendedId(uri, row.getAsLong(MediaStore.MediaColumns._ID));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            // Only the "_id=?" selection deletes, comparing ids as strings; any other selection
            // removes nothing and returns 0.
            if ("_id=?".equals(selection)) {
                rows.removeIf(r -> table(uri).equals(r.getAsString("table")) && args[0].equals(r.getAsString("_id")));
            }
            return before - rows.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Update changes nothing and reports 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private File alpha, beta;

    @Before
    public void setUp() throws IOException {
        // AsyncTasks run inline, so hiding and unhiding finish before the next statement.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registering the provider runs onCreate, which clears rows, so the songs must be added
        // after it.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        alpha = song(music, 1, "Alpha", "alpha.mp3");
        beta = song(music, 2, "Beta", "beta.mp3");
    }

    /**
     * Writes the title as the file's content, so a moved file can later be identified by reading
     * its bytes. It then adds a matching audio row whose size is the file's length.
     */
    private static File song(File dir, int id, String title, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(title.getBytes());
        }
        ContentValues row = new ContentValues();
        row.put("table", "audio");
        row.put(MediaStore.Audio.Media._ID, id);
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.Media.DATA, file.getPath());
        row.put(MediaStore.Audio.Media.DURATION, 60000L);
        row.put(MediaStore.Audio.Media.ALBUM, "Album");
        row.put(MediaStore.Audio.Media.ARTIST, "Artist");
        row.put(MediaStore.Audio.Media.SIZE, file.length());
        FakeMediaStore.rows.add(row);
        return file;
    }

    /**
     * Takes the name without its extension, as "alpha" for alpha.mp3, since the assertions expect
     * the hidden file under that name.
     */
    private static String hidden(String name) {
        return new File(Environment.getExternalStorageDirectory(), ".SafeFolderVaultApplock/.audio/" + name).getPath();
    }

    /**
     * A RecyclerView creates no children until it is measured and laid out; a fixed 1080x1920
     * layout makes findViewHolderForAdapterPosition find the holder.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Home -> music vault -> pick songs -> hide them; returns the music vault showing them. */
    private static MusicActivity hide(String query, int... positions) {
        MainActivity home = Flow.home();
        MusicActivity vault = Flow.open(home, R.id.home_music, MusicActivity.class);
        vault.findViewById(R.id.music_fab).performClick();
        SelectMusicActivity select = Flow.next(vault, SelectMusicActivity.class);
        ((SearchView) select.findViewById(R.id.search_song)).setQuery(query, false);
        RecyclerView songs = select.findViewById(R.id.songs_recycler_view);
        for (int position : positions) {
            row(songs, position).performClick();
        }
        // The picker must finish after add_audio. Its result is then delivered to the vault by
        // hand through receiveResult.
        shadowOf(select).clickMenuItem(R.id.add_audio);
        ShadowLooper.idleMainLooper();
        assertTrue(select.isFinishing());
        shadowOf(vault).receiveResult(new Intent(vault, SelectMusicActivity.class),
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return vault;
    }

    @Test
    public void pickedSongsAreHiddenIntoTheMusicVault() {
        // "alp" matches only Alpha. Hiding it must move the file into the hidden folder, drop its
        // store row leaving Beta, and show one vault row.
        MusicActivity vault = hide("alp", 0);

        assertFalse(alpha.exists());
        assertTrue(new File(hidden("alpha")).exists());
        assertTrue(beta.exists());
        assertEquals(1, FakeMediaStore.rows.size());
        assertEquals("Beta", FakeMediaStore.rows.get(0).getAsString(MediaStore.Audio.Media.TITLE));
        RecyclerView list = vault.findViewById(R.id.music_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Alpha", ((TextView) row(list, 0).findViewById(R.id.txt_music)).getText().toString());
    }

    @Test
    public void sameNamedSongsFromTwoFoldersAreBothKept() throws Exception {
        // A third song with the same file name, alpha.mp3, but from Download, so "alp" matches two
        // rows. Both are hidden, and reading each hidden file back must give both titles, so
        // neither overwrote the other.
        song(new File(Environment.getExternalStorageDirectory(), "Download"), 3, "Alpha live", "alpha.mp3");
        MusicActivity vault = hide("alp", 0, 1);
        Set<String> kept = new HashSet<>();
        for (HideMusic song : Utility.getDatabaseHelper(vault).getHideMusicDao().queryForAll()) {
            kept.add(new String(Files.readAllBytes(new File(song.getNewPathUrl()).toPath())));
        }
        assertEquals(new HashSet<>(Arrays.asList("Alpha", "Alpha live")), kept);
    }

    @Test
    public void clearingTheSongSearchListsEverySongAgain() {
        MusicActivity vault = Flow.open(Flow.home(), R.id.home_music, MusicActivity.class);
        vault.findViewById(R.id.music_fab).performClick();
        SelectMusicActivity select = Flow.next(vault, SelectMusicActivity.class);
        SearchView search = select.findViewById(R.id.search_song);
        RecyclerView songs = select.findViewById(R.id.songs_recycler_view);
        // "alp" narrows the picker to 1 song; an empty query must bring back both seeded songs.
        search.setQuery("alp", false);
        assertEquals(1, songs.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(2, songs.getAdapter().getItemCount());
    }

    @Test
    public void swipeUnhideMovesTheSongBackAndDropsItsRow() throws Exception {
        // Position 0 under "a" is Alpha, as the later check on alpha shows. Unhiding must restore
        // the file, empty the DAO, show the empty view, and return the store to 2 rows.
        MusicActivity vault = hide("a", 0);
        RecyclerView list = vault.findViewById(R.id.music_recycler_view);
        row(list, 0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(alpha.exists());
        assertEquals(0, Utility.getDatabaseHelper(vault).getHideMusicDao().queryForAll().size());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.music_empty).getVisibility());
        assertEquals(2, FakeMediaStore.rows.size());
    }

    @Test
    public void playerPlaysTheTappedSongThenTheNext() {
        MusicActivity vault = hide("a", 0, 1);
        RecyclerView list = vault.findViewById(R.id.music_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        for (String name : new String[]{"alpha", "beta"}) {
            // Robolectric's media player needs media info for each data source before it can play;
            // here each song gets a 60 s duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hidden(name)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        row(list, 0).performClick();
        MusicPlayerActivity player = Flow.next(vault, MusicPlayerActivity.class);
        TextView title = player.findViewById(R.id.music_player_title);
        assertEquals("Alpha", title.getText().toString());
        // The player is read from the activity's mediaPlayer field, and read again after next in
        // case the instance was replaced.
        MediaPlayer mp = ReflectionHelpers.getField(player, "mediaPlayer");
        assertTrue(mp.isPlaying());

        player.findViewById(R.id.music_player_play_pause).performClick();
        assertFalse(mp.isPlaying());

        player.findViewById(R.id.music_player_next).performClick();
        mp = ReflectionHelpers.getField(player, "mediaPlayer");
        assertEquals("Beta", title.getText().toString());
        assertTrue(mp.isPlaying());
        assertEquals(DataSource.toDataSource(hidden("beta")), shadowOf(mp).getDataSource());
    }
    @Test
    public void unhidingASongWhoseHiddenFileIsGoneDropsOnlyItsRow() throws Exception {
        // The hidden copy is removed before unhiding. The original stays absent, the DAO row is
        // still dropped, and the store keeps only Beta's row.
        MusicActivity vault = hide("a", 0);
        new File(hidden("alpha")).delete();
        row(vault.findViewById(R.id.music_recycler_view), 0).findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(alpha.exists());
        assertEquals(0, Utility.getDatabaseHelper(vault).getHideMusicDao().queryForAll().size());
        assertEquals(1, FakeMediaStore.rows.size());
    }
}
