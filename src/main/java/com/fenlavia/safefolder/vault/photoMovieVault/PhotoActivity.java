/*
 * Shows the hidden photos or videos recorded under one parent folder as a thumbnail grid, and lets
 * the user select items to restore, share or permanently delete. onCreate reads the launching
 * intent, and setDataVault queries the vault database for rows whose parentDir matches and hands
 * the list to PhotoThumbnailAdapter. The adapter's hidePhotos and hideMovies lists are what every
 * bulk action here treats as the current selection. Restoring runs showPhotos on an AsyncTask,
 * which moves each file from its hidden path back to its old path and drops its row; before that,
 * the user may be asked to pick a removable-storage document tree, which is stored in preferences.
 * When a restore or delete leaves the folder empty, the activity backs out, and onDestroy releases
 * the shared database helper.
 */
package com.fenlavia.safefolder.vault.photoMovieVault;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.fenlavia.adsload.MaxUtil;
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
import com.fenlavia.safefolder.wifitransfer.utils.FileUtils;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.fendanex.imagepicker.ui.SpacesItemDecoration;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Implements the adapter's listener so the adapter can call onSelectChange after each tap and
 * onEditMode to enter selection mode.
 */
public class PhotoActivity extends BaseActivity implements PhotoThumbnailAdapter.PhotoThumbListener {

