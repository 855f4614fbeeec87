/*
 * Shows a grid of image URLs passed in the intent extra "LoadImages" and lets the user save the
 * selected ones into the vault. The save button hands a copy of the adapter's selection to the
 * DownloadFile task, which downloads each URL in the background into the app's BrowserDownloads
 * directory. When the task finishes, hideImageVault1 runs on the UI thread: it moves each
 * downloaded file into a hidden images directory, records it as a HidePhoto row through an ORMLite
 * DAO, and then starts the backup service. The database helper is acquired lazily and released in
 * onDestroy, and the activity finishes its task stack when the user leaves or when
 * Utility.screenOnOff reports true on pause.
 */
package com.fenlavia.safefolder.vault.photoMovieVault;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dd.processbutton.iml.SubmitProcessButton;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.adapter.LoadImagesFromUrlAdapter;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.HidePhoto;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.util.Utility;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

import net.fendanex.imagepicker.ui.SpacesItemDecoration;

public class LoadImagesFromUrlActivity extends AppCompatActivity {
    private RecyclerView mPhotoRecycler;
    private ProgressDialog pDialog;
    private LoadImagesFromUrlAdapter photoThumbnailAdapter;
    /**
     * Holds the URLs from the intent extra; it stays an empty list when the extra is absent.
     */
    ArrayList<String> listOfImages = new ArrayList<>();
    /**
     * Stays null until getHelper first needs it, and is set back to null after release in
     * onDestroy.
     */
    private DatabaseHelper dbHelper = null;
    private SubmitProcessButton btnSaveImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_images_from_url);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.color_photo, null)));
        // The status bar colour needs API 21, so older devices get only the coloured action bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.color_photo, null));
        }

        getSupportActionBar().setTitle(R.string.title_LoadBrowser_image);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnSaveImage = findViewById(R.id.button_save_image);
        ClickShrinkUtils.applyClickShrink(btnSaveImage);
        mPhotoRecycler = findViewById(R.id.recycler_photo_view);
        mPhotoRecycler.setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.num_columns_images));
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mPhotoRecycler.setLayoutManager(mLayoutManager);
        mPhotoRecycler.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimensionPixelSize(R.dimen.image_spacing)));

        // The adapter is created only when the extra is present; otherwise photoThumbnailAdapter
        // stays null and the save button does nothing.
        if (getIntent().getSerializableExtra("LoadImages") != null) {
            listOfImages = (ArrayList<String>) getIntent().getSerializableExtra("LoadImages");

            photoThumbnailAdapter = new LoadImagesFromUrlAdapter(this, listOfImages, mPhotoRecycler);
            mPhotoRecycler.setAdapter(photoThumbnailAdapter);
        }
        btnSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoThumbnailAdapter != null) {
                    if (photoThumbnailAdapter.getAllHidePhoto() != null && photoThumbnailAdapter.getAllHidePhoto().size() > 0) {
                        // A separate list is built from the selection before deselectPhoto runs,
                        // so the task works on its own list whatever deselectPhoto does to the
                        // adapter's selection.
                        ArrayList<String> arrayList = new ArrayList<>(photoThumbnailAdapter.getAllHidePhoto());
                        photoThumbnailAdapter.deselectPhoto(arrayList);
                        new DownloadFile().execute(arrayList);
                    }else{
                        Toast.makeText(LoadImagesFromUrlActivity.this, "Please Select Any one Images", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * The name comes from the clock in milliseconds, so a reading of 123456 gives "123456.jpg".
     */
    public String getFileName() {
        return System.currentTimeMillis() + ".jpg";
    }

    /**
     * Called from onPostExecute on the UI thread. Each entry's newPathUrl is moved into the hidden
     * images directory, with renameTo tried first and a copy as the fallback, and a row is stored
     * only when the move or copy succeeds. The backup service starts even when the list is null or
     * empty.
     */
    private void hideImageVault1(ArrayList<HidePhoto> hidePhotos) {

        if (hidePhotos != null && hidePhotos.size() > 0) {
            Dao<HidePhoto, Integer> hidePhotoIntegerDao = getHelper().gethidePhotosDao();
            for (int i = 0; i < hidePhotos.size(); i++) {

                File file = new File(Environment.getExternalStorageDirectory(), getFileName());
                File mediaFileOld = new File(hidePhotos.get(i).getNewPathUrl());

                if (mediaFileOld.exists()) {

                    // This strips the extension from the last dot, so "123456.jpg" becomes
                    // "123456"; a name with no dot is kept whole.
                    String fileNewName = mediaFileOld.getName().substring(0, (mediaFileOld.getName().lastIndexOf(".") != -1 ? mediaFileOld.getName().lastIndexOf(".") : mediaFileOld.getName().length()));

                    // The subfolder is named after the source's parent folder, which for downloads
                    // from this screen is "BrowserDownloads".
                    File dir_image = new File(Utility.createAppDir("/.SafeFolderVaultApplock/.images" + File.separator + mediaFileOld.getParentFile().getName()) + File.separator + fileNewName);
                    // renameTo returns false when the move cannot be done as a rename, and the
                    // copy branch then takes over.
                    if (mediaFileOld.renameTo(dir_image)) {    //Rename Operation
                        try {
                            // The row keeps the original path and the new hidden path; the size is
                            // read from the file at its new place.
                            hidePhotoIntegerDao.create(new HidePhoto(0l, mediaFileOld.getName(), mediaFileOld.getName(), getMimeTypes(mediaFileOld.getPath()), mediaFileOld.getPath(), dir_image.getPath(), dir_image.length(), new Date().getTime(), mediaFileOld.getParentFile().getName()));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            File file1 = copyFileData(mediaFileOld, dir_image); //Copy Operation
                            if (file1.exists()) {
                                try {
                                    // In the copy branch both path fields hold the copied file's
                                    // path.
                                    hidePhotoIntegerDao.create(new HidePhoto(0l, mediaFileOld.getName(), mediaFileOld.getName(), getMimeTypes(file1.getPath()), file1.getPath(), file1.getPath(), file1.length(), new Date().getTime(), mediaFileOld.getParentFile().getName()));
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
        SafeFolderBackupService.startActionBackup(LoadImagesFromUrlActivity.this);

    }


    /**
     * Derives the type from the path's extension, so "/dir/123456.jpg" gives "jpg" and then
     * "image/jpeg". It returns null when MimeTypeMap knows no type.
     */
    private static String getMimeTypes(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private File copyFileData(File source, File dest) throws IOException {
        if (Build.VERSION.SDK_INT >= 22) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            File _outputA = new File(dest.getPath());
            if (_outputA.exists()) {
                Log.i("TAG", "copyFileData: " + _outputA.getAbsolutePath());
            }
            // An existing destination is returned as it is: the source is neither read nor
            // deleted.
            if (dest.exists()) {
                return dest;
            } else
                inputStream = new FileInputStream(source);

            outputStream = new FileOutputStream(_outputA);
            // The file is copied in 1024-byte chunks until read returns -1 at end of stream.
            byte[] _buffer = new byte[1024];
            int _len;
            while ((_len = inputStream.read(_buffer)) != -1) {
                outputStream.write(_buffer, 0, _len);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            // Deleting the source after the copy makes this a move, which matches the rename
            // branch.
            source.delete();
            return dest;
        }
        return dest;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so the menu event counts as handled even when it is not the
        // home button.
        return true;
    }


    /**
     * Takes one list of URLs as its parameter, reports whole-number percentages as progress, and
     * yields a HidePhoto for each file saved.
     */
    private class DownloadFile extends AsyncTask<ArrayList<String>, Integer, ArrayList<HidePhoto>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<HidePhoto> doInBackground(ArrayList<String>[] arrayLists) {
            // doInBackground runs off the main thread, so the button change is posted to the UI
            // thread; this stops a second save from starting mid-download.
            runOnUiThread(new Runnable() {
                public void run() {
                    btnSaveImage.setClickable(false);
                }
            });
            ArrayList<HidePhoto> imageArrayList = new ArrayList<>();

            // Each URL has its own try, so an exception on one URL skips only that image; the
            // files saved are returned and hidden.
            for (int i = 0; i < arrayLists[0].size(); i++) {
                try {
                    URL url = new URL(arrayLists[0].get(i));
                    // A connection is opened and connected here, but the bytes actually saved are
                    // read from a separate url.openStream() call.
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // download the file
                    conection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    // Only the generated name of this File is used; the download is written to the
                    // app's BrowserDownloads directory.
                    File file = new File(Environment.getExternalStorageDirectory(), getFileName());
                    File mediaFile = new File(Utility.createAppDir("/SafeFolderVaultApplock/BrowserDownloads") + File.separator + file.getName());
                    OutputStream output = new FileOutputStream(mediaFile);

                    byte data[] = new byte[1024];

                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();

                    // The percentage is worked out after each file is written. With 3 URLs, res is
                    // 33.33…, which is cast to 33 before the multiply, giving 33, 66 and 99.
                    double res = (double) 100 / arrayLists[0].size();
                    int progress = (int) res * (i + 1);
                    publishProgress(progress);

                    // Both path fields point at the download location; hideImageVault1 later moves
                    // the file and stores the row.
                    imageArrayList.add(new HidePhoto(0l, mediaFile.getName(), mediaFile.getName(), getMimeTypes(mediaFile.getPath()), mediaFile.getPath(), mediaFile.getPath(), mediaFile.length(), new Date().getTime(), mediaFile.getParentFile().getName()));

                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());

                    e.printStackTrace();
                }
            }

            return imageArrayList;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            super.onProgressUpdate(progress);
            // onProgressUpdate runs on the UI thread and fills the button's progress bar with the
            // published percentage.
            btnSaveImage.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<HidePhoto> arrayLists) {
            super.onPostExecute(arrayLists);
            runOnUiThread(new Runnable() {
                public void run() {
                    publishProgress(100);
                }
            });

            // The file moves and database inserts for every saved image run here on the UI thread.
            hideImageVault1(arrayLists);

            runOnUiThread(new Runnable() {
                public void run() {
                    // Lets the user start another save once hiding and the backup request are
                    // done.
                    btnSaveImage.setClickable(true);
                }
            });
        }

    }

    /**
     * Creates the helper once through OpenHelperManager; later calls reuse the same instance.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper =
                    OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        // Another backup is requested when the screen is destroyed, in addition to the one after
        // each save.
        SafeFolderBackupService.startActionBackup(LoadImagesFromUrlActivity.this);

        if (dbHelper != null) {
            // The helper is released only if getHelper acquired one, which keeps acquire and
            // release calls paired.
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the screen, for example with the home button, closes every activity in this
        // task.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, pausing also closes the whole task.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
