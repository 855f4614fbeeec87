/*
 * Shows the hidden photos of one folder in a swipeable pager and lets the user unhide, delete,
 * share, rotate or slideshow the current one. onCreate loads each HidePhoto row whose parentDir
 * matches the image_file_path extra and hands that same list to PhotoPagerAdapter. hidePhotos
 * follows the visible page through onPageSelected. Unhide and delete change the file, then the
 * database row, then the shared list, and leave through onBackPressed, which returns parent_dir
 * and empties the temporary share folder. checkBoolean and FLAG_ACTIVITY_NO_USER_ACTION keep
 * launches made from here from closing the task in onUserLeaveHint.
 */
package com.fenlavia.safefolder.vault.photoMovieVault;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.HidePhoto;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.wifitransfer.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;

public class PhotoPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "PhotoPagerActivity";
    /**
     * Request code for the slideshow; PhotoSlideShowActivity also sends this value back as its
     * result code, so onActivityResult checks only the request code.
     */
    public static final int REQUEST_CODE = 101;
    private PhotoPagerAdapter photoPagerAdapter;
    private ViewPager mPhotoPager;
    /**
     * Public because PhotoPagerAdapter's page tap listener makes this action bar visible directly
     * before calling hideLayout.
     */
    public LinearLayout linearLayout;
    /**
     * Runs runnable on the main thread; hideLayout posts to it to hide the action bar 3 seconds
     * later.
     */
    private final Handler handler = new Handler();
    private Runnable runnable;
    private String parentDir;
    /**
     * Rows of the current folder; PhotoPagerAdapter holds this same list object, so removals made
     * here reach the pager after notifyDataSetChanged.
     */
    private ArrayList<HidePhoto> groupByhidePhotos;
    /**
     * Record of the page now in view, set in onCreate and onPageSelected; the action handlers
     * check it for null before acting.
     */
    private HidePhoto hidePhotos;
    /**
     * Cached ORMLite helper from getHelper, released in onDestroy.
     */
    private DatabaseHelper dbHelper = null;
    /**
     * Start index from the position extra; stays 0 when the intent has no extras.
     */
    private int position;
    ImageView photoSlideShow, photoUnhide, photoRotate, photoDelete, photoShare;
    LinearLayout linearSlideShow, linearUnhide, linearRotate, linearDelete, linearShare;

    private boolean isExit = false;
    /**
     * True while the slideshow is open so that onUserLeaveHint does not close the task;
     * onActivityResult clears it.
     */
    boolean checkBoolean = false;

    /**
     * Hidden file being shared and the content Uri of its temporary copy, both set by the share
     * branch of onClick.
     */
    private File shareFile;

    private Uri shareUri;

    /**
     * Reads only the image header (inJustDecodeBounds) to get the MIME type without decoding
     * pixels; outMimeType is null when BitmapFactory cannot recognise the format.
     */
    private static String getMimeTypeOfUri(Context ctx, Uri uri) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        InputStream stream = ctx.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(stream, null, opts);
        stream.close();

        return opts.outMimeType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));

        // Status bar colouring needs Lollipop or later, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        mPhotoPager = this.findViewById(R.id.images_pager);
        linearLayout = this.findViewById(R.id.layout_action);
        photoSlideShow = this.findViewById(R.id.photo_slideShow);
        photoUnhide = this.findViewById(R.id.photo_unhide);
        photoRotate = this.findViewById(R.id.photo_rotate);
        photoDelete = this.findViewById(R.id.photo_delete);
        photoShare = this.findViewById(R.id.photo_share);
        linearDelete = findViewById(R.id.linearDelete);
        linearShare = findViewById(R.id.linearShare);
        linearSlideShow = findViewById(R.id.linearSlideShow);
        linearRotate = findViewById(R.id.linearRotate);
        linearUnhide = findViewById(R.id.linearPhotoUnhide);
        // All five actions share onClick, which tells them apart by comparing the clicked view.
        linearSlideShow.setOnClickListener(this);
        linearUnhide.setOnClickListener(this);
        linearRotate.setOnClickListener(this);
        linearDelete.setOnClickListener(this);
        linearShare.setOnClickListener(this);
        runnable = new Runnable() {
            @Override
            public void run() {
                linearLayout.setVisibility(View.GONE);
            }
        };
        // Opens the database helper before gethidePhotos queries through it.
        dbHelper = getHelper();
        if (this.getIntent().getExtras() != null) {
            parentDir = getIntent().getStringExtra("image_file_path");
            // gethidePhotos also stores its result in groupByhidePhotos.
            groupByhidePhotos = gethidePhotos(parentDir);
            // The position extra is cast from a Serializable to Integer, so the caller must send
            // an int under that key.
            position = (Integer) this.getIntent().getSerializableExtra("position");
            photoPagerAdapter = new PhotoPagerAdapter(this, groupByhidePhotos);
            mPhotoPager.setAdapter(photoPagerAdapter);
        }
        if (position == 0 || position < groupByhidePhotos.size()) {
            mPhotoPager.setCurrentItem(position);
            updateDisplayedPhoto(position);
            hidePhotos = groupByhidePhotos.get(position);
        }
        // Registered after the initial setCurrentItem, so the first page is handled by the block
        // above rather than by onPageSelected.
        mPhotoPager.addOnPageChangeListener(this);
    }

    /**
     * Moves the current hidden photo back to its original path and leaves the screen. A rename is
     * tried first; if it fails, copyFileData copies the bytes and removes the hidden file. After
     * the move the row is deleted, the photo is dropped from the shared list and
     * Utility.insSysMediaImage is called with it. If the copy or the database delete throws, a
     * toast is shown and the method returns without leaving.
     */
    private void showPhotos() {
        if (hidePhotos != null) {
            File file = new File(hidePhotos.getNewPathUrl());
            if (file.exists()) {
                File imageFile = new File(hidePhotos.getOldPathUrl());
                // renameTo returns false rather than throwing, for example when the two paths are
                // on different file systems, which routes to the copy below.
                if (file.renameTo(imageFile)) {
                    try {
                        getHelper().gethidePhotosDao().deleteById(hidePhotos.imageId);
                        groupByhidePhotos.remove(hidePhotos);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    Utility.insSysMediaImage(hidePhotos, this);
                } else {
                    try {
                        copyFileData(file, imageFile);
                        dbHelper.gethidePhotosDao().deleteById(hidePhotos.imageId);
                        groupByhidePhotos.remove(hidePhotos);
                        Utility.insSysMediaImage(hidePhotos, this);
                    } catch (IOException | SQLException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Unable to move this image to your gallery", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }else {
                // Hidden file already gone: only the database row and list entry are removed.
                try {
                    getHelper().gethidePhotosDao().deleteById(hidePhotos.imageId);
                    groupByhidePhotos.remove(hidePhotos);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on every path except the failed copy; refreshes the pager, then returns to the
        // caller through onBackPressed.
        photoPagerAdapter.notifyDataSetChanged();
        onBackPressed();
    }

    /**
     * Copies a hidden file into destDir for sharing, naming the copy after the source plus an
     * extension taken from its MIME type: a file abc of type image/png becomes destDir/abc.png,
     * and with no detectable type the name stays abc. Returns null without copying when either
     * argument is null.
     */
    private File copyFolderData(File sourceLocation, File destDir) throws IOException {
        File dest = null;
        Uri uri;
        if (sourceLocation != null) {
            uri = Uri.fromFile(sourceLocation);

            if (uri != null && destDir != null) {
                String mimeType = getMimeTypeOfUri(this, uri);
                dest = new File(destDir + File.separator + sourceLocation.getName() + (mimeType == null ? "" : "." + mimeType.substring(mimeType.indexOf("/") + 1, mimeType.length())));
            }
        }
        if (dest != null) {
            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(dest);

            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read reports end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            destDir.renameTo(dest);
        }
        return dest;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps hidePhotos and the title in step with the page the user swipes to.
     */
    @Override
    public void onPageSelected(int position) {
        hidePhotos = groupByhidePhotos.get(position);
        updateDisplayedPhoto(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v == linearSlideShow) {
            isExit = true;
            // checkBoolean keeps onUserLeaveHint from closing the task while the slideshow runs.
            checkBoolean = true;
            Intent intent = new Intent(this, PhotoSlideShowActivity.class);
            // FLAG_ACTIVITY_NO_USER_ACTION stops this launch from counting as the user leaving, so
            // onUserLeaveHint is not called for it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The list is sent as a Serializable extra, so HidePhoto must be serializable for the
            // launch to succeed.
            intent.putExtra("lock_photo_array", groupByhidePhotos);
            intent.putExtra("position", mPhotoPager.getCurrentItem());
            startActivityForResult(intent, REQUEST_CODE);
        } else if (v == linearUnhide) {
            // Unhiding runs through showPhotos, and only after the user confirms.
            new AlertDialog.Builder(this).setTitle(R.string.app_name)
                    .setMessage("Do you really want to move this images in your gallery?")
                    .setIcon(R.mipmap.ic_safe_folder)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            showPhotos();
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).show();
        } else if (v == linearRotate) {
            // Finds the current page's view by the tag PhotoPagerAdapter sets, VIEW_TAG plus the
            // index, and turns it 90 degrees; from 270 the step wraps to (270 + 90) % 360 = 0.
            // Only the view's orientation changes, not the file on disk. Any failure, such as no
            // view with that tag, is printed and ignored.
            SubsamplingScaleImageView imageView;
            try {
                if (hidePhotos != null) {
                    imageView = mPhotoPager.findViewWithTag(PhotoPagerAdapter.VIEW_TAG + mPhotoPager.getCurrentItem());
                    int orientation = imageView.getOrientation();
                    int newOrientation = (orientation + 90) % 360;
                    imageView.setOrientation(newOrientation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == linearDelete) {
            isExit = true;
            if (hidePhotos != null) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.delete_title);
                dialogBuilder.setMessage(R.string.delete_image_warning);
                dialogBuilder.setIcon(R.mipmap.ic_safe_folder);
                dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The file is deleted first; the row and list entry go only if the file is
                        // gone afterwards, either because it never existed or because delete
                        // succeeded.
                        File file = new File(hidePhotos.getNewPathUrl());
                        if (!file.exists() || file.delete()) {
                            try {
                                dbHelper.gethidePhotosDao().deleteById(hidePhotos.imageId);
                                groupByhidePhotos.remove(hidePhotos);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        // Whatever the outcome, the pager is refreshed and the activity returns to
                        // its caller.
                        photoPagerAdapter.notifyDataSetChanged();
                        onBackPressed();
                    }
                });
                dialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        isExit = true;
                    }
                });
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.setTitle(R.string.app_name);
                alertDialog.show();
            } else if (hidePhotos != null) {
                try {
                    dbHelper.gethidePhotosDao().deleteById(hidePhotos.imageId);
                    groupByhidePhotos.remove(hidePhotos);
                    photoPagerAdapter.notifyDataSetChanged();
                    onBackPressed();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } else if (v == linearShare) {
            isExit = true;
            if (hidePhotos != null) {
                // Sharing copies the hidden file into a temporary folder with an extension,
                // exposes the copy through FileUtils.getContentUri and grants the receiving app
                // read access; deletePhoto removes these copies when the screen is left.
                shareFile = new File(hidePhotos.getNewPathUrl());
                if (shareFile.exists()) {
                    String dir = "/.SafeFolderVaultApplock/.temp";
                    File imageFile = null;
                    try {
                        File tmpFile = Utility.createAppDir(dir);
                        // Copying proceeds only when Utility.createAppDir returned a folder that
                        // exists.
                        if (tmpFile.exists()) {
                            imageFile = copyFolderData(shareFile, tmpFile);
                        }
                        if (imageFile != null) {
                            try {
                                shareUri = FileUtils.getContentUri(this, imageFile);
                                Intent share = new Intent();
                                share.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                share.setAction(Intent.ACTION_SEND);
                                share.setType("image/*");
                                share.putExtra(Intent.EXTRA_STREAM, shareUri);
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(share);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The slideshow reports the index it reached under position. The pager jumps there, and
        // checkBoolean is cleared so that leaving the app closes the task again.
        if (requestCode == REQUEST_CODE) {
            int selected = data.getIntExtra("position", 0);
            mPhotoPager.setCurrentItem(selected);
            checkBoolean = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes directly, without the result and temporary-folder
        // cleanup that onBackPressed performs.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the title from image_position_in_view_pager by replacing % with the one-based index
     * and $ with the list size; position 2 in a list of 10 gives 3 and 10.
     */
    private void updateDisplayedPhoto(int position) {
        String photoOutOf = getResources().getString(R.string.image_position_in_view_pager).replace("%", (position + 1) + "");
        photoOutOf = photoOutOf.replace("$", groupByhidePhotos.size() + "");
        getSupportActionBar().setTitle(photoOutOf);
    }

    /**
     * Deletes the files directly inside the temporary share folder under external storage; called
     * from onBackPressed.
     */
    private void deletePhoto() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/.SafeFolderVaultApplock/.temp");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        }
    }

    /**
     * Schedules the action bar to hide 3000 ms later if it is showing; earlier posts are not
     * removed, so each tap adds another pending hide.
     */
    public void hideLayout() {
        if (linearLayout.getVisibility() == View.VISIBLE) {
            handler.postDelayed(runnable, 3000);
        }
    }

    /**
     * Copies source to dest in 1 KB chunks and then deletes source, which makes it a move; the
     * result of delete is ignored.
     */
    private void copyFileData(File source, File dest) throws IOException {
        InputStream is = new FileInputStream(source);
        OutputStream os = new FileOutputStream(dest);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
        is.close();
        os.flush();
        os.close();
        source.delete();
    }

    /**
     * Queries HidePhoto rows whose parentDir column equals the argument. The result is stored in
     * the field as well as returned; if the query throws, the field's earlier value is returned,
     * which is null on first use.
     */
    private ArrayList<HidePhoto> gethidePhotos(String parentDir) {
        try {
            groupByhidePhotos = (ArrayList<HidePhoto>) getHelper().gethidePhotosDao().queryBuilder()
                    .where().eq("parentDir", parentDir).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groupByhidePhotos;
    }

    /**
     * Lazily obtains the ORMLite helper. OpenHelperManager counts each getHelper call, so caching
     * it here keeps this activity to one acquisition, which onDestroy releases.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    /**
     * Returns RESULT_OK with image_file_path true and parent_dir so the caller can reload that
     * folder, and clears the share copies before finishing. showPhotos and the delete dialog call
     * this to leave after changing data.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("image_file_path", true);
        intent.putExtra("parent_dir", parentDir);
        setResult(RESULT_OK, intent);
        deletePhoto();
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // When the user leaves by Home or a similar action and no slideshow is open, every
        // activity in the task is finished with RESULT_CANCELED, so the vault does not stay open
        // in the background.
        if (!checkBoolean) {
            setResult(RESULT_CANCELED);
            finishAffinity();
        }
    }

    @Override
    protected void onPause() {
        // Finishes the whole task when Utility.screenOnOff returns true.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Starts the backup action on every destroy, then releases the database helper if this
        // activity acquired one.
        SafeFolderBackupService.startActionBackup(this);
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

}
