/*
 * Lets the user pick songs from the device's MediaStore audio library and move them into the audio
 * directory that Utility.createAppDir returns. loadMusicList fills a title-sorted list, which
 * MusicAdapter shows and filters from the search box. Tapping a row flips the selection flag on
 * the shared HideMusic object, so selections survive filtering. The add_audio action runs
 * MusicLists: its background hideMusic moves each selected file, records it through the ORMLite
 * DAO, deletes its MediaStore row and starts a backup, and the activity then finishes with
 * RESULT_OK. If a selected file is on an external SD card and no document-tree URI is stored yet,
 * a dialog first sends the user to the system folder picker, and onActivityResult stores the
 * chosen URI before hiding.
 */
package com.fenlavia.safefolder.vault.music;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.HideMusic;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SelectMusicActivity extends BaseActivity {

    public boolean temp = false;
    Dialog dialog = null;
    /**
     * Document-tree URI saved in preferences under R.string.uri; null means none has been stored,
     * which makes add_audio check the selection for SD-card files first.
     */
    Uri oldUri = null;
    /**
     * URI from the latest picker result; onActivityResult checks it to decide whether to write the
     * earlier saved value back.
     */
    Uri treeUri = null;
    /**
     * True while the folder picker is open, so onUserLeaveHint does not finish the activity as the
     * picker comes up; onActivityResult clears it.
     */
    boolean checkBoolean = false;
    PrefUtils utils;
    /**
     * Set by add_audio when any selected file is on an external SD card; only ever set to true, so
     * it stays set for later taps in the same activity.
     */
    boolean isExtSdCard = false;
    private RecyclerView songRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Every song read from MediaStore, despite the name; a song's selection is the isSelected flag
     * on the item, not membership in this list.
     */
    private List<HideMusic> mSelectedMusic;
    private ProgressDialog progress;
    private MusicAdapter songsAdapter;
    private SearchView searchSong;
    /**
     * Copy of the full song list, handed to the adapter as its search source by setData.
     */
    private List<HideMusic> filterSongList;
    /**
     * Created lazily by getHelper and released in onDestroy.
     */
    private DatabaseHelper dbeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);
        utils = new PrefUtils(SelectMusicActivity.this);
        String string = utils.getString(R.string.uri);
        // A missing preference leaves oldUri null.
        oldUri = string != null ? Uri.parse(string) : null;
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.color_audio, null)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.color_audio, null));
        }
        getSupportActionBar().setTitle(R.string.title_songs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        songRecyclerView = (RecyclerView) findViewById(R.id.songs_recycler_view);
        searchSong = (SearchView) findViewById(R.id.search_song);
        searchSong.setQueryHint(getString(R.string.title_search_view));
        mLayoutManager = new LinearLayoutManager(this);
        songRecyclerView.setLayoutManager(mLayoutManager);
        songRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Must run before the adapter is built, because the adapter copies mSelectedMusic in its
        // constructor.
        loadMusicList();
        songsAdapter = new MusicAdapter(this, mSelectedMusic);
        songRecyclerView.setAdapter(songsAdapter);


        searchSong.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Blank or whitespace-only text restores the whole list.
                songsAdapter.filter(newText.toString().trim());
                // Resets the adapter's search source to the full copy, which holds the same
                // HideMusic objects, so selection flags stay shared.
                songsAdapter.setData(filterSongList);
                return true;
            }
        });
    }

    /**
     * Queries every external MediaStore audio row, with no selection or sort order, and builds one
     * HideMusic per row, passing the current time and two empty strings alongside the cursor
     * columns.
     */
    private void loadMusicList() {
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.SIZE
        };
        Cursor cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        mSelectedMusic = new ArrayList<>();
        // A null or empty cursor leaves mSelectedMusic empty, and the adapter then shows no rows.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int indexAudioId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                int indexAudioTitle = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                int indexAudioDsiplayName = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                int indexAudioPath = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                int indexAudioDuration = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                int indexAudioAlbum = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                int indexAudioArtist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                int indexAudioSize = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);

                try {
                    HideMusic filesList = new HideMusic(cursor.getInt(indexAudioId), cursor.getString(indexAudioTitle), cursor.getString(indexAudioDsiplayName), cursor.getString(indexAudioPath)
                            , "", cursor.getLong(indexAudioSize), new Date().getTime(), "", cursor.getLong(indexAudioDuration), cursor.getString(indexAudioAlbum), cursor.getString(indexAudioArtist));
                    mSelectedMusic.add(filesList);
                    // Sorting after each add keeps the list ordered by title, ignoring case; for
                    // example, reading "beta" then "Alpha" ends as "Alpha", "beta".
                    Collections.sort(mSelectedMusic, new Comparator<HideMusic>() {
                        @Override
                        public int compare(HideMusic first, HideMusic second) {
                            return first.getTitle().compareToIgnoreCase(second.getTitle());
                        }
                    });
                } catch (Exception e) {
                    // A failure while building or sorting one row is printed, and the loop moves
                    // on to the next row.
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        // Closed after the loop whether or not any row was read.
        if (cursor != null) {
            cursor.close();
        }
        // Taken after sorting, so the copy has the same order.
        filterSongList = new ArrayList<>();
        filterSongList.addAll(mSelectedMusic);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.song_menu, menu);
        // Posted so the showcase runs after onCreateOptionsMenu returns, when findViewById can
        // locate the add_audio menu view as a target.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(500); // half second between each showcase view
                // The sequence id identifies this tour to the showcase library, which uses it to
                // show the tour only once.
                MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(SelectMusicActivity.this, "sequence_02");
                sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
                    @Override
                    public void onShow(MaterialShowcaseView itemView, int position) {
                    }
                });
                sequence.setConfig(config);
                sequence.addSequenceItem(
                        new MaterialShowcaseView.Builder(SelectMusicActivity.this)
                                .setTarget(searchSong)
                                .setContentText("Search your song tap on search icon.")
                                .setMaskColour(ResourcesCompat.getColor(getResources(), R.color.color_light_black, null)).withRectangleShape().setFadeDuration().setDismissOnTouch()
                                .build()
                );
                View hideIconView = findViewById(R.id.add_audio);
                sequence.addSequenceItem(
                        new MaterialShowcaseView.Builder(SelectMusicActivity.this)
                                .setTarget(hideIconView)
                                .setContentText("Select your song and click \"\u2714\" icon to hide song and also play song.")
                                .setMaskColour(ResourcesCompat.getColor(getResources(), R.color.color_light_black, null)).setDismissOnTouch()
                                .build()
                );
                sequence.start();
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.add_audio:
                // With no stored tree URI, the selection is first scanned for SD-card files; with
                // a stored URI, hiding starts at once.
                if (oldUri == null) {
                    // An empty list does nothing. A list with no selected songs still runs
                    // MusicLists, which hides nothing and finishes with RESULT_OK.
                    if (mSelectedMusic != null && mSelectedMusic.size() > 0) {
                        for (HideMusic map : mSelectedMusic) {
                            if (map.isSelected()) {
                                File sourceFile = new File(map.getOldPathUrl());
                                if (Utility.isOnExtSdCard(sourceFile, this)) {
                                    isExtSdCard = true;
                                }
                            }
                        }
                        if (isExtSdCard) {
                            // Access is requested first; hiding resumes from onActivityResult
                            // after the picker returns.
                            getSdCardWriteAccessPermission(Utility.checkSdCardMounted());
                        } else {
                            new MusicLists().execute();
                        }
                    }
                } else {
                    new MusicLists().execute();
                }
                return true;
        }
        // Other menu items are not handled here.
        return false;
    }

    /**
     * Runs on the MusicLists background thread and moves each selected song into the audio
     * directory.
     */
    private void hideMusic() {
        if (mSelectedMusic != null && mSelectedMusic.size() > 0) {
            for (HideMusic audioList : mSelectedMusic) {
                if (audioList.isSelected()) {
                    File sourceFile = new File(audioList.getOldPathUrl());
                    String name = sourceFile.getName();
                    // The destination name drops only the last extension: "track.live.mp3" becomes
                    // "track.live", and a name without a dot is kept as it is.
                    File destFile = new File(Utility.createAppDir(Utility.AUDIO_DIR_NAME), name.lastIndexOf(".") != -1 ? name.substring(0, name.lastIndexOf(".")) : name);
                    String baseName = destFile.getName();
                    // Name clashes get a numbered suffix on the original base name: if "track"
                    // exists, "track_1" is tried, then "track_2", until a free name is found.
                    for (int i = 1; destFile.exists(); i++) {
                        destFile = new File(destFile.getParentFile(), baseName + "_" + i);
                    }
                    audioList.setNewPathUrl(destFile.getPath());
                    audioList.setMimeType(Utility.getMimeType(sourceFile.getPath()));
                    try {
                        // renameTo fails when source and destination are on different file
                        // systems, such as an SD card and internal storage, so copyFile is the
                        // fallback.
                        if (!sourceFile.renameTo(destFile)) {
                            Utility.copyFile(sourceFile, destFile, this);
                        }
                        // Only a file that now exists at the destination gets a database row and
                        // loses its MediaStore entry; otherwise the song stays listed.
                        if (destFile.exists()) {
                            getHelper().getHideMusicDao().create(audioList);
                            delSysMediaMusic(audioList);
                        }
                    } catch (IOException | SQLException e) {
                        // An IO or database failure is printed, and the loop continues with the
                        // next song.
                        e.printStackTrace();
                    }
                }
            }
        }
        // Started once after the loop, even when nothing was selected or moved.
        SafeFolderBackupService.startActionBackup(this);
    }

    /**
     * Shows a dialog that names the SD card path. OK opens the folder picker; Cancel only shows a
     * toast, so no hiding happens.
     */
    public void getSdCardWriteAccessPermission(String path) {
        dialog = new Dialog(this);
        dialog.setTitle("Write Access Required");
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.access_permission, null);
        dialog.setContentView(dialogLayout);
        TextView description = (TextView) dialogLayout.findViewById(R.id.description);
        description.setText("Please choose the root directory of " + path + " to grant write access to operate");
        ImageView iconView = (ImageView) dialogLayout.findViewById(R.id.icon);
        iconView.setImageResource(R.drawable.sd_operate_step);
        Button okayButton = (Button) dialogLayout.findViewById(R.id.okbtn);
        Button cancelButton = (Button) dialogLayout.findViewById(R.id.cancelbtn);

        okayButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                triggerStorageAccessFramework();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(SelectMusicActivity.this, "Error", Toast.LENGTH_SHORT).show();

            }
        });
        dialog.create();
        this.dialog = dialog;
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void triggerStorageAccessFramework() {
        // Set before launch because the platform calls onUserLeaveHint as the picker takes the
        // foreground, and the activity must not finish then.
        checkBoolean = true;
        temp = true;
        final String intentAction;
        intentAction = Intent.ACTION_OPEN_DOCUMENT_TREE;
        Intent intent = new Intent(intentAction);
        // Request code 8 is the value onActivityResult matches.
        safedk_SelectMusicActivity_startActivityForResult(this, intent, 8);
    }

    /**
     * OpenHelperManager counts each getHelper call, so the helper is fetched once here and
     * released once in onDestroy.
     */
    private DatabaseHelper getHelper() {
        if (dbeHelper == null) {
            dbeHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbeHelper;
    }

    /**
     * Deletes the song's MediaStore row by its id, so the song no longer appears in system audio
     * lists; the file was already moved by hideMusic.
     */
    private void delSysMediaMusic(HideMusic mediaMusic) {
        ContentResolver resolver = getContentResolver();
        resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?",
                new String[]{String.valueOf(mediaMusic.getMusicId())});
    }

    /**
     * Displays filterSongList and searches songList. Both hold the activity's HideMusic objects,
     * so a selection toggled here is what hideMusic later reads.
     */
    public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

        /**
         * Rows currently displayed; the field is final, so filter clears and refills it in place.
         */
        private final List<HideMusic> filterSongList;
        private List<HideMusic> songList;

        public MusicAdapter(Context context, List<HideMusic> songList) {
            this.songList = songList;
            filterSongList = new ArrayList<>();
            filterSongList.addAll(songList);
            // Sorted by title ignoring case, the same order loadMusicList produces.
            Collections.sort(filterSongList, new Comparator<HideMusic>() {
                @Override
                public int compare(HideMusic first, HideMusic second) {
                    return first.getTitle().compareToIgnoreCase(second.getTitle());
                }
            });
        }

        @Override
        public MusicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.song_row_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MusicAdapter.ViewHolder holder, int position) {
            final HideMusic audioList = filterSongList.get(position);
            holder.textViewSongs.setText(audioList.getTitle());
            // Recycled row views must be recoloured here, because they may have shown a different
            // song before.
            holder.itemView.setBackgroundColor(audioList.isSelected() ? Color.GRAY : Color.WHITE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag on the shared item and recolours only this row, without
                    // notifying the adapter.
                    audioList.setSelected(!audioList.isSelected());
                    holder.itemView.setBackgroundColor(audioList.isSelected() ? Color.GRAY : Color.WHITE);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the displayed rows, not the search source.
            return filterSongList != null ? filterSongList.size() : 0;
        }

        /**
         * Rebuilds the displayed rows from songList. Empty text restores every row; otherwise only
         * titles containing the text, ignoring case, are kept. For example, "lov" keeps "Love
         * Song" and "Glove" and drops "Hello".
         */
        public void filter(String filterString) {
            filterSongList.clear();
            if (TextUtils.isEmpty(filterString)) {
                filterSongList.addAll(songList);
            } else {
                for (HideMusic model : songList) {
                    // Songs with empty titles never match a non-empty query.
                    if (model.getTitle().toLowerCase() != null && !model.getTitle().toString().isEmpty() && model.getTitle().toLowerCase().contains(filterString.toLowerCase())) {
                        filterSongList.add(model);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces only the search source; the displayed rows change on the next filter call.
         */
        public void setData(List<HideMusic> filterSongList) {
            this.songList = filterSongList;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an item's id changes whenever filtering moves it.
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public final TextView textViewSongs;

            public ViewHolder(View view) {
                super(view);
                textViewSongs = (TextView) view.findViewById(R.id.text_view_songs);
            }


        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 8) {
            // A null intent skips hiding and leaves the saved URI unchanged.
            if (intent != null) {
                if (resultCode == Activity.RESULT_OK) {
                    treeUri = intent.getData();
                    if (treeUri != null) {
                        // Once stored, oldUri becomes non-null, so later add_audio taps skip the
                        // SD-card check.
                        utils.putString(R.string.uri, treeUri.toString()).commit();
                    }
                }
                // A non-OK result writes the previous URI back, but only when an earlier pick left
                // treeUri set.
                if (resultCode != Activity.RESULT_OK) {
                    if (treeUri != null) {
                        utils.putString(R.string.uri, oldUri.toString()).commit();
                    }
                }
                // Reloads oldUri from preferences, then hides the selection whether or not access
                // was granted.
                oldUri = Uri.parse(utils.getString(R.string.uri));
                new MusicLists().execute();
            }
        }
        // Cleared for every request code, which turns the leave-hint finish back on.
        checkBoolean = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!checkBoolean) {
            setResult(Activity.RESULT_CANCELED);
            finishAffinity();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the helper only if getHelper created one, which keeps OpenHelperManager's count
        // balanced.
        if (dbeHelper != null) {
            OpenHelperManager.releaseHelper();
            dbeHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff reports true, the activity and its affinity are finished on
        // pause.
        if (Utility.screenOnOff(SelectMusicActivity.this)) {
            finishAffinity();
        }
        super.onPause();
    }

    /**
     * Logs the call, ignores a null intent, and otherwise starts the intent for a result from the
     * given activity.
     */
    public static void safedk_SelectMusicActivity_startActivityForResult(SelectMusicActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fenlavia/safefolder/vault/music/SelectMusicActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs the hide step for the selected songs in the background and finishes the activity with a result.
     */
    private class MusicLists extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Per-song failures are caught inside hideMusic, so the result is true whenever
            // hideMusic returns.
            hideMusic();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            // Refreshes the list only when it is empty; the activity finishes right after in every
            // case.
            if (mSelectedMusic != null && mSelectedMusic.size() == 0) {
                songsAdapter.notifyDataSetChanged();
            }
            Intent output = new Intent();
            // The caller receives RESULT_OK with an empty select_music_msg extra.
            output.putExtra("select_music_msg", "");
            setResult(RESULT_OK, output);

            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No dialog is shown for a finishing activity; onPostExecute checks progress for null
            // before dismissing it.
            if (!isFinishing()) {
                progress = new ProgressDialog(SelectMusicActivity.this, ProgressDialog.THEME_HOLO_DARK);
                progress.setCancelable(false);
                progress.setMessage(getString(R.string.loading_msg));
                progress.show();
            }
        }
    }

}
