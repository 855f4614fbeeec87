/*
 * Lists hidden songs in a RecyclerView and restores them to their earlier location on request.
 * Tapping a row opens MusicPlayerActivity with the row position and the whole list. Tapping the
 * delete button and confirming runs ShowMusic, which calls showMusics to move the file back to its
 * old path, delete its database record, register it in MediaStore and reload the list. When no
 * storage tree URI is saved and the file is on an external SD card, a write-access dialog is shown
 * instead, which launches the document-tree picker with request code 9 on the hosting Activity.
 * The database helper is created lazily and released at the end of each showMusics call.
 */
package com.fenlavia.safefolder.vault.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.HideMusic;
import com.fenlavia.safefolder.vault.music.MusicActivity;
import com.fenlavia.safefolder.vault.music.MusicPlayerActivity;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public class SelectMusicAdapter extends RecyclerView.Adapter {

    private final Context context;

    /**
     * Rows shown by the adapter; showMusics and getAllHideMusic replace this reference with fresh
     * query results.
     */
    private List<HideMusic> mSelectedMusic;
    /**
     * Lazily set by getHelper and reset to null by showMusics after releasing it through
     * OpenHelperManager.
     */
    private DatabaseHelper dbHelper = null;
    PrefUtils utils;
    Dialog dialog = null;
    /**
     * Shown by ShowMusic.onPreExecute and dismissed by ShowMusic.onPostExecute.
     */
    private ProgressDialog progressDialog;
    /**
     * oldUri holds the saved storage tree URI; null means none is saved, which sends SD-card files
     * to the access dialog.
     */
    Uri oldUri = null, treeUri = null;
    /**
     * Set to true just before the document-tree picker is launched.
     */
    public boolean temp=false;
    public SelectMusicAdapter(Context context, List<HideMusic> selectedMusic) {
        this.mSelectedMusic = selectedMusic;
        this.context = context;
        utils=new PrefUtils(context);
        // The saved URI is parsed only when the preference returns a non-null string; otherwise
        // oldUri stays null.
        String uri = utils.getString(R.string.uri);
        if(uri != null)
            oldUri = Uri.parse(uri);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the song row layout
        View view = inflater.inflate(R.layout.item_songs_display, parent, false);
        return createViewHolder(view);
    }

    private RecyclerView.ViewHolder createViewHolder(View view) {
        return new HideMusicHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final HideMusic music = mSelectedMusic.get(position);
        HideMusicHolder myViewHolder = (HideMusicHolder) holder;
        // Marquee scrolling runs only on a selected TextView; a repeat limit of -1 makes it scroll
        // without end.
        myViewHolder.txtSong.setSelected(true);
        myViewHolder.txtSong.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        myViewHolder.txtSong.setMarqueeRepeatLimit(-1);
        myViewHolder.txtSong.setFocusable(true);
        myViewHolder.txtSong.setFocusableInTouchMode(true);
        myViewHolder.txtSong.setHorizontallyScrolling(true);
        myViewHolder.txtSong.setFreezesText(true);
        myViewHolder.txtSong.setSingleLine(true);
        myViewHolder.txtSong.setText(music.getTitle());

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MusicPlayerActivity.class);
                intent.putExtra("position", position);
                // The cast to Serializable throws ClassCastException unless the list's runtime
                // class is serializable.
                intent.putExtra("path", (Serializable) mSelectedMusic);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                context.startActivity(intent);
            }
        });

        myViewHolder.btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(context)
                        .setTitle(music.getTitle())
                        .setMessage(R.string.move_songs_warning)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // Restoring happens right away when a tree URI is saved or the file is
                            // not on the SD card; otherwise only the access dialog appears and
                            // nothing is moved yet. notifyDataSetChanged runs in both cases.
                            public void onClick(DialogInterface dialog, int which) {
                                myViewHolder.swipeMenuLayout.smoothCloseMenu();
                                File file = new File(music.getNewPathUrl());
                                if (oldUri == null) {
                                    if (Utility.isOnExtSdCard(new File(file.toString()), context)) {
                                        getSdCardWriteAccessPermission(Utility.checkSdCardMounted());
                                    } else {
                                        new ShowMusic(position).execute();
                                    }
                                } else {
                                    new ShowMusic(position).execute();
                                }
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                        .show();

            }
        });
    }

    /**
     * A guard requires a non-empty list. If the hidden file exists, a rename to the old path is
     * tried first, with a copy as fallback. If it is missing, only its record is removed and
     * nothing is added to MediaStore. The helper is released at the end of every call, so the next
     * getHelper opens a new one.
     */
    private void showMusics(int position) {
        if (mSelectedMusic.size() > 0) {
            HideMusic music = mSelectedMusic.get(position);
            File file = new File(music.getNewPathUrl());

            if (file.exists()) {
                File newFile = new File(music.getOldPathUrl());
                if (file.renameTo(newFile)) {
                    // file renamed
                    try {
                        // The list is reloaded before the delete, and the song is then removed
                        // from that reload. getAllHideMusic queries again afterwards, so the list
                        // matches the database after the delete.
                        Dao<HideMusic, Integer> musicDao = getHelper().getHideMusicDao();
                        mSelectedMusic = musicDao.queryForAll();
                        musicDao.deleteById(music.getId());
                        mSelectedMusic.remove(music);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    insSysMediaMusic(music, this);
                    getAllHideMusic();
                    notifyDataSetChanged();
                    // Once the last song is restored, the host is asked to rebuild its adapter;
                    // context must be a MusicActivity or the cast throws.
                    if (mSelectedMusic.size() == 0) {
                        ((MusicActivity) context).setMusicAdapter();
                    }

                } else {
                    // file not renamed
                    boolean copied = false;
                    try {
                        // If copyFile throws, the DAO delete and the MediaStore insert are skipped,
                        // but the reload below still runs.
                        Utility.copyFile(file,newFile,context);
                        // copied is set as soon as copyFile returns, so a later SQLException still
                        // leads to the MediaStore insert below.
                        copied = true;
                        Dao<HideMusic, Integer> musicDao = getHelper().getHideMusicDao();
                        mSelectedMusic = musicDao.queryForAll();
                        musicDao.deleteById(music.getId());
                        mSelectedMusic.remove(music);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    }

                    // The MediaStore entry is added only when the copy succeeded, because the file
                    // at the old path may not exist otherwise.
                    if (copied) {
                        insSysMediaMusic(music, this);
                    }
                    getAllHideMusic();
                    notifyDataSetChanged();
                    if (mSelectedMusic.size() == 0) {
                        ((MusicActivity) context).setMusicAdapter();
                    }
                }
            } else {
                // The hidden file is already gone, so only the stale record is removed.
                try {
                    Dao<HideMusic, Integer> musicDao = getHelper().getHideMusicDao();
                    musicDao.deleteById(music.getId());
                    mSelectedMusic.remove(music);
                    getAllHideMusic();
                    notifyDataSetChanged();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    /**
     * The dialog only asks for access. OK dismisses it and opens the tree picker. Cancel dismisses
     * it and shows an error toast. Neither button restores the song.
     */
    public void getSdCardWriteAccessPermission(String sdCardName) {
        dialog = new Dialog(context);
        dialog.setTitle("Write Access Required");
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.access_permission, null);
        dialog.setContentView(view);
        TextView description = (TextView) view.findViewById(R.id.description);
        description
                .setText("Please choose the root directory of " + sdCardName
                        + " to grant write access to operate");
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.sd_operate_step);
        Button okButton = view.findViewById(R.id.okbtn);
        Button cancelButton = view.findViewById(R.id.cancelbtn);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                triggerStorageAccessFramework();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(context, "Error",
                        Toast.LENGTH_SHORT).show();

            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * ACTION_OPEN_DOCUMENT_TREE needs API 21. The chosen tree comes back to the hosting Activity's
     * onActivityResult with request code 9, so context must be an Activity.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)

    private void triggerStorageAccessFramework() {
        temp=true;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra("no_user_leave_hint", true);
        ((Activity) context).startActivityForResult(intent, 9);
    }

    /**
     * Moves src to dest. If dest already exists, it is returned untouched and src is kept.
     * Otherwise the bytes are copied and src is deleted.
     */
    private File copyFileData(File src, File dest) throws IOException {
        int currentVersion = Build.VERSION.SDK_INT;
        File desFIle = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), dest.getPath().trim());
        if (dest.exists()) {
            return dest;
        } else {
            FileInputStream inStream = new FileInputStream(src);
            OutputStream outputStream = new FileOutputStream(dest.getPath());

            // The loop copies up to 1024 bytes at a time until read returns -1 at end of file.
            byte[] buf = new byte[1024];
            int length;
            while ((length = inStream.read(buf)) != -1) {
                outputStream.write(buf, 0, length);
            }
            inStream.close();
            outputStream.flush();
            outputStream.close();
            // The source is deleted only after both streams are closed, so the copy is complete
            // when it disappears.
            src.delete();

            return dest;
        }
    }

    /**
     * The title is the display name up to its last dot, so "song.mp3" becomes "song". A name
     * without a dot is used whole as the title.
     */
    private static void insSysMediaMusic(HideMusic music, SelectMusicAdapter adapter) {
        ContentResolver contentResolver = adapter.context.getContentResolver();
        File music_file = new File(music.getOldPathUrl());
        ContentValues cv = new ContentValues();
        int dot = music.getDisplayName().lastIndexOf(".");
        cv.put(MediaStore.Audio.AudioColumns.TITLE, dot != -1 ? music.getDisplayName().substring(0, dot) : music.getDisplayName());
        cv.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, music.getDisplayName());
        cv.put(MediaStore.Audio.AudioColumns.DATA, music.getOldPathUrl());
        // MediaStore stores DATE_MODIFIED in seconds while lastModified gives milliseconds, so
        // 5,000 ms becomes 5.
        cv.put(MediaStore.Audio.AudioColumns.DATE_MODIFIED, music_file.lastModified() / 1000);
        cv.put(MediaStore.Audio.Media.SIZE, music_file.length());
        cv.put(MediaStore.Audio.AudioColumns.MIME_TYPE, music.getMimeType());
        // The restored file is inserted as a new row in external audio. If the resolver returns
        // null, the song's music id is left unchanged.
        Uri newUri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
        if (newUri != null) {
            // parseId reads the numeric last path segment of the returned URI, which is narrowed
            // to int.
            music.setMusicId((int) ContentUris.parseId(newUri));
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return mSelectedMusic != null ? mSelectedMusic.size() : 0;
    }

    /**
     * The given list is kept by reference, not copied, and every row is redrawn.
     */
    public void setData(List<HideMusic> data) {
        this.mSelectedMusic = data;
        notifyDataSetChanged();
    }

    /**
     * Caches the title view, the delete button and the swipe layout, which is closed after a
     * delete is confirmed.
     */
    public static class HideMusicHolder extends RecyclerView.ViewHolder {

        final TextView txtSong;
        final View btDelete;
        final SwipeHorizontalMenuLayout swipeMenuLayout;

        public HideMusicHolder(View view) {
            super(view);
            txtSong = view.findViewById(R.id.txt_music);
            btDelete = view.findViewById(R.id.btn_delete);
            swipeMenuLayout = (SwipeHorizontalMenuLayout) view.findViewById(R.id.swipeMenuLayout);
        }
    }


    /**
     * The constructor calls showMusics at once on the calling thread, so the move and database
     * work are finished before execute runs. doInBackground only returns true. The pre- and
     * post-execute steps just show and dismiss the progress dialog.
     */
    public class ShowMusic extends AsyncTask<Void, Void, Boolean> {

        public ShowMusic(int position) {
            showMusics(position);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            return true;
        }

        @SuppressLint("SuspiciousIndentation")
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A refresh runs here only when the list has become empty.
            if (mSelectedMusic != null)
                if (mSelectedMusic.size() == 0)
                    notifyDataSetChanged();

        }

        @SuppressLint("SuspiciousIndentation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing a dialog for an Activity that is finishing can fail with a bad window token,
            // so the progress dialog is skipped then.
            if (!((Activity) context).isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(context.getString(R.string.loading_msg));
                progressDialog.show();
            }
        }
    }

    /**
     * The helper is created on first use and reused until showMusics releases it.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return dbHelper;
    }

    /**
     * On SQLException the previous list is kept and the error is only printed.
     */
    private void getAllHideMusic() {
        try {
            Dao<HideMusic, Integer> hideMusicDaoes = getHelper().getHideMusicDao();
            mSelectedMusic =  hideMusicDaoes.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
