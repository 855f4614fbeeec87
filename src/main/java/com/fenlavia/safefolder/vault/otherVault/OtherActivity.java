/*
 * Activity that lists the files hidden in the app's vault or, in trash mode, this vault's trashed
 * entries, and runs hiding, unhiding, deleting and restoring on them. Files chosen in a picker
 * arrive as an intent extra: filePickerResult plans a unique target path under .vault-others for
 * each, and HideOtherFiles moves them in the background, first asking for SD card tree access when
 * the source is on removable storage and no URI is stored. Deleting copies hidden files into a
 * trash folder and records a Trash row, and ProgressTask runs deletes and restores off the UI
 * thread. After each operation the list is reloaded from the database through refreshList and a
 * backup service is started. Selection state lives in static lists on OtherFilesAdapter, which
 * each flow clears when it finishes.
 */
package com.fenlavia.safefolder.vault.otherVault;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.HideOthers;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.model.Trash;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import ru.pelberia.exfilepicker.data.ExFilePickerResult;

public class OtherActivity extends BaseActivity {

    /**
     * Rebuilt by every refreshList call, so code that reads it sees the adapter for the most
     * recently loaded list.
     */
    private OtherFilesAdapter adapter;
    private RecyclerView recyclerView;
    // Empty items initialization.
    private TextView gallery_empty;
    private LinearLayout gallery_empty_view;
    /**
     * Two-column grid set in onCreate; refreshList, which onCreate also calls, swaps in a vertical
     * LinearLayoutManager each time it runs.
     */
    private GridLayoutManager linearLayoutManager;

    public FloatingActionButton fabAdd;
    public RelativeLayout fabDone;

    /**
     * Obtained in onCreate; every list load, hide, delete and restore goes through its HideOthers
     * and Trash DAOs.
     */
    public DatabaseHelper databaseHelper = null;

    /**
     * Set while the app itself sends the user to another screen, such as the SD folder picker, so
     * onUserLeaveHint does not close the task; onActivityResult resets it to false.
     */
    public boolean checkBoolean = false;
    MaxUtil adsUtil;

    //Notification
    public NotificationCompat.Builder mBuilder;
    /**
     * Stays null until onCreateDialog builds the progress dialog; onProgressUpdate skips
     * notification updates while it is null.
     */
    public NotificationManager mNotifyManager;

    /**
     * Files to hide, built by filePickerResult; after a hide pass onPostExecute overwrites it with
     * every HideOthers row in the database.
     */
    ArrayList<HideOthers> othersArrayList = new ArrayList<>();
    /**
     * Items to unhide, copied from the adapter's selection when the done button is confirmed.
     */
    ArrayList<HideOthers> othersSelectedList = new ArrayList<>();
    /**
     * Chooses which list HideOtherFiles processes and which message the dialog and notification
     * show: true works on othersSelectedList, false on othersArrayList.
     */
    boolean unhide = false;

    /**
     * Holds the SD card access dialog so its buttons can dismiss it through
     * OtherActivity.this.dialog.
     */
    Dialog dialog = null;

    LinearLayout banner_container;

    /**
     * Tree URI saved in preferences under R.string.uri; when it is null and the picked files are
     * on an external SD card, write access is requested before hiding.
     */
    Uri oldUri = null;
    /**
     * URI returned by the directory picker for request code 8.
     */
    Uri treeUri = null;

    PreferenceUtils prefUtils;

    //Progress Dialog
    public ProgressDialog progressDialog;
    /**
     * Id passed to showDialog; onCreateDialog builds the horizontal progress dialog for it.
     */
    private static final int CUSTOM_PROGRESS_DIALOG = 0;
    /**
     * Count of items handled so far, reset to 0 in onPreExecute. It is written by doInBackground
     * and read by onProgressUpdate and by the dialog's Hide button, so the worker thread and the
     * UI thread share it.
     */
    private int progressStatus;
    /**
     * Inline progress bar shown while ProgressTask deletes or restores.
     */
    private ProgressBar progressBar;
    PreferenceUtils utils;
    private String TAG = this.getClass().getSimpleName();

    // notification Id
    private int notificationId = 1;

    /**
     * Handed to the adapter when edit mode is toggled and then flipped; the menu icon is chosen
     * from it whenever the menu is built.
     */
    private boolean editIndicator = true;

    /**
     * True when launched with the trash extra: the list shows Trash rows, the add and done buttons
     * are hidden, and delete removes files for good.
     */
    private boolean trash = false;

