/*
 * Shows either the photo vault or the video vault, picked by the "isMovieTypeMedia" intent extra,
 * as a two-column grid built from ORMLite rows grouped by source folder. Media chosen in Picker
 * arrive in onPickedSuccessfully. If a pick lies on an external SD card and no tree URI is saved,
 * the Storage Access Framework prompt runs first; otherwise the HidePhotos task starts. That task
 * moves each file into the app directory on a worker thread, records it in the HideMovie or
 * HidePhoto table, removes its MediaStore rows, and then rebuilds the grid on the UI thread.
 * getHelper opens the database helper lazily, and onDestroy releases it.
 */
package com.fenlavia.safefolder.vault.photoMovieVault;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.App;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.HideMovie;
import com.fenlavia.safefolder.vault.model.HidePhoto;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.melnykov.fab.FloatingActionButton;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;
import com.tashila.pleasewait.PleaseWaitDialog;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import net.fendanex.imagepicker.model.ImageEntry;
import net.fendanex.imagepicker.util.Picker;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class PhotoVideoActivity extends BaseActivity implements Picker.PickListener {
    private static final String TAG = "PhotoVideoActivity";
    /**
     * Set to true when the folder picker is launched; nothing in this class resets it.
     */
    public boolean temp = false;
    /**
     * True while the document-tree picker is open; onActivityResult clears it for every request
     * code.
     */
    boolean checkBoolean = false;
    /**
     * Set in onPickedSuccessfully when any picked photo or video lives on external SD card;
     * nothing in this class resets either flag, so it carries over to later picks on the same
     * activity instance.
     */
    boolean isPhotoExtSdCard = false;
    boolean isVideoExtSdCard = false;
    Dialog dialog = null;
    /**
     * oldUri is the tree URI saved in preferences under R.string.uri, and null means none is
     * saved, which is the only case where picks are checked for SD-card location; treeUri holds
     * the latest picker result.
     */
    Uri oldUri = null, treeUri = null;
    MaxUtil adsUtil;
    LinearLayout linear_ads_container;
    PreferenceUtils prefs;
    /**
     * Assigned only by showInterstial, so onDestroy can cancel the delayed interstitial runnable.
     */
    Handler handler;
    Runnable runnable;
    private RecyclerView recyclerViewVault;
    private TextView vault_empty;
    private GridLayoutManager gridLayoutManager;
    /**
     * The last list returned by Picker, read later by hideImageVault on the HidePhotos worker
     * thread.
     */
    private ArrayList<ImageEntry> mSelectedVault;
    private FloatingActionButton fab, fabVault;
    private com.github.clans.fab.FloatingActionButton mHideFromGallery;
    private com.github.clans.fab.FloatingActionButton mHideFromBrowser;
    public FloatingActionMenu floatingActionMenu;
    private Context context;
    private ProgressDialog progressDialog;
    PrefUtils utils;
    /**
     * Read once from the intent in onCreate; it selects the title, which buttons show, the
     * picker's media filter, and which table the grid reads.
     */
    boolean isVideoTypeMedia;
    /**
     * Filled by getAllhideMovies and getAllhidePhotos with one row per parentDir; each keeps its
     * last value if a later query throws.
     */
    private ArrayList<HideMovie> hideMovies;
    private ArrayList<HidePhoto> hidePhotos;
    /**
     * Created on first use by getHelper and released in onDestroy.
     */
    private DatabaseHelper dbHelper = null;

    /**
     * Deletes the image's MediaStore row by its imageId so gallery apps stop listing the moved
     * file. A disk I/O error is logged and swallowed, other exceptions propagate, and the same
     * entry is returned unchanged.
     */
    private static ImageEntry delSysMediaImages(ImageEntry imageEntry, Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{String.valueOf(imageEntry.imageId)});
            // Thumbnail rows are matched on the image_id column, not on their own _id.
            contentResolver.delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "image_id=?", new String[]{String.valueOf(imageEntry.imageId) + ""});
        } catch (SQLiteDiskIOException ex) {
            Log.d("SQLiteDiskIOException", ex.getMessage());
        }
        return imageEntry;
    }

    /**
     * Video counterpart of delSysMediaImages: it matches thumbnails on video_id, catches every
     * Exception, and is synchronized on the class.
     */
    private static synchronized ImageEntry delSysMediaVideos(ImageEntry imageEntry, Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{String.valueOf(imageEntry.imageId)});
            contentResolver.delete(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, "video_id=?", new String[]{String.valueOf(imageEntry.imageId) + ""});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageEntry;
    }

    /**
     * Maps a path's extension to a MIME type through MimeTypeMap. If the URL parser finds no
     * extension, the text after the last dot is tried instead: "/a/IMG_1.jpg" gives "jpg" and so
     * "image/jpeg". A path with no dot passes the whole path, and an unknown extension returns
     * null.
     */
    private static String getMimeTypes(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = null;
        if (extension != null && !extension.isEmpty()) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } else {
            try {
                String lastExt = path.substring(path.lastIndexOf(".") + 1);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lastExt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_video);
        context = this;
        utils = new PrefUtils(this);
        // Restores the saved tree URI; a missing preference keeps oldUri null, so SD-card picks
        // will ask for access.
        String uriString = utils.getString(R.string.uri);
        oldUri = uriString != null ? Uri.parse(uriString) : null;
        prefs = new PreferenceUtils(context);
        adsUtil = new MaxUtil(context);
        linear_ads_container = findViewById(R.id.linear_ads_container);
        // The banner loads only while the preference allows it, and it defaults to on.
        if (adsUtil != null && prefs.getBoolean(R.string.max_ad_enable, true))
            adsUtil.loadBannerAds(linear_ads_container, 0, 0);
        recyclerViewVault = (RecyclerView) findViewById(R.id.recycler_view);
        vault_empty = (TextView) findViewById(R.id.vault_empty);
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerViewVault.setLayoutManager(gridLayoutManager);
        mHideFromGallery = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fab_hide_from_gallery);
        mHideFromBrowser = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fab_hide_from_browser);
        floatingActionMenu = (FloatingActionMenu) findViewById(R.id.menu_red);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        ClickShrinkUtils.applyClickShrink(fab);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.toolbar_gradient1));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        // Without extras isVideoTypeMedia stays false, so the screen opens as the photo vault.
        if (getIntent().getExtras() != null) {
            isVideoTypeMedia = getIntent().getBooleanExtra("isMovieTypeMedia", false);
        }
        // Video mode uses the single fab; photo mode uses the menu with gallery and browser
        // entries, handled by MainClickEvent.
        if (isVideoTypeMedia) {
            getSupportActionBar().setTitle(R.string.videoVault);
            fab.setVisibility(View.VISIBLE);
            floatingActionMenu.setVisibility(View.GONE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createFabHideClickEvent("Video");
                    // Picker admits only videos in this mode; since this activity is passed as
                    // listener, its result comes back through onPickedSuccessfully or onCancel.
                    // The three values read from preferences are passed through unchanged.
                    new Picker.Builder(PhotoVideoActivity.this, PhotoVideoActivity.this, R.style.AppTheme_NoActionBar)
                            .setPickMode(Picker.PickMode.MULTIPLE_IMAGES)
                            .setVideosEnabled(isVideoTypeMedia)
                            .setImagesEnabled(!isVideoTypeMedia)
                            .setBackBtnInMainActivity()
                            .build()
                            .startActivity(PhotoVideoActivity.this.prefUtils.getBoolean(R.string.pref_is_face_down_enable, false), PhotoVideoActivity.this.prefUtils.getInteger(-1), PhotoVideoActivity.this.prefUtils.getString(R.string.pref_face_down_string));
                }
            });
        } else {
            getSupportActionBar().setTitle(R.string.imageVault);
            floatingActionMenu.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
            mHideFromGallery.setOnClickListener(new MainClickEvent());
            mHideFromBrowser.setOnClickListener(new MainClickEvent());
        }
        Random random = new Random();
        boolean b = random.nextBoolean();
        // Runs after isVideoTypeMedia is read, because setAdapter and createAnalyticsEvent both
        // branch on it.
        showInterstial();
        setAdapter();
        createAnalyticsEvent();
    }

    /**
     * Reloads the active table and shows either the grid or the empty text, building a fresh
     * SelectedAlbumAdapter with the active mode's list and null for the other. It is called from
     * onCreate, onResume and HidePhotos.onPostExecute, so the grid follows the database.
     */
    private void setAdapter() {
        if (isVideoTypeMedia) {
            getAllhideMovies();
            // The list is null when the query has never succeeded, and that case shows the empty
            // message.
            if (hideMovies != null && hideMovies.size() > 0) {
                recyclerViewVault.setVisibility(View.VISIBLE);
                vault_empty.setVisibility(View.GONE);
                recyclerViewVault.setAdapter(new SelectedAlbumAdapter(PhotoVideoActivity.this, null, hideMovies, recyclerViewVault, getHelper()));
            } else {
                recyclerViewVault.setVisibility(View.GONE);
                vault_empty.setVisibility(View.VISIBLE);
                vault_empty.setText("There is no video in Video Vault.");
            }
        } else {
            getAllhidePhotos();
            if (hidePhotos != null && hidePhotos.size() > 0) {
                recyclerViewVault.setVisibility(View.VISIBLE);
                vault_empty.setVisibility(View.GONE);
                recyclerViewVault.setAdapter(new SelectedAlbumAdapter(PhotoVideoActivity.this, hidePhotos, null, recyclerViewVault, getHelper()));
            } else {
                recyclerViewVault.setVisibility(View.GONE);
                vault_empty.setVisibility(View.VISIBLE);
                vault_empty.setText("There is no image in Photo Vault.");
            }
        }
    }

    /**
     * Picker callback: keeps the list for hideImageVault, then either hides at once or first asks
     * for SD-card write access. An empty list with no saved URI does nothing.
     */
    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
        mSelectedVault = images;
        // A saved tree URI skips the location checks, and hiding starts straight away.
        if (oldUri == null) {
            if (images.size() > 0) {
                // Each entry updates only the flag for its own type, so one SD-card file is enough
                // to set it.
                for (ImageEntry img : mSelectedVault) {
                    if (img.isVideo) {
                        if (Utility.isOnExtSdCard(new File(img.path), this)) {
                            isVideoExtSdCard = true;
                        }
                    } else {
                        if (Utility.isOnExtSdCard(new File(img.path), this))
                            isPhotoExtSdCard = true;
                    }


                }
                // The first entry's type decides which flag counts. For example, a first photo
                // with isPhotoExtSdCard false starts HidePhotos now; if any photo was on SD card,
                // the access dialog opens and hiding waits for onActivityResult.
                if (mSelectedVault.get(0).isVideo) {
                    if (isVideoExtSdCard) {
                        getSdCardWriteAccessPermission(Utility.checkSdCardMounted());
                    } else
                        new HidePhotos().execute();
                } else {
                    if (isPhotoExtSdCard){
                        getSdCardWriteAccessPermission(Utility.checkSdCardMounted());
                    }
                    else
                        new HidePhotos().execute();
                }

            }

        } else {
            new HidePhotos().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.vault_switch_menu, menu);
        // Posting defers the showcase until the menu and layout have been processed. singleUse
        // with the "sequence_15" ID makes the library show it only once.
        Handler handler=new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(1000);
                MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(PhotoVideoActivity.this, "sequence_15");
                sequence.setConfig(config);
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(PhotoVideoActivity.this)
                        .setTarget(floatingActionMenu)
                        .setMaskColour(R.color.canva_color_primary_alpha)
                        .setContentText("You can hide images or videos by tapping on '+' icon.")
                        .singleUse("sequence_15")
                        .setDismissOnTouch()
                        .build());
                sequence.start();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home) {
            finish();
            return true;
        } else if (id == R.id.vault_info) {
            // The FAQ text shown depends on the vault mode.
            if (isVideoTypeMedia)
                showVideoInfoDialog();
            else
                showPhotoInfoDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both info dialogs are not cancelable, so only the OK button closes them.
     */
    private void showPhotoInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.faq).setMessage(R.string.photo_info)
                .setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    private void showVideoInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.faq).setMessage(R.string.video_info)
                .setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Runs on the HidePhotos background thread. Each picked file that still exists is moved into
     * the app directory under ".video" or ".images", then a subfolder named after its source
     * folder. The extension is dropped from the stored name. For example,
     * ".../DCIM/Camera/IMG_1.jpg" is stored as "<dir from
     * createAppDir>/.SafeFolderVaultApplock/.images/Camera/IMG_1". Files in one folder that differ
     * only in extension get a numbered suffix. Missing sources are skipped without notice.
     */
    private void hideImageVault() {
        // A null or empty pick skips the loop, but the backup service still starts at the end.
        if (mSelectedVault != null && mSelectedVault.size() > 0) {
            // Both DAOs are fetched, because each entry's isVideo flag picks its table.
            Dao<HideMovie, Integer> hideMoviesDao = getHelper().gethideMoviesDao();
            Dao<HidePhoto, Integer> hidePhotosDao = getHelper().gethidePhotosDao();
            for (ImageEntry img : mSelectedVault) {
                File encryptFile = null;
                String encryPath = img.path;
                File src = new File(encryPath);
                if (src.exists()) {
                    if (img.isVideo) {
                        encryPath = Utility.createAppDir("/.SafeFolderVaultApplock/.video" + File.separator + src.getParentFile().getName()) + File.separator
                                + src.getName().substring(0, src.getName().lastIndexOf(".") != -1 ? src.getName().lastIndexOf(".") : src.getName().length());
                        encryptFile = new File(encryPath);
                    } else {
                        encryPath = Utility.createAppDir("/.SafeFolderVaultApplock/.images" + File.separator + src.getParentFile().getName()) + File.separator
                                + src.getName().substring(0, src.getName().lastIndexOf(".") != -1 ? src.getName().lastIndexOf(".") : src.getName().length());
                        encryptFile = new File(encryPath);
                    }
                    // Avoids overwriting: if ".../Camera/IMG_1" exists it tries "IMG_1_1", then
                    // "IMG_1_2", and so on until a name is free.
                    for (int n = 1; encryptFile.exists(); n++)
                        encryptFile = new File(encryPath + "_" + n);

                    // File.renameTo fails across filesystems, for example between storage volumes,
                    // and that case falls through to the copy branch below.
                    if (src.renameTo(encryptFile)) {
                        if (img.isVideo) {

                            try {
                                // The row stores the MediaStore id, the original name twice, the
                                // MIME type from the original path, the original path, the new
                                // path and size, the current time in milliseconds and the source
                                // folder name.
                                hideMoviesDao.create(new HideMovie(img.imageId, src.getName(), src.getName(), getMimeTypes(img.path), img.path, encryptFile.getPath(), encryptFile.length(), new Date().getTime(), src.getParentFile().getName(), Long.parseLong("0")));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // MediaStore rows are removed only after the file has moved. A failed
                            // insert is only logged, and the removal still happens.
                            delSysMediaVideos(img, this);
                        } else {
                            try {
                                hidePhotosDao.create(new HidePhoto(img.imageId, src.getName(), src.getName(), getMimeTypes(img.path), img.path, encryptFile.getPath(), encryptFile.length(), new Date().getTime(), src.getParentFile().getName()));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            delSysMediaImages(img, this);
                        }
                    } else {
                        try {
                            Utility.copyFile(src, encryptFile, this);
                            // A row is recorded only if the destination exists after the copy; an
                            // IOException skips this entry.
                            if (encryptFile.exists()) {
                                if (img.isVideo) {
                                    try {
                                        hideMoviesDao.create(new HideMovie(img.imageId, src.getName(), src.getName(), getMimeTypes(img.path), img.path, encryptFile.getPath(), encryptFile.length(), new Date().getTime(), src.getParentFile().getName(), Long.parseLong("0")));
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    delSysMediaVideos(img, this);
                                } else {
                                    try {
                                        hidePhotosDao.create(new HidePhoto(img.imageId, src.getName(), src.getName(), getMimeTypes(img.path), img.path, encryptFile.getPath(), encryptFile.length(), new Date().getTime(), src.getParentFile().getName()));
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                    delSysMediaImages(img, this);
                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        // Starts the backup service after every run, even when nothing was hidden.
        SafeFolderBackupService.startActionBackup(this);

    }

    /**
     * Shows the custom access dialog with uriString, the value from Utility.checkSdCardMounted, in
     * its text. OK opens the document-tree picker. Cancel only shows a toast, so the pending pick
     * is not hidden, though mSelectedVault still holds it.
     */
    public void getSdCardWriteAccessPermission(final String uriString) {
        dialog = new Dialog(this);
        dialog.setTitle("Write Access Required");
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View alertDailogView = inflater.inflate(R.layout.access_permission, null);
        dialog.setContentView(alertDailogView);

        TextView description = alertDailogView.findViewById(R.id.description);
        description.setText("Please choose the root directory of " + uriString + " to grant write access to operate");

        ImageView icon = alertDailogView.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.sd_operate_step);


        Button addSdCard = alertDailogView.findViewById(R.id.okbtn);
        Button cancelBtn = alertDailogView.findViewById(R.id.cancelbtn);
        addSdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                triggerStorageAccessFramework();

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(PhotoVideoActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.create();
        dialog.show();

    }

    private void triggerStorageAccessFramework() {
        checkBoolean = true;
        temp = true;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Request code 11 is the value onActivityResult checks to pair the picker result with this
        // launch.
        startActivityForResult(intent,11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Null result data, such as when the picker returns no intent, leaves everything
        // unchanged, and nothing is hidden.
        if (requestCode == 11) {
            if (resultData != null) {
                if (resultCode == Activity.RESULT_OK) {
                    // Get Uri from Storage Access Framework.
                    treeUri = resultData.getData();
                    if (treeUri != null) {
                        // commit writes the preference synchronously, so the re-read below sees
                        // the new value.
                        utils.putString(R.string.uri, treeUri.toString()).commit();
                    }
                }
                if (resultCode != Activity.RESULT_OK) {
                    if (treeUri != null) {
                        utils.putString(R.string.uri, oldUri.toString()).commit();
                    }
                }
                // oldUri is refreshed from preferences, so later picks skip the SD-card check.
                // Hiding then runs whether or not access was granted.
                oldUri = Uri.parse(utils.getString(R.string.uri));
                new HidePhotos().execute();

            }
        }
        checkBoolean = false;
    }
    @SuppressLint("StaticFieldLeak")
    private class HidePhotos extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // No progress dialog is shown while the activity is finishing; the null check in
            // onPostExecute covers that case.
            if (!((Activity) context).isFinishing()) {
                progressDialog = new ProgressDialog(PhotoVideoActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            hideImageVault();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Rebuilding the adapter after the move shows the newly hidden folders.
            setAdapter();
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }
    /**
     * groupBy("parentDir") yields one row per source folder, which the grid shows as albums;
     * SQLite decides which row represents each folder. On SQLException hidePhotos keeps its
     * previous value.
     */
    private void getAllhidePhotos() {
        try {
            hidePhotos = (ArrayList<HidePhoto>) getHelper().gethidePhotosDao().queryBuilder().groupBy("parentDir").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as getAllhidePhotos, for the video table.
     */
    private void getAllhideMovies() {
        try {
            hideMovies = (ArrayList<HideMovie>) getHelper().gethideMoviesDao().queryBuilder().groupBy("parentDir").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCancel() {

    }

    /**
     * Synchronized because hideImageVault calls it from the worker thread while setAdapter calls
     * it from the UI thread. The helper is fetched once per activity and paired with the single
     * releaseHelper call in onDestroy.
     */
    private synchronized DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        try {
            if (handler != null) {
                // Cancels a pending interstitial runnable so it cannot fire after the activity is
                // gone.
                handler.removeCallbacks(runnable);
                runnable = null;
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The backup service is also started each time the activity is destroyed.
        SafeFolderBackupService.startActionBackup(this);
        if (dbHelper != null) {
            // Gives back this activity's reference from OpenHelperManager; clearing the field lets
            // getHelper fetch a new one if called again.
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (adsUtil != null) {
            adsUtil = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * One listener serves both menu entries and branches on the clicked view's id.
     */
    class MainClickEvent implements View.OnClickListener {

        public MainClickEvent() {
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fab_hide_from_gallery) {
                createFabHideClickEvent("ImageGallery");
                // The menu closes with animation before the picker or browser screen opens.
                floatingActionMenu.close(true);
                new Picker.Builder(PhotoVideoActivity.this, PhotoVideoActivity.this, R.style.AppTheme_NoActionBar)
                        .setPickMode(Picker.PickMode.MULTIPLE_IMAGES)
                        .setVideosEnabled(isVideoTypeMedia)
                        .setImagesEnabled(!isVideoTypeMedia)
                        .setBackBtnInMainActivity()
                        .build()
                        .startActivity(PhotoVideoActivity.this.prefUtils.getBoolean(R.string.pref_is_face_down_enable, false), PhotoVideoActivity.this.prefUtils.getInteger(-1), PhotoVideoActivity.this.prefUtils.getString(R.string.pref_face_down_string));
            } else if (id == R.id.fab_hide_from_browser) {
                createFabHideClickEvent("ImageBrowser");
                floatingActionMenu.close(true);
                Intent intentUrl = new Intent(PhotoVideoActivity.this, LoadUrlActivity.class);
                // FLAG_ACTIVITY_NO_USER_ACTION stops this launch from triggering onUserLeaveHint
                // on the current activity.
                intentUrl.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intentUrl);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up rows changed by other screens, such as items added
        // through LoadUrlActivity.
        setAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // When Utility.screenOnOff returns true, finishAffinity closes this activity and every
        // activity below it in the task.
        if (Utility.screenOnOff(PhotoVideoActivity.this)) {
            finishAffinity();
        }
    }

    /**
     * Builds a "Fab Hide" event with the file type as its only property and hands it to
     * AnalyticsTrackerManager through its constructor; the manager instance is not kept.
     */
    public void createFabHideClickEvent(String fileType) {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Fab Hide");
        trackerModel.setEvent_names("Fab Hide");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("File Type", fileType);
        trackerModel.setEvent_properties(properties);
        new AnalyticsTrackerManager(PhotoVideoActivity.this, trackerModel);
    }

    /**
     * Same as createFabHideClickEvent with "Fab Unhide" labels; nothing in this class calls it.
     */
    public void createFabUnHideClickEvent(String fileType) {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Fab Unhide");
        trackerModel.setEvent_names("Fab Unhide");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("File Type", fileType);
        trackerModel.setEvent_properties(properties);
        new AnalyticsTrackerManager(PhotoVideoActivity.this, trackerModel);
    }

    /**
     * Runs only while both preferences allow it. It shows a wait dialog when App.randomNumber
     * equals 8 or the stored country string matches one of six listed codes, and after 2000 ms it
     * asks App to show the interstitial and dismisses the dialog.
     */
    public void showInterstial() {
        if (prefUtils.getBoolean(R.string.google_ad_enable, true)) {
            try {
                if (prefUtils.getBoolean(R.string.exit_app_enable, false)) {
                    String country = adsUtil.getPrefUtils().getString(R.string.pref_ip_entry);
                    // A missing country value becomes empty text, so the equalsIgnoreCase checks
                    // cannot throw.
                    country = (country == null) ? "" : country;
                    if (App.randomNumber == 8 || country.equalsIgnoreCase("PK") || country.equalsIgnoreCase("ID") || country.equalsIgnoreCase("IN")
                            || country.equalsIgnoreCase("BD") || country.equalsIgnoreCase("KE") || country.equalsIgnoreCase("NP")) {
                        PleaseWaitDialog mPleaseWaitDialog = new PleaseWaitDialog(this);
                        mPleaseWaitDialog.setIndeterminate(0, true);
                        mPleaseWaitDialog.show();
                        handler = new Handler();
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                App.getInstance().showAppInterstial();
                                mPleaseWaitDialog.dismiss();
                            }
                        };
                        // The handler and runnable stay in fields so onDestroy can cancel the
                        // delayed call.
                        handler.postDelayed(runnable, 2000);
                    }
                }
            } catch (ClassCastException ce) {
                ce.printStackTrace();
                // SharedPreferences throws ClassCastException when a key holds another type, so
                // the stored value is overwritten with null.
                prefUtils.putString(R.string.exit_app_enable, null).apply();
            }

        }
    }
    /**
     * Logs a screen-view event whose "type" property is Video or Photo, so it needs
     * isVideoTypeMedia already read from the intent.
     */
    public void createAnalyticsEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("PhotoVideo Activity");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        if (isVideoTypeMedia){
            properties.put("type", "Video");
        }else {
            properties.put("type", "Photo");
        }
        trackerModel.setEvent_properties(properties);
        new AnalyticsTrackerManager(PhotoVideoActivity.this, trackerModel);
    }
}