    private RecyclerView mPhotoRecycler;
    MaxUtil adsUtil;
    Context mContext;
    PreferenceUtils prefs;
    Toolbar editToolbar;
    LinearLayout layout_action;
    public boolean temp=false;
    LinearLayout linear_ads_container;
    /**
     * Holds the write-access dialog last built by getSdCardWriteAccessPermission, so its button
     * handlers can dismiss it through the outer instance.
     */
    Dialog dialog = null;
    /**
     * Document-tree URI string restored from preferences in onCreate. It is null when none has
     * been saved, and in that case showUnHideAlert first checks whether any original path is on
     * removable storage.
     */
    Uri oldUri = null;
    /**
     * Tree URI returned by the most recent folder-picker result. onActivityResult reads it to
     * decide whether a failed pick should write oldUri back to preferences.
     */
    Uri treeUri = null;
    PrefUtils utils;
    /**
     * Becomes true once any selected photo's original path is found on removable storage, which
     * routes the restore through the write-access dialog instead of starting it directly.
     */
    boolean isPhotoExtSdCard=false;
    boolean isVideoExtSdCard=false;
    /**
     * True only while the document-tree picker is open, so onUserLeaveHint does not finish the
     * whole task when the picker takes the foreground; onActivityResult resets it.
     */
    boolean checkBoolean = false;
    private PhotoThumbnailAdapter photoThumbnailAdapter;
    /**
     * All photo rows for the current folder. Restores and deletes remove entries from it, and an
     * empty list makes the activity back out.
     */
    private ArrayList<HidePhoto> groupByHidePhotos;
    /**
     * All video rows for the current folder, handled the same way as groupByHidePhotos.
     */
    private ArrayList<HideMovie> groupByhideMovies;
    private MenuItem isEdit;
    /**
     * Confirmation text for the unhide dialog, picked in setDataVault according to whether the
     * folder holds images or videos.
     */
    private String alertMessage;
    private MenuItem mSelectAllMenuItem;
    private MenuItem mDeselectAllMenuItem;
    /**
     * Progress dialog that ShowPhotos shows while files are moved. onPostExecute dismisses it, and
     * onPause also dismisses it and clears the field.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so onSelectChange can detach and reattach the select-all listener around programmatic
     * setChecked calls.
     */
    CompoundButton.OnCheckedChangeListener mSelectAllListener;
    /**
     * Created lazily by either getHelper overload and released only in onDestroy. Some code paths
     * use this field directly and rely on an earlier getHelper call having set it.
     */
    private DatabaseHelper dbHelper = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_photo);

        setupToolbar();
        prefs = new PreferenceUtils(mContext);
        adsUtil = new MaxUtil(mContext);
        linear_ads_container = findViewById(R.id.linear_ads_container);

        utils = new PrefUtils(this);
        // The saved tree URI is read before any unhide can happen, so a grant from an earlier
        // session lets restores skip the write-access dialog.
        String uriString = utils.getString(R.string.uri);
        oldUri = uriString != null ? Uri.parse(uriString) : null;
        mPhotoRecycler = findViewById(R.id.recycler_photo_view);
        editToolbar=findViewById(R.id.editToolbar);
        layout_action=findViewById(R.id.layout_action);
        mPhotoRecycler.setHasFixedSize(true);
        // The column count comes from an integer resource, so grid width can differ between
        // resource qualifiers without code changes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.num_columns_images));
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mPhotoRecycler.setLayoutManager(gridLayoutManager);
        mPhotoRecycler.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.image_spacing)));
        // The grid is filled only when the launching intent carries extras. Without them no
        // adapter is created, and onOptionsItemSelected ignores the edit action because
        // photoThumbnailAdapter stays null.
        if (getIntent().getExtras() != null) {
            Intent data = getIntent();

            setDataVault(data);
        }
        createAnalyticsEvent();
        // The banner is requested only while the preference is true, and a missing preference
        // counts as true.
        if (adsUtil != null && prefs.getBoolean(R.string.max_ad_enable, true)) {
            adsUtil.loadBannerAds(linear_ads_container, 0,0);
        }
    }

    /**
     * Shows the up arrow and gradient background on the support action bar. On Lollipop and later
     * it also colours the status bar, which needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set first.
     */
    private void setupToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
    }

    /**
     * Loads the folder named by the "parent_dir" extra and builds the adapter for one media type.
     * A true "image_file_path" extra selects photos, and a false or missing one selects videos.
     * The adapter is given an empty list for the chosen type when the query yields null, and null
     * for the other type. Any exception is printed and leaves the previous adapter, if any, in
     * place.
     */
    private void setDataVault(Intent data) {
        String parentDir = data.getStringExtra("parent_dir");

        getSupportActionBar().setTitle(parentDir);
        boolean isImage = data.getBooleanExtra("image_file_path", false);
        try {
            if (isImage) {

                // getHidePhoto also assigns groupByHidePhotos itself, so the field and the
                // returned list are the same reference.
                groupByHidePhotos = getHidePhoto(parentDir, this);
                alertMessage = getResources().getString(R.string.alert_for_images);
                if (groupByHidePhotos != null) {
                    photoThumbnailAdapter = new PhotoThumbnailAdapter(this, groupByHidePhotos, null,mPhotoRecycler,this);
                } else {
                    photoThumbnailAdapter = new PhotoThumbnailAdapter(this, new ArrayList<>(), null,mPhotoRecycler,this);
                }
            } else {
                groupByhideMovies = getHideMovie(parentDir, this);
                alertMessage = getResources().getString(R.string.alert_for_videos);
                if (groupByhideMovies != null) {
                    photoThumbnailAdapter = new PhotoThumbnailAdapter(this, null, groupByhideMovies,mPhotoRecycler,this);
                } else {
                    photoThumbnailAdapter = new PhotoThumbnailAdapter(this, null, new ArrayList<>(),mPhotoRecycler,this);
                }
            }
            mPhotoRecycler.setAdapter(photoThumbnailAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is handled in two steps: while the edit toolbar is visible it only leaves selection
     * mode; otherwise it deletes the temporary share copies and then finishes.
     */
    @Override
    public void onBackPressed() {
        if (editToolbar.getVisibility() == View.VISIBLE) {
            hideEditMenu();
        }
        else {
            deleteShareTempDirectory();
            super.onBackPressed();
        }
    }

    /**
     * Asks for confirmation before restoring the selected items. On yes with no saved tree URI, it
     * checks the selected items' original paths and either asks for removable-storage write access
     * or starts ShowPhotos. On no it clears the adapter's selection flags and redraws the grid.
     */
    private void showUnHideAlert() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(alertMessage)
                .setIcon(R.mipmap.ic_safe_folder)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A saved tree URI skips the removable-storage check entirely, and the
                        // restore starts at once in the else branch.
                        if (oldUri == null) {
                            createFabUnHideClickEvent("Image");
                            // Photos are checked first; the video branch runs only when no photo
                            // is selected.
                            if (photoThumbnailAdapter.hidePhotos.size() > 0) {
                                for (HidePhoto photo : photoThumbnailAdapter.hidePhotos) {
                                    if (Utility.isOnExtSdCard(new File(photo.getOldPathUrl()),PhotoActivity.this)) {
                                        isPhotoExtSdCard=true;
                                    }
                                }
                                if (isPhotoExtSdCard) {
                                    // The mounted card's name is passed into the dialog text, and
                                    // the restore itself starts later from onActivityResult once
                                    // the picker returns.
                                    String sdCardName=Utility.checkSdCardMounted();
                                    getSdCardWriteAccessPermission(sdCardName);
                                } else {
                                    new ShowPhotos().execute();
                                }
                            }else if (photoThumbnailAdapter.hideMovies.size() > 0) {
                                createFabUnHideClickEvent("Video");
                                for (HideMovie movie : photoThumbnailAdapter.hideMovies) {
                                    if (Utility.isOnExtSdCard(new File(movie.getOldPathUrl()),PhotoActivity.this)) {
                                        isVideoExtSdCard=true;
                                    }
                                }
                                if (isVideoExtSdCard) {
                                    String sdCardName=Utility.checkSdCardMounted();
                                    getSdCardWriteAccessPermission(sdCardName);
                                    Log.i("TAG", "onOptionsItemSelected: Check sd card Mounted===>"+Utility.checkSdCardMounted());
                                } else {
                                    new ShowPhotos().execute();
                                }
                            }
                        }
                        else {
                            new ShowPhotos().execute();
                            }

                        }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Declining resets isSelect and isSelectAll but does not touch the hidePhotos
                    // or hideMovies lists, so the grid stays in edit mode with the edit toolbar
                    // shown.
                    public void onClick(DialogInterface dialog, int which) {
                        photoThumbnailAdapter.isSelect = false;
                        photoThumbnailAdapter.isSelectAll = false;
                        photoThumbnailAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Restores every selected photo and then every selected video; this runs on ShowPhotos'
     * background thread. An existing hidden file is first renamed back to its old path, and if the
     * rename fails it is copied instead. Only after a successful move is the row deleted and the
     * item removed from both the selection and the folder list. A hidden file that no longer
     * exists has its row deleted anyway, so stale entries disappear.
     */
    private void showPhotos() {

        if (photoThumbnailAdapter.hidePhotos.size() > 0) {
            // An explicit iterator is used so iterator.remove can drop entries from the list being
            // walked without a ConcurrentModificationException.
            Iterator<HidePhoto> iterator = photoThumbnailAdapter.hidePhotos.iterator();
            while (iterator.hasNext()) {
                HidePhoto photo = iterator.next();
                String newPath = photo.getNewPathUrl();
                File hideFile = new File(newPath);
                if (hideFile.exists()) {
                    File destinationFile = new File(photo.getOldPathUrl());
                    // File.renameTo fails when source and destination are on different
                    // filesystems, which is why there is a copy fallback below.
                    if (hideFile.renameTo(destinationFile)) {
                        try {
                            getHelper().gethidePhotosDao().deleteById(photo.imageId);
                            iterator.remove();
                            groupByHidePhotos.remove(photo);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // Runs after a successful rename even when the row deletion above threw,
                        // since it sits outside that try block.
                        Utility.insSysMediaImage(photo, this);
                    } else {
                        try {
                            Utility.copyFile(hideFile, destinationFile, this);
                            // Success of the copy is judged only by whether the destination file
                            // exists afterwards.
                            if (destinationFile.exists()) {
                                dbHelper.gethidePhotosDao().deleteById(photo.imageId);
                                iterator.remove();
                                groupByHidePhotos.remove(photo);
                                Utility.insSysMediaImage(photo, this);
                            }
                        } catch (IOException | SQLException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Hidden file already gone: the row is removed so the item no longer appears
                    // in the vault.
                    try {
                        getHelper().gethidePhotosDao().deleteById(photo.imageId);
                        iterator.remove();
                        groupByHidePhotos.remove(photo);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Not an else branch: videos are processed in the same pass whenever the video selection
        // is non-empty.
        if (photoThumbnailAdapter.hideMovies.size() > 0) {
            Iterator<HideMovie> iterator = photoThumbnailAdapter.hideMovies.iterator();
            while (iterator.hasNext()) {
                HideMovie movie = iterator.next();
                String newPath = movie.getNewPathUrl();
                File hideFile = new File(newPath);
                if (hideFile.exists()) {
                    File destinationFile = new File(movie.getOldPathUrl());
                    if (hideFile.renameTo(destinationFile)) {
                        try {
                            getHelper().gethideMoviesDao().deleteById(movie.videoId);
                            iterator.remove();
                            groupByhideMovies.remove(movie);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        Utility.insSysMediaVideo(movie, this);
                    } else {
                        try {
                            Utility.copyFile(hideFile, destinationFile, this);
                            if (destinationFile.exists()) {
                                dbHelper.gethideMoviesDao().deleteById(movie.videoId);
                                iterator.remove();
                                groupByhideMovies.remove(movie);
                                Utility.insSysMediaVideo(movie, this);
                            }
                        } catch (IOException | SQLException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        getHelper().gethideMoviesDao().deleteById(movie.videoId);
                        iterator.remove();
                        groupByhideMovies.remove(movie);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds a custom dialog from the access_permission layout that tells the user to choose the
     * root of the named card. OK dismisses it and opens the document-tree picker, and Cancel
     * dismisses it and shows a short "Error" toast. The dialog is stored in the field before
     * showing so both button handlers can reach it.
     */
    public void getSdCardWriteAccessPermission(String sdCardName){

        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Write Access Required");

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.access_permission, null);
        dialog.setContentView(view);

        TextView txtDescription = (TextView) view.findViewById(R.id.description);
        txtDescription.setText("Please choose the root directory of "+sdCardName+" to grant write access to operate");

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.sd_operate_step);

        Button okBtn = (Button) view.findViewById(R.id.okbtn);
        Button cancelBtn = (Button) view.findViewById(R.id.cancelbtn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoActivity.this.dialog != null && PhotoActivity.this.dialog.isShowing()) {
                    PhotoActivity.this.dialog.dismiss();
                }
                triggerStorageAccessFramework();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoActivity.this.dialog != null && PhotoActivity.this.dialog.isShowing()) {
                    PhotoActivity.this.dialog.dismiss();
                }

                Toast.makeText(PhotoActivity.this,"Error",Toast.LENGTH_SHORT).show();
            }
        });

        // create() builds the window before isShowing is checked and show is called.
        dialog.create();

        this.dialog = dialog;

        if (!dialog.isShowing())
            this.dialog.show();
    }

    /**
     * Opens the system document-tree picker with request code 10, which onActivityResult matches.
     * checkBoolean is raised first so that leaving for the picker does not trigger the
     * finishAffinity in onUserLeaveHint.
     */
    private void triggerStorageAccessFramework() {
        checkBoolean = true;
        temp = true;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        safedk_PhotoActivity_startActivityForResult(this, intent, 10);
    }

    /**
     * Handles two request codes. For 1250 with RESULT_OK it reloads the folder from the returned
     * intent and backs out if no photos remain. For 10 with a non-null intent it stores or
     * restores the tree URI, reloads oldUri from preferences, and starts the restore whatever the
     * result code was. checkBoolean is cleared after every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (requestCode == 1250 && resultCode == RESULT_OK) {
            setDataVault(resultIntent);
            if (groupByHidePhotos.size() == 0) {
                try {
                    if (!isFinishing())
                        onBackPressed();
                } catch (IllegalStateException e) {

                }
            }
        }

        // A null result intent for code 10, such as when the picker is cancelled without data,
        // skips both the URI update and the restore.
        if (requestCode == 10 && resultIntent !=null) {

                if (resultCode == RESULT_OK) {
                    // This local shadows the field only inside this block; the field is assigned
                    // on the next line and is what the check further down reads.
                    Uri treeUri = resultIntent.getData();
                        this.treeUri = treeUri;
                    if (treeUri != null) {
                        utils.putString(R.string.uri, treeUri.toString()).commit();
                    }
                }

                // On a failed pick, the earlier URI is written back only if a tree URI was granted
                // before during this activity's life.
                if (resultCode != RESULT_OK) {
                    if (treeUri != null) {
                        utils.putString(R.string.uri, oldUri.toString()).commit();
                    }
                }
                // Reloading oldUri means later unhides with a stored grant go straight to
                // ShowPhotos.
                oldUri = Uri.parse(utils.getString(R.string.uri));
                new ShowPhotos().execute();

        }
        checkBoolean=false;
    }

    /**
     * Inflates the vault menu and keeps the edit item. The showcase hint is posted to the main
     * thread so the menu item's view exists when findViewById looks it up. singleUse with a fixed
     * id limits the hint to one showing per install.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_vault_menu, menu);

        new Handler().post(new Runnable() {
            @Override
            public void run() {

                View view = findViewById(R.id.actionEditMode);
                new MaterialShowcaseView.Builder(PhotoActivity.this)
                        .setTarget(view)
                        .setMaskColour(R.color.color_light_black)
                        .setShapePadding()
                        .setDismissOnTouch()
                        .singleUse("Showcase_002")
                        .setContentText("select images by tapping on this icon and unhide images.")
                        .show();


            }
        });
        isEdit = menu.findItem(R.id.actionEditMode);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Edit mode is entered only when an adapter exists. Home calls finish directly and so bypasses
     * onBackPressed and its temporary-file cleanup.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (photoThumbnailAdapter != null) {

                // Enables selection drawing in the adapter with nothing selected yet; isLongClick
                // is set the same way onEditMode sets it.
                if (itemId == R.id.actionEditMode) {
                    showEditMenu();
                    photoThumbnailAdapter.isSelect = true;
                    photoThumbnailAdapter.isSelectAll = false;
                    photoThumbnailAdapter.isLongClick=true;
                    photoThumbnailAdapter.notifyDataSetChanged();
                    return true;
                } else if (itemId == android.R.id.home) {
                    finish();
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps the support action bar for the edit toolbar and bottom action bar. The bottom actions
     * start disabled because nothing is selected yet.
     */
    private void showEditMenu() {
        getSupportActionBar().hide();
        editToolbar.setVisibility(View.VISIBLE);
        layout_action.setVisibility(View.VISIBLE);
        showTopActionBarListener();
        showBottomActionBarListener(false);

    }

    /**
     * Wires the close button and the select-all checkbox. Checking the box asks the adapter to
     * select everything and shows a count; if both lists were non-empty, the photo count would
     * overwrite the video count. Unchecking clears both selection lists and disables the bottom
     * actions.
     */
    private void showTopActionBarListener() {
        ImageView imgClose = findViewById(R.id.txtClose);
        CheckBox checkBox = findViewById(R.id.checkSelectAll);
        TextView txtSelectedCount = findViewById(R.id.txtSelectedCount);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEditMenu();
            }
        });
        // The listener is stored as well as attached so onSelectChange can reattach this same
        // instance after muting it.
        checkBox.setOnCheckedChangeListener(mSelectAllListener = new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    photoThumbnailAdapter.isSelect = true;
                    photoThumbnailAdapter.isSelectAll = true;

                    photoThumbnailAdapter.selectAllPhotosMovies();
                    photoThumbnailAdapter.notifyDataSetChanged();
                    if (photoThumbnailAdapter.hideMovies != null && photoThumbnailAdapter.hideMovies.size() > 0) {

                        txtSelectedCount.setText(photoThumbnailAdapter.hideMovies.size() + " item(s)");
                    }
                    if (photoThumbnailAdapter.hidePhotos != null && photoThumbnailAdapter.hidePhotos.size() > 0) {

                        txtSelectedCount.setText(photoThumbnailAdapter.hidePhotos.size() + " item(s)");
                    }
                    showBottomActionBarListener(true);
                } else {
                    photoThumbnailAdapter.isSelect = false;
                    photoThumbnailAdapter.isSelectAll = false;
                    photoThumbnailAdapter.hideMovies.clear();
                    photoThumbnailAdapter.hidePhotos.clear();
                    photoThumbnailAdapter.notifyDataSetChanged();
                    txtSelectedCount.setText("0 item(s)");
                    showBottomActionBarListener(false);
                }
            }
        });
    }

    /**
     * Sets the unhide, share and delete buttons to enabled at full opacity, or disabled at half
     * opacity. The click listeners are reattached on every call, and each call replaces the
     * previous ones.
     */
    private void showBottomActionBarListener(boolean enable) {
        LinearLayout linearUnhide = findViewById(R.id.linearPhotoUnhide);
        LinearLayout linearShare = findViewById(R.id.linearShare);
        LinearLayout linearDelete = findViewById(R.id.linearDelete);

        if (!enable) {
            linearShare.setEnabled(false);
            linearShare.setAlpha(0.5f);
            linearDelete.setEnabled(false);
            linearDelete.setAlpha(0.5f);
            linearUnhide.setEnabled(false);
            linearUnhide.setAlpha(0.5f);
        } else {
            linearShare.setEnabled(true);
            linearShare.setAlpha(1.0f);
            linearDelete.setEnabled(true);
            linearDelete.setAlpha(1.0f);
            linearUnhide.setEnabled(true);
            linearUnhide.setAlpha(1.0f);
        }

        linearUnhide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showUnHideAlert();
            }
        });

        linearShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 bulkShare();
            }
        });
        linearDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               bulkDelete();
            }
        });
    }

    /**
     * Restores the normal action bar and clears every selection flag and list. If the select-all
     * box was checked, setChecked(false) also runs the listener's unchecked branch, which clears
     * the same state.
     */
    private void hideEditMenu() {
        getSupportActionBar().show();
        editToolbar.setVisibility(View.GONE);
        layout_action.setVisibility(View.GONE);
        CheckBox checkBox = findViewById(R.id.checkSelectAll);
        checkBox.setChecked(false);
        TextView txtSelectedCount = findViewById(R.id.txtSelectedCount);
        txtSelectedCount.setText("0 item(s)");
        photoThumbnailAdapter.isSelect = false;
        photoThumbnailAdapter.isSelectAll = false;
        photoThumbnailAdapter.hideMovies.clear();
        photoThumbnailAdapter.hidePhotos.clear();
        photoThumbnailAdapter.notifyDataSetChanged();
    }

    /**
     * Copies each selected hidden file into the ".temp" app directory with an extension taken from
     * its MIME type. It turns each copy into a content URI and sends them all in one
     * ACTION_SEND_MULTIPLE intent, with photos taking precedence over videos. Items whose source
     * or temp directory is missing, or whose copy or URI conversion fails, are left out, and the
     * intent is still sent. The copies are later removed by deleteShareTempDirectory.
     */
    private void bulkShare() {
        ArrayList<Uri> shareFileList = new ArrayList<>();
        if (photoThumbnailAdapter.hidePhotos.size() > 0) {
            for (HidePhoto photo : photoThumbnailAdapter.hidePhotos) {
                File file = new File(photo.getNewPathUrl());
                File destinationDir = Utility.createAppDir("/.SafeFolderVaultApplock/"+".temp");
                if (destinationDir.exists() && file.exists()) {

                    File destFile = null;
                    Uri tempUri = null;
                    try {
                        // An empty photo MIME type falls back to one guessed from the original
                        // path; for videos, only null triggers that fallback.
                        if (photo.getMimeType() != null && !photo.getMimeType().isEmpty()) {
                            destFile = copyFolderData(file, destinationDir, photo.getMimeType());
                        }else {
                            Log.e("TAG", "Mime Type Empty");
                            destFile = copyFolderData(file, destinationDir, getMimeTypes(photo.getOldPathUrl()));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        destFile = null;
                    }
                    if (destFile != null) {
                        try {
                            tempUri = FileUtils.getContentUri(PhotoActivity.this, destFile);
                            shareFileList.add(tempUri);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            Intent intent = new Intent();
            // FLAG_ACTIVITY_NO_USER_ACTION keeps the launch of the share target from calling
            // onUserLeaveHint, which would otherwise finish the whole task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareFileList);
            // Read permission is granted so the receiving app can open the content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
           safedk_PhotoActivity_startActivity(PhotoActivity.this, intent);
        } else if (photoThumbnailAdapter.hideMovies.size() > 0) {
            for (HideMovie movie : photoThumbnailAdapter.hideMovies) {
                File file = new File(movie.getNewPathUrl());
                File destinationDir = Utility.createAppDir("/.SafeFolderVaultApplock/"+".temp");
                if (destinationDir.exists() && file.exists()) {

                    File destFile = null;
                    Uri tempUri = null;
                    try {
                        if (movie.getMimeType() != null) {
                            destFile = copyFolderData(file, destinationDir, movie.getMimeType());
                        } else {
                            destFile = copyFolderData(file, destinationDir, getMimeTypes(movie.getOldPathUrl()));
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        destFile = null;
                    }

                    if (destFile != null) {
                        try {
                            tempUri = FileUtils.getContentUri(PhotoActivity.this, destFile);
                            shareFileList.add(tempUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("video/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareFileList);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
           safedk_PhotoActivity_startActivity(PhotoActivity.this, intent);
        }
    }

    /**
     * Confirms and then permanently deletes the selected hidden files. A row and its list entries
     * are removed only when the file exists and File.delete succeeds, so a missing or undeletable
     * file keeps its database row. Afterwards it leaves edit mode and backs out if the folder is
     * empty.
     */
    private void bulkDelete() {

        String errorTitle = "";
        String errorContent = "";

        // The dialog text is picked with videos first, which only matters if both selection lists
        // are non-empty.
        if (photoThumbnailAdapter.hideMovies != null&& photoThumbnailAdapter.hideMovies.size() > 0) {

            errorTitle = getResources().getString(R.string.delete_video_warning);
            errorContent = getResources().getString(R.string.delete_video_message);
        } else if (photoThumbnailAdapter.hidePhotos != null && photoThumbnailAdapter.hidePhotos.size() > 0) {
            errorTitle = getResources().getString(R.string.delete_image_warning);
            errorContent = getResources().getString(R.string.delete_image_message);
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(errorTitle);
        alertDialog.setMessage(errorContent);
        alertDialog.setIcon(R.mipmap.ic_safe_folder);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (photoThumbnailAdapter.hidePhotos.size() > 0) {
                    Iterator<HidePhoto> iterator = photoThumbnailAdapter.hidePhotos.iterator();
                    while (iterator.hasNext()) {
                        HidePhoto photo = iterator.next();
                        File hiddenImg = new File(photo.getNewPathUrl());
                        if(hiddenImg.exists()) {
                            if (hiddenImg.delete()) {

                                try {
                                    dbHelper.gethidePhotosDao().deleteById(photo.imageId);
                                    iterator.remove();
                                    groupByHidePhotos.remove(photo);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // hideEditMenu runs before checkNoImagesBack, so the edit toolbar is already
                    // hidden and onBackPressed takes its finishing branch.
                    hideEditMenu();
                    photoThumbnailAdapter.notifyDataSetChanged();
                    checkNoImagesBack();

                } else if (photoThumbnailAdapter.hideMovies.size() > 0) {
                    Iterator<HideMovie> iterator = photoThumbnailAdapter.hideMovies.iterator();
                    while (iterator.hasNext()) {
                        HideMovie movie = iterator.next();
                        File hiddenVideo = new File(movie.getNewPathUrl());
                        if(hiddenVideo.exists()) {
                            if (hiddenVideo.delete()) {
                                try {
                                    dbHelper.gethideMoviesDao().deleteById(movie.videoId);
                                    iterator.remove();
                                    groupByhideMovies.remove(movie);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    photoThumbnailAdapter.notifyDataSetChanged();

                    hideEditMenu();
                    checkNoImagesBack();
                }
            }
        });
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog b = alertDialog.create();
        b.show();
    }


    /**
     * Backs out of the screen when the folder's photo or video list has become empty. Only the
     * list loaded by setDataVault is non-null, so at most one branch normally runs.
     * IllegalStateException from navigating back during teardown is caught and ignored.
     */
    private void checkNoImagesBack() {
        if (groupByHidePhotos != null &&groupByHidePhotos.size() == 0) {
            try {
                if (!isFinishing()) {
                    onBackPressed();
                }

            } catch (IllegalStateException e) {

            }
        }

        if (groupByhideMovies != null &&groupByhideMovies.size() == 0)
        {
            try {
                if (!isFinishing()) {
                    onBackPressed();

                }

            } catch (IllegalStateException e) {

            }
        }

    }

    /**
     * Queries photo rows whose parentDir column equals the given folder and casts the result to
     * ArrayList. On SQLException it returns whatever groupByHidePhotos held before, which is null
     * on the first load.
     */
    private ArrayList<HidePhoto> getHidePhoto(String parentDir,Context context) {
        try {
            groupByHidePhotos = (ArrayList<HidePhoto>) getHelper(context).gethidePhotosDao().queryBuilder().where().eq("parentDir",parentDir).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groupByHidePhotos;

    }

    /**
     * Video counterpart of getHidePhoto, with the same query on the parentDir column and the same
     * fallback on SQLException.
     */
    private ArrayList<HideMovie> getHideMovie(String parentDir,Context context) {
        try {
            groupByhideMovies = (ArrayList<HideMovie>) getHelper(context).gethideMoviesDao().queryBuilder().where().eq("parentDir",parentDir).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return groupByhideMovies;
    }

    /**
     * Returns the cached helper or obtains one from OpenHelperManager. That manager counts
     * acquisitions, so caching keeps the single releaseHelper call in onDestroy balanced.
     */
    private DatabaseHelper getHelper(Context context) {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return dbHelper;
    }
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    /**
     * Runs a restore off the main thread. onPreExecute shows a non-cancellable progress dialog,
     * doInBackground runs showPhotos, and onPostExecute dismisses the dialog, redraws the grid,
     * backs out if the folder emptied, and leaves edit mode. The Boolean result is always true and
     * is not read.
     */
    private class ShowPhotos extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            showPhotos();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            photoThumbnailAdapter.notifyDataSetChanged();

            // onBackPressed is reached here before hideEditMenu below, so while the edit toolbar
            // is visible that call takes the edit-exit branch rather than finishing.
            if (groupByHidePhotos != null && groupByHidePhotos.size() == 0) {
                try {
                    if (!isFinishing())
                        onBackPressed();
                } catch (IllegalStateException e) {

                }
            }

            if (groupByhideMovies != null && groupByhideMovies.size() == 0) {
                try {
                    if (!isFinishing())
                        onBackPressed();
                } catch (IllegalStateException e) {

                }
            }

            hideEditMenu();
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is skipped when the activity is finishing, and onPostExecute
            // tolerates the null field that results.
            if (!isFinishing()) {
                progressDialog = new ProgressDialog(PhotoActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Copies sourceFile into destinationDir under its own name plus an extension made from the
     * MIME subtype. For example, name "a1" with "video/mp4" gives "a1.mp4", and a null MIME type
     * adds nothing. Bytes are copied in 1024-byte chunks until read returns zero or less. The
     * created file is returned, or null when the source or directory is null.
     */
    private File copyFolderData(File sourceFile, File destinationDir, String mimeType) throws IOException {

        File destFile = null;
        if (sourceFile != null && Uri.fromFile(sourceFile) != null && destinationDir != null) {
            destFile = new File(destinationDir + File.separator + sourceFile.getName()+(mimeType == null ? "" : "."+mimeType.substring(mimeType.indexOf("/")+1,mimeType.length())));
        }
        if (destFile != null) {
            InputStream in = new FileInputStream(sourceFile);
            OutputStream out = new FileOutputStream(destFile);

            byte[] buf = new byte[1024];
            int len = -1;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
            destinationDir.renameTo(destFile);
        }
        return destFile;
    }

    private static String getMimeTypeOfUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(input, null, options);
        input.close();
        String type = options.outMimeType;
        return type;
    }

    /**
     * Finds a MIME type from the path's extension using MimeTypeMap. When getFileExtensionFromUrl
     * gives null or empty, the text after the last dot is used instead. For a path with no dot,
     * lastIndexOf gives -1, so substring(0) passes the whole path, and the lookup usually returns
     * null.
     */
    private static String getMimeTypes(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = null;
        if (extension != null && !extension.isEmpty()) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Log.e("TAG", "Extension ---->" + extension+"\nType ====>"+mimeType);
        }else {
            try {
                extension = url.substring(url.lastIndexOf(".")+1);
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mimeType;
    }

    /**
     * Starts the backup service action, releases the database helper once if it was acquired, and
     * drops the banner helper before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        SafeFolderBackupService.startActionBackup(this);
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        if (adsUtil != null) {
            adsUtil = null;
        }

        super.onDestroy();

    }
    /**
     * Called when the user sends the activity to the background. It ends the whole task unless the
     * document-tree picker is open, which is tracked by checkBoolean. Share launches avoid this
     * callback with FLAG_ACTIVITY_NO_USER_ACTION.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!checkBoolean) {
            setResult(RESULT_CANCELED);
            finishAffinity();
        }
    }

    /**
     * The progress dialog is dismissed before pausing so it is not left attached to the window.
     * The task is finished outright whenever Utility.screenOnOff(this) returns true.
     */
    @Override
    protected void onPause() {
        if (progressDialog != null &&progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    /**
     * Adapter callback after the selection changes. It rereads the media type from the launch
     * intent, updates the count label, and enables or disables the bottom actions. The select-all
     * box is ticked only when every folder item is selected: for a folder of 5 photos, 5 selected
     * ticks it and 4 clears it.
     */
    @Override
    public void onSelectChange() {
        final TextView txtSelectedCount = findViewById(R.id.txtSelectedCount);
        CheckBox checkBox = findViewById(R.id.checkSelectAll);
        Intent data = getIntent();

        boolean isImage = data.getBooleanExtra("image_file_path", false);
        try {
            if (isImage) {
                if (photoThumbnailAdapter.hidePhotos != null && photoThumbnailAdapter.hidePhotos.size() > 0) {
                    txtSelectedCount.setText(photoThumbnailAdapter.hidePhotos.size() + " item(s)");
                    showBottomActionBarListener(true);
                    if (groupByHidePhotos.size() == photoThumbnailAdapter.hidePhotos.size()) {

                        // The listener is detached around setChecked so the programmatic change
                        // does not run select-all or clear the selection.
                        checkBox.setOnCheckedChangeListener(null);
                        checkBox.setChecked(true);
                        checkBox.setOnCheckedChangeListener(mSelectAllListener);
                    } else {
                        checkBox.setOnCheckedChangeListener(null);
                        checkBox.setChecked(false);
                        checkBox.setOnCheckedChangeListener(mSelectAllListener);
                    }
                } else {
                    showBottomActionBarListener(false);
                    txtSelectedCount.setText("0 item(s)");
                }
            } else {
                if (photoThumbnailAdapter.hideMovies != null && photoThumbnailAdapter.hideMovies.size() > 0 ) {

                    txtSelectedCount.setText(photoThumbnailAdapter.hideMovies.size() + " item(s)");

                    showBottomActionBarListener(true);
                    if (groupByhideMovies.size() == photoThumbnailAdapter.hideMovies.size()) {
                        checkBox.setOnCheckedChangeListener(null);
                        checkBox.setChecked(true);
                        checkBox.setOnCheckedChangeListener(mSelectAllListener);
                    } else {
                        checkBox.setOnCheckedChangeListener(null);
                        checkBox.setChecked(false);
                        checkBox.setOnCheckedChangeListener(mSelectAllListener);
                    }
                } else {
                    showBottomActionBarListener(false);
                    txtSelectedCount.setText("0 item(s)");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter callback that enters edit mode, as the menu action does. Unlike the menu path it
     * enables the bottom actions immediately, since the adapter calls it along with a selection.
     */
    @Override
    public void onEditMode() {
        showEditMenu();
        photoThumbnailAdapter.isSelect = true;
        photoThumbnailAdapter.isSelectAll = false;
        photoThumbnailAdapter.isLongClick=true;
        photoThumbnailAdapter.notifyDataSetChanged();
        showBottomActionBarListener(true);
    }

    /**
     * Deletes the files directly inside the temporary share directory on external storage.
     * Subdirectories are not descended into, and any exception, including one from a null listing,
     * is printed and ignored.
     */
    private void deleteShareTempDirectory() {
        try {
           final File tempDir = new File(Environment.getExternalStorageDirectory() + "/.SafeFolderVaultApplock/."+"temp");
            if (tempDir.isDirectory()) {
                String[] children = tempDir.list();
                if (children.length > 0) {

                    for (String child : children) {

                        File myFile = new File(tempDir, child);
                        myFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a "Screen" category event with a view property and hands it to a new
     * AnalyticsTrackerManager.
     */
    public void createAnalyticsEvent(){
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("HidePhotoViewActivity");
        HashMap<String,String> map = new HashMap<>();
        map.put("view","true");
        trackerModel.setEvent_properties(map);

        new AnalyticsTrackerManager(this,trackerModel);
    }

    /**
     * Builds a "FabUnhide" event tagged with the given file type and hands it to a new
     * AnalyticsTrackerManager.
     */
    public void createFabUnHideClickEvent(String type){
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("FabUnhide");
        trackerModel.setEvent_names("FabUnhide");
        HashMap<String,String> map = new HashMap<>();
        map.put("File Type",type);
        trackerModel.setEvent_properties(map);

        new AnalyticsTrackerManager(this,trackerModel);
    }

    /**
     * Logs the call through Logger, then starts the activity for a result only when the intent is
     * non-null; a null intent is silently ignored.
     */
    public static void safedk_PhotoActivity_startActivityForResult(PhotoActivity photoActivity, Intent intent1, int i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fenlavia/safefolder/vault/photoMovieVault/PhotoActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent1 == null) {
            return;
        }
        photoActivity.startActivityForResult(intent1, i);
    }

    /**
     * Logs the call through Logger, then starts the activity only when the intent is non-null.
     */
    public static void safedk_PhotoActivity_startActivity(PhotoActivity photoActivity, Intent intent1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fenlavia/safefolder/vault/photoMovieVault/PhotoActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent1 == null) {
            return;
        }
        photoActivity.startActivity(intent1);
    }
}