    //Menu item
    private MenuItem editableMode, deleteSelected, restoreSelected, selectAll, deselectAll;

    String alertMessage;

    /**
     * Tells ProgressTask what to do: true restores the selected trash items, false deletes the
     * selection.
     */
    boolean deleteOrRestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        // The title depends on whether the activity was opened as this vault's trash view.
        if (getIntent().getBooleanExtra("trash", false))
            //noinspection ConstantConditions
            getSupportActionBar().setTitle(R.string.trash_other_vault);
        else
            getSupportActionBar().setTitle(R.string.other_vault);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerview);
        gallery_empty = findViewById(R.id.gallery_empty);
        gallery_empty_view = findViewById(R.id.gallery_empty_view);


        linearLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(linearLayoutManager);

        fabAdd = findViewById(R.id.fab_add);
        fabDone = findViewById(R.id.fabdone);

        progressBar = findViewById(R.id.otherProgressBar);

        databaseHelper = Utility.getDatabaseHelper(this);

        banner_container = findViewById(R.id.banner_container);

        prefUtils = new PreferenceUtils(this);

        adsUtil = new MaxUtil(this);

        utils = new PreferenceUtils(this);
        // A stored SD tree URI is parsed once here and read again after each grant in
        // onActivityResult.
        String uri = utils.getString(R.string.uri);
        if (uri != null) {
            oldUri = Uri.parse(uri);
        }
        // A picker result passed in the intent brings up the hide confirmation at once; the list
        // below is loaded whether or not a result is present.
        ExFilePickerResult result = getIntent().getParcelableExtra("result");
        if (result != null) {
            filePickerResult(result);
        }

        // Trash mode takes its rows from the intent extra instead of querying, so the list shows
        // what the launching screen passed.
        trash = getIntent().getBooleanExtra("trash", false);
        if (trash) {
            ArrayList<Trash> trashOthersArraylist = (ArrayList<Trash>) getIntent().getSerializableExtra("trashOthersList");
            refreshList(null, trashOthersArraylist);
        } else {
            try {
                // Normal mode shows every HideOthers row; the query applies no filter.
                ArrayList<HideOthers> hideOthersArrayList = (ArrayList<HideOthers>) databaseHelper.getHideOthersDao().queryBuilder().query();
                refreshList(hideOthersArrayList, null);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Trash entries can only be deleted or restored, so the hide and unhide buttons are
        // removed.
        if (trash) {
            fabAdd.setVisibility(View.GONE);
            fabDone.setVisibility(View.GONE);
        }


        // Records an analytics event, opens the storage options screen and finishes this activity.
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFabHideClickEvent();
                Intent storageActivity = new Intent(OtherActivity.this, StorageOptionsActivity.class);
                storageActivity.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                storageActivity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(storageActivity);
                finish();
            }
        });

        fabDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OtherActivity.this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(R.string.unhide_other_message);
                builder.setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With no item selected the dialog just closes; otherwise the adapter's
                        // selection becomes the list to unhide.
                        if (adapter.getOtherSelectedList().size() > 0) {
                            createFabUnHideClickEvent();
                            othersSelectedList = adapter.getOtherSelectedList();
                            // Setting unhide before execute makes onPreExecute, onCreateDialog and
                            // doInBackground all work on othersSelectedList.
                            unhide = true;
                            new HideOtherFiles().execute();
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });


        // Banner ads load unless the preference has been turned off; a missing value counts as
        // enabled.
        if (prefUtils.getBoolean(R.string.max_ad_enable, true)) {
            adsUtil.loadBannerAds(banner_container, 0, 0);
        }

        createAnalyticsEvent();
    }

    /**
     * Asks the user to confirm hiding the picked files, then plans a vault path for each and
     * starts HideOtherFiles, first requesting SD card write access when needed. A null result, or
     * one with zero files, shows nothing.
     */
    private void filePickerResult(ExFilePickerResult result) {
        if (result != null) {
            if (result.getCount() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.icon_remind);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(R.string.get_pickerfile_message);
                builder.setPositiveButton(getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        for (int i = 0; i < result.getCount(); i++) {
                            String selectedfile = result.getNames().get(i);
                            int count = result.getCount();
                        }
                        ArrayList<File> selectedServerFileArray = new ArrayList<>();

                        for (int k = 0; k < result.getNames().size(); k++) {
                            File file = new File(result.getPath() + "/" + result.getNames().get(k));
                            selectedServerFileArray.add(file);
                        }

                        // Cleared so that only this pick's files are hidden.
                        othersArrayList.clear();
                        // Target paths already chosen in this batch, so two picked files with the
                        // same base name get different targets even though neither exists on disk
                        // yet.
                        ArrayList<String> targets = new ArrayList<>();

                        for (int b = 0; b < result.getNames().size(); b++) {
                            String oldPath = result.getPath().concat(result.getNames().get(b));
                            File oldFile = new File(oldPath);

                            // The target name is the picked name without its last extension:
                            // report.pdf becomes report, archive.tar.gz becomes archive.tar, and a
                            // name with no dot is used whole.
                            File file = new File(Utility.createAppDir(".SafeFolderVaultApplock/.vault-others") + File.separator + oldFile.getName().substring(0, (oldFile.getName().lastIndexOf(".") != -1) ? oldFile.getName().lastIndexOf(".") : oldFile.getName().length()));
                            String basePath = file.getPath();
                            // Collision suffixes count from 1: if .vault-others/report exists,
                            // report_1 is tried next, then report_2, until a path is neither on
                            // disk nor already in targets.
                            for (int n = 1; file.exists() || targets.contains(file.getPath()); n++)
                                file = new File(basePath + "_" + n);
                            targets.add(file.getPath());

                            Log.i(TAG, "onClick: OtherActivity==>" + file.getAbsolutePath());

                            // Title and display name both start as the original file name; the
                            // parent folder name is kept so a later trash copy can be filed under
                            // it.
                            HideOthers others = new HideOthers(oldFile.getName(), oldFile.getName(), Utility.getMimeType(oldFile.getPath()), oldFile.getPath(), file.getPath(), oldFile.length(), new Date().getTime(), oldFile.getParentFile().getName());
                            othersArrayList.add(others);
                        }

                        // Cleared so the background task works on othersArrayList.
                        unhide = false;
                        // The permission dialog runs only when no tree URI is stored and the
                        // source folder is on an external SD card; in that case the hide starts
                        // from onActivityResult after the picker returns.
                        if (oldUri == null) {
                            if (Utility.isOnExtSdCard(new File(result.getPath()), OtherActivity.this)) {
                                // Utility.checkSdCardMounted supplies the volume name shown in the
                                // dialog text.
                                getSdCardWriteAccessPermission(Utility.checkSdCardMounted());
                            } else {
                                new HideOtherFiles().execute();
                            }
                        } else {
                            new HideOtherFiles().execute();
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Moves files into or out of the vault on a background thread while a progress dialog and,
     * once the dialog exists, a notification show the count. The list and direction come from
     * unhide as it stands when execute is called.
     */
    public class HideOtherFiles extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressStatus = 0;

            // The dialog appears only when there is something to process, and its maximum is the
            // item count: 3 selected files give a bar from 0 to 3.
            if (unhide) {
                if (othersSelectedList.size() > 0) {
                    showDialog(CUSTOM_PROGRESS_DIALOG);
                    progressDialog.setMax(othersSelectedList.size());
                }
            } else {
                if (othersArrayList.size() > 0) {
                    showDialog(CUSTOM_PROGRESS_DIALOG);
                    progressDialog.setMax(othersArrayList.size());
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Reads progressStatus rather than the published value, so the bar shows the latest
            // count even if updates arrive late.
            progressDialog.setProgress(progressStatus);
            if (mNotifyManager != null) {
                // With 3 items the notification shows 1/3, 2/3, then 3/3; when the count reaches
                // the list size the text switches to the completed message and setProgress(0, 0,
                // false) removes the bar.
                if (unhide) {
                    // Issues the notification
                    mBuilder.setProgress(othersSelectedList.size(), progressStatus, false);
                    mBuilder.setContentInfo(values[0] + "/" + othersSelectedList.size());
                    mNotifyManager.notify(notificationId, mBuilder.build());
                    if (progressStatus == othersSelectedList.size()) {
                        mBuilder.setContentText(getString(R.string.hiding_files_completed))
                                // Removes the progress bar
                                .setProgress(0, 0, false);
                        mNotifyManager.notify(notificationId, mBuilder.build());
                    }
                } else {
                    // Issues the notification
                    mBuilder.setProgress(othersArrayList.size(), progressStatus, false);
                    mBuilder.setContentInfo(values[0] + "/" + othersArrayList.size());
                    mNotifyManager.notify(notificationId, mBuilder.build());
                    if (progressStatus == othersArrayList.size()) {
                        mBuilder.setContentText(getString(R.string.hiding_files_completed))
                                // Removes the progress bar
                                .setProgress(0, 0, false);
                        mNotifyManager.notify(notificationId, mBuilder.build());
                    }
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Each pass advances progressStatus by one and publishes it before calling
            // Utility.hideOthers with the list and the unhide flag. An exception is printed and
            // the loop goes on, so it ends after as many passes as the list has items.
            if (unhide) {
                while (progressStatus < othersSelectedList.size()) {
                    try {
                        progressStatus++;
                        publishProgress(progressStatus);
                        Utility.hideOthers(othersSelectedList, OtherActivity.this, unhide);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                while (progressStatus < othersArrayList.size()) {
                    try {
                        progressStatus++;
                        publishProgress(progressStatus);
                        Utility.hideOthers(othersArrayList, OtherActivity.this, unhide);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            // Always reports true; failures show only as printed stack traces.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aVoid) {
            super.onPostExecute(aVoid);
            // Clears the adapter's shared selection so no item stays checked after the move.
            OtherFilesAdapter.othersSelectedList.clear();
            adapter.notifyDataSetChanged();

            // The dialog may already be hidden by its Hide button or dismissed by Cancel, so it is
            // dismissed only while showing.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            try {
                // Reloads every HideOthers row into othersArrayList and rebuilds the adapter from
                // it.
                othersArrayList = (ArrayList<HideOthers>) databaseHelper.getHideOthersDao().queryBuilder().query();

                refreshList(othersArrayList, null);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // A backup starts after each hide or unhide pass.
            SafeFolderBackupService.startActionBackup(OtherActivity.this);
        }

    }

    /**
     * Shows either hidden items or trash items; hideOthers is used when it is non-null, otherwise
     * trashOthers must be non-null because its size is read. An empty list hides the RecyclerView
     * and shows the empty-state views.
     */
    public void refreshList(ArrayList<HideOthers> hideOthers, ArrayList<Trash> trashOthers) {

        int size;
        if (hideOthers != null)
            size = hideOthers.size();
        else
            size = trashOthers.size();

        if (size > 0) {
            gallery_empty.setVisibility(View.GONE);
            gallery_empty_view.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            gallery_empty.setVisibility(View.VISIBLE);
            gallery_empty_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // A new adapter is built on every call, the layout manager is replaced with a vertical
        // list, and the adapter is asked to update the done button for its selection.
        adapter = new OtherFilesAdapter(hideOthers, trashOthers, recyclerView, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.showHideFabDone();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        // When the screen has turned off, every activity in the task affinity is finished.
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by home or recents closes the task unless checkBoolean marks a launch the app
        // started itself.
        if (!checkBoolean) {
            finishAffinity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101: when data comes back, the .temp folder on external storage is emptied
        // and removed and checkBoolean is set; the end of this method resets it again.
        if (requestCode == 101) {
            if (data != null) {
                File tempFolder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + ".SafeFolderVaultApplock/.temp");
                if (tempFolder.exists()) {
                    if (tempFolder.listFiles().length > 0) {
                        File[] images = tempFolder.listFiles();
                        for (File image1 : images) {
                            image1.delete();
                        }
                    }
                    tempFolder.delete();
                    checkBoolean = true;
                }
            }
        }

        // Request code 8 is the directory picker started by triggerStorageAccessFramework;
        // resultCode -1 is Activity.RESULT_OK, so only a successful pick stores the new tree URI.
        if (requestCode == 8) {
            if (data != null) {
                if (resultCode == -1) {
                    treeUri = data.getData();
                    if (treeUri != null) {
                        String uri = treeUri.toString();
                        // commit writes the preference synchronously, so the read below sees the
                        // new value.
                        utils.putString(R.string.uri, uri).commit();
                    }
                }
                if (resultCode != -1) {
                    if (treeUri != null) {
                        utils.putString(R.string.uri, oldUri.toString()).commit();
                    }
                }
                // For any result that carries data, the stored value is read back into oldUri and
                // the pending hide of othersArrayList starts.
                oldUri = Uri.parse(utils.getString(R.string.uri));

                new HideOtherFiles().execute();
            }
        }

        // Back from the trash screen, which may have restored files into the vault.
        if (requestCode == 9) {
            try {
                refreshList((ArrayList<HideOthers>) databaseHelper.getHideOthersDao().queryBuilder().query(), null);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Cleared for every request code, so the next user-initiated leave closes the task again.
        checkBoolean = false;

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item visibility follows the adapter's counts at the time the menu is built.
        getMenuInflater().inflate(R.menu.other_vault_menu, menu);

        //init the menu objects
        editableMode = menu.findItem(R.id.editable_mode);
        deleteSelected = menu.findItem(R.id.delete_selected);
        restoreSelected = menu.findItem(R.id.restore);
        deselectAll = menu.findItem(R.id.deselect_all);
        selectAll = menu.findItem(R.id.select_all);
        // The trash shortcut is offered only outside trash mode.
        menu.findItem(R.id.music_files_trash).setVisible(!trash);

        //invisible the menu objects
        if (adapter.getItemCount() == 0) {
            editableMode.setVisible(false);
            deleteSelected.setVisible(false);
            restoreSelected.setVisible(false);
            deselectAll.setVisible(false);
            selectAll.setVisible(false);
        } else {
            editableMode.setVisible(true);
            // With 5 items and 2 selected, deselect and delete show and select all stays because 5
            // differs from 2; with all 5 selected, select all is hidden; with none, only select
            // all and edit show. Restore needs trash mode and a selection.
            if (adapter.getSelectedItemCount() > 0) {
                deselectAll.setVisible(true);
                deleteSelected.setVisible(true);
                if (trash)
                    restoreSelected.setVisible(true);
                else
                    restoreSelected.setVisible(false);
                if (adapter.getItemCount() != adapter.getSelectedItemCount()) {
                    selectAll.setVisible(true);
                } else {
                    selectAll.setVisible(false);
                }
            } else {
                selectAll.setVisible(true);

                deselectAll.setVisible(false);
                deleteSelected.setVisible(false);
                restoreSelected.setVisible(false);
            }
        }

        /**
         * Show the edit icon matching the current edit indicator
         */
        if (!editIndicator){
            editableMode.setIcon(R.drawable.icon_not_edit);
        }else {
            editableMode.setIcon(R.drawable.icon_action_edit);
        }




        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home arrow behaves like back.
            case android.R.id.home:
                this.onBackPressed();
                break;

            case R.id.select_all:
                // The adapter reads these flags when it rebinds after notifyDataSetChanged.
                adapter.isSelectAll = true;
                adapter.isLongClick = true;
                adapter.notifyDataSetChanged();
                break;

            case R.id.deselect_all:
                adapter.isSelectAll = false;
                // Both static selection lists are cleared, covering hidden and trash items alike.
                OtherFilesAdapter.othersSelectedList.clear();
                OtherFilesAdapter.trashSelectedList.clear();
                adapter.notifyDataSetChanged();

                break;

            // Confirming runs ProgressTask in delete mode; declining clears the hidden-item
            // selection and reloads the list for the current mode.
            case R.id.delete_selected: {
                alertMessage = getString(R.string.delete_file_message);
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.app_name);
                alertDialog.setMessage(alertMessage);
                alertDialog.setIcon(R.mipmap.ic_safe_folder);
                alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOrRestore = false;
                        new ProgressTask().execute();

                    }
                });
                alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        OtherFilesAdapter.othersSelectedList.clear();
                        adapter.notifyDataSetChanged();
                        try{
                            if (trash) {
                                // Trash rows are filtered to this vault with Utility.OTHER_VAULT,
                                // so other vaults' trashed items are not listed.
                                ArrayList<Trash> trashArrayList = (ArrayList<Trash>) databaseHelper.getTrashDao().queryBuilder().where().eq("whichVault", Utility.OTHER_VAULT).query();
                                refreshList(null, trashArrayList);
                            } else {
                                ArrayList<HideOthers> otherArrayList = (ArrayList<HideOthers>) databaseHelper.getHideOthersDao().queryBuilder().query();
                                refreshList(otherArrayList, null);
                            }
                        }catch (SQLException sqlException){
                            sqlException.printStackTrace();
                        }

                    }
                });
                android.app.AlertDialog alertDialog1 = alertDialog.create();
                alertDialog1.setTitle(R.string.app_name);
                alertDialog1.show();
                break;
            }

            // Confirming runs ProgressTask in restore mode; declining clears the trash selection
            // and reloads this vault's trash rows.
            case R.id.restore: {
                android.app.AlertDialog.Builder alertDialog1 = new android.app.AlertDialog.Builder(this);
                alertDialog1.setTitle(R.string.app_name);
                alertDialog1.setMessage(R.string.restore_file_message);
                alertDialog1.setIcon(R.mipmap.ic_safe_folder);
                alertDialog1.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOrRestore = true;
                        new ProgressTask().execute();
                    }
                });
                alertDialog1.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        OtherFilesAdapter.trashSelectedList.clear();
                        adapter.notifyDataSetChanged();
                        try{
                            ArrayList<Trash> trashArrayList = (ArrayList<Trash>) databaseHelper.getTrashDao().queryBuilder().where().eq("whichVault", Utility.OTHER_VAULT).query();
                            refreshList(null, trashArrayList);
                        }catch (SQLException sqlException){
                            sqlException.printStackTrace();
                        }
                    }
                });
                android.app.AlertDialog dialog = alertDialog1.create();
                dialog.setTitle(R.string.app_name);
                dialog.show();
                break;
            }

            case R.id.music_files_trash:
                try {
                    // Opens a second instance in trash mode with this vault's trash rows as an
                    // extra; request code 9 makes onActivityResult reload the hidden list on
                    // return.
                    Intent trashIntent = new Intent(this, OtherActivity.class).putExtra(Utility.TRASH, true).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    trashIntent.putExtra(Utility.TRASH_OTHER_LIST, (ArrayList<Trash>) databaseHelper.getTrashDao().queryBuilder().where().eq("whichVault", Utility.OTHER_VAULT).query());
                    startActivityForResult(trashIntent, 9);
                } catch (SQLException sqlException) {
                    sqlException.printStackTrace();
                }
                break;

            // Toggling edit mode passes the current indicator to the adapter, drops any selection,
            // then flips the indicator for the next toggle.
            case R.id.editable_mode:
                adapter.editIndicator = editIndicator;
                adapter.isSelectAll = false;
                OtherFilesAdapter.othersSelectedList.clear();
                OtherFilesAdapter.trashSelectedList.clear();
                adapter.notifyDataSetChanged();
                editIndicator = !editIndicator;


                break;

            default:
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int dialogid) {
        switch (dialogid) {
            case CUSTOM_PROGRESS_DIALOG:
                Intent notificationIntent = new Intent(this, MainActivity.class);

                // The PendingIntent to launch our activity if the user selects
                // this notification
                PendingIntent contentIntent = PendingIntent.getActivity(this,
                        0, notificationIntent,
                        PendingIntent.FLAG_MUTABLE);

                // Build the notification
                //Get an instance of NotificationManager
                mNotifyManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                //Build the notification using NotificationCompat.Builder
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and later the channel must exist before notifications posted with
                    // its id appear; it uses low importance.
                    mNotifyManager.createNotificationChannel(new NotificationChannel("other_vault_progress", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
                }
                mBuilder = new NotificationCompat.Builder(this, "other_vault_progress");
                //Set the intent that will fire when the user taps the notification
                mBuilder.setContentIntent(contentIntent);
                mBuilder.setContentTitle(getResources().getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.ic_safe_folder);
                progressDialog = new ProgressDialog(this);
                // The message follows unhide as it stands when the dialog is created.
                if (unhide) {
                    progressDialog.setMessage(getString(R.string.unhide_files));
                } else {
                    progressDialog.setMessage(getString(R.string.hide_files));
                }
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
                progressDialog.setIndeterminate(false);
                // Back and outside touches do not close it; only its buttons do.
                progressDialog.setCancelable(false);
                // Cancel only dismisses the dialog; the background task keeps running.
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                    }
                });

                // Hide moves progress to the notification: the dialog is hidden and the current
                // count is posted. mNotifyManager is set in this method, so onProgressUpdate posts
                // notification updates whether or not this button is pressed.
                progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.hide), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.hide();
                        if (unhide) {
                            mBuilder.setContentText(getString(R.string.unhide_progress_message));
                        } else {
                            mBuilder.setContentText(getString(R.string.hide_progress_message));
                        }
                        // Passing true makes the bar indeterminate, so the max and current values
                        // are not drawn.
                        mBuilder.setProgress(100, progressStatus, true);
                        mNotifyManager.notify(notificationId, mBuilder.build());
                    }
                });
                // Shown here as well as returned to showDialog.
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    /**
     * Runs on ProgressTask's worker thread. In trash mode each selected file is deleted, and its
     * Trash row is removed only if the delete succeeded, so a file that could not be deleted stays
     * listed. Otherwise each selected hidden file is copied into .vault-trash/others under its
     * parent folder name, and a Trash row is written and the HideOthers row removed only when the
     * copy exists.
     */
    private void deleteOthers() {
        if (trash){
            for (Trash trash : adapter.getTrashSelectedList()) {
                File file = new File(trash.getTrashPath());
                Log.i(TAG, "deleteOthers: ===>"+ trash.getTrashPath());
                if (file.delete()){
                    try {
                        databaseHelper.getTrashDao().deleteById(trash.trashId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            for (HideOthers others : adapter.getOtherSelectedList()) {
                File file = new File(others.getNewPathUrl());
                File trashFile = Utility.createAppDir(".SafeFolderVaultApplock/.vault-trash/others" + File.separator + others.getParentDir());
                // Items whose trash folder does not exist, or whose vault file is missing, are
                // skipped and keep their HideOthers row.
                if (trashFile.exists()){
                    File newFile = new File(trashFile.getPath() + File.separator + file.getName());
                    if (file.exists()){
                        try {
                            Utility.copyFile(file,newFile, this);
                            if (newFile.exists()){
                                // The Trash row keeps the vault path, original path and metadata
                                // so restoreOthers can put the file back and rebuild the
                                // HideOthers row.
                                Trash trashObj = new Trash();
                                trashObj.setNewPathUrl(others.getNewPathUrl());
                                trashObj.setTrashPath(newFile.getPath());
                                trashObj.setOldPathUrl(others.getOldPathUrl());
                                trashObj.setParentDir(others.getParentDir());
                                trashObj.setMimeType(others.getMimeType());
                                trashObj.setSize(others.getSize());
                                trashObj.setTitle(others.getTitle());
                                trashObj.setDisplayName(others.getDisplayName());
                                trashObj.setWhichVault(Utility.OTHER_VAULT);
                                trashObj.setMoveDate(new Date().getTime());
                                Utility.addToTrashInDB(trashObj);
                                //delete from hide others db
                                databaseHelper.getHideOthersDao().deleteById(others.otherId);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Deletes or restores the adapter's selection off the UI thread while the inline progress bar
     * shows.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... values) {
            if (deleteOrRestore){
                restoreOthers();
            } else {
                deleteOthers();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            progressBar.setVisibility(View.GONE);
            // Selections are cleared and the list is reloaded from the database for the current
            // mode, then a backup starts.
            OtherFilesAdapter.othersSelectedList.clear();
            OtherFilesAdapter.trashSelectedList.clear();
            adapter.notifyDataSetChanged();
            try{
                if (trash){
                    ArrayList<Trash> trashList = (ArrayList<Trash>) databaseHelper.getTrashDao().queryBuilder().where().eq("whichVault", Utility.OTHER_VAULT).query();
                    refreshList(null,trashList);
                } else {
                    ArrayList<HideOthers> hideOthersArrayList = (ArrayList<HideOthers>) databaseHelper.getHideOthersDao().queryBuilder().query();
                    refreshList(hideOthersArrayList,null);
                }
            }catch (SQLException sqlException){
                sqlException.printStackTrace();
            }

            SafeFolderBackupService.startActionBackup(OtherActivity.this);
        }
    }

    /**
     * Moves each selected trash file back to its vault path, trying a rename first and copying as
     * the fallback. Once the file is at the vault path, a new HideOthers row is created with the
     * current time as its date and the Trash row is removed. An empty selection does nothing.
     */
    private void restoreOthers() {


        ArrayList<Trash> othersArrayList = adapter.getTrashSelectedList();
        if (othersArrayList.size() > 0) {
            for (Trash trash : othersArrayList) {
                File file = new File(trash.getTrashPath());
                File newFile = new File(trash.getNewPathUrl());
                if (file.renameTo(newFile)){
                    file.delete();
                    try {
                        HideOthers otherObj = new HideOthers(trash.getTitle(), trash.getDisplayName(), trash.getMimeType(), trash.getOldPathUrl(), trash.getNewPathUrl(), trash.getSize(), new Date().getTime(), trash.getParentDir());
                        databaseHelper.getHideOthersDao().create(otherObj);
                        databaseHelper.getTrashDao().deleteById(trash.trashId);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // If the copy throws an IOException or leaves no file, the item keeps its
                        // Trash row.
                        Utility.copyFile(file, newFile, this);
                        if (newFile.exists()){
                            try {
                                HideOthers otherObj = new HideOthers(trash.getTitle(), trash.getDisplayName(), trash.getMimeType(), trash.getOldPathUrl(), trash.getNewPathUrl(), trash.getSize(), new Date().getTime(), trash.getParentDir());
                                databaseHelper.getHideOthersDao().create(otherObj);
                                databaseHelper.getTrashDao().deleteById(trash.trashId);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }//for end..
        }//if end..
    }

    /**
     * Shows a dialog asking the user to pick the root of the named volume. OK opens the directory
     * picker; Cancel closes the dialog with an Error toast and starts no hide.
     */
    public void getSdCardWriteAccessPermission(String volume) {

        Dialog dialog = new Dialog(this);
        dialog.setTitle("Write Access Required");
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.access_permission, null);
        dialog.setContentView(view);


        final TextView alertTextView = view.findViewById(R.id.description);
        alertTextView.setText("Please choose the root directory of " + volume + " to grant write access to operate");

        final ImageView alertImageView = view.findViewById(R.id.icon);
        alertImageView.setImageResource(R.drawable.sd_operate_step);

        final Button okButton = view.findViewById(R.id.okbtn);
        final Button cancelButton = view.findViewById(R.id.cancelbtn);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OtherActivity.this.dialog != null) {
                    if (OtherActivity.this.dialog.isShowing()) {
                        OtherActivity.this.dialog.dismiss();
                    }
                }
                triggerStorageAccessFramework();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (OtherActivity.this.dialog != null) {
                    if (OtherActivity.this.dialog.isShowing()) {
                        OtherActivity.this.dialog.dismiss();
                    }
                }

                Toast.makeText(OtherActivity.this, "Error", Toast.LENGTH_SHORT).show();

            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
        }
        // Stored in the field so the button listeners, which refer to OtherActivity.this.dialog,
        // dismiss this instance.
        this.dialog = dialog;
        this.dialog.show();

    }

    /**
     * Sets checkBoolean before leaving for the picker so onUserLeaveHint keeps the task open; on
     * failure the flag is reset and an Error toast is shown. Both branches use request code 8.
     */
    private void triggerStorageAccessFramework() {
        try {
            checkBoolean = true;
            // API 21 and later offers the directory tree picker; older versions fall back to
            // picking a single document.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                safedk_OtherActivity_startActivityForResult(this, intent, 8);
            } else {
                Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                safedk_OtherActivity_startActivityForResult(this, i, 8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            checkBoolean = false;
            Toast.makeText(OtherActivity.this, "Error", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onDestroy() {
        try {
            SafeFolderBackupService.startActionBackup(this);
            adsUtil = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Builds a screen-view analytics event; constructing AnalyticsTrackerManager with the model is
     * the only call made, so any sending happens inside it.
     */
    public void createAnalyticsEvent() {

        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("Other Activity");

        HashMap<String, String> entity = new HashMap<>();
        entity.put("view", "true");
        trackerModel.setEvent_properties(entity);
        new AnalyticsTrackerManager(this, trackerModel);
    }

    /**
     * Same pattern as createAnalyticsEvent, with the Fab Hide category and file type Other; called
     * when the add button is pressed.
     */
    public void createFabHideClickEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Fab Hide");
        trackerModel.setEvent_names("Fab Hide");

        HashMap<String, String> entity = new HashMap<>();
        entity.put("File Type", "Other");
        trackerModel.setEvent_properties(entity);
        new AnalyticsTrackerManager(this, trackerModel);
    }

    /**
     * Unhide counterpart, recorded only when the done confirmation has at least one selected item.
     */
    public void createFabUnHideClickEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Fab Unhide");
        trackerModel.setEvent_names("Fab Unhide");

        HashMap<String, String> entity = new HashMap<>();
        entity.put("File Type", "Other");
        trackerModel.setEvent_properties(entity);
        new AnalyticsTrackerManager(this, trackerModel);
    }

    /**
     * Logs a fixed trace line through the imported Logger, ignores a null intent, and otherwise
     * starts the activity for a result with the given request code.
     */
    public static void safedk_OtherActivity_startActivityForResult(OtherActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fenlavia/safefolder/vault/otherVault/OtherActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
