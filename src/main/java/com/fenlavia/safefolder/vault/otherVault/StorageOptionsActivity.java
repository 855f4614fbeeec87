/*
 * Shows the used and free space of primary storage and of a mounted SD card, and lets the user
 * pick one to browse. A tap starts ExFilePicker at that root. A picker result is passed to
 * OtherActivity as the "result" extra, and this screen then finishes. Back also reopens
 * OtherActivity. Pausing or leaving while the screen is off ends all activities of the task
 * affinity.
 */
package com.fenlavia.safefolder.vault.otherVault;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.Utility;

import java.io.File;

import ru.pelberia.exfilepicker.ExFilePicker;
import ru.pelberia.exfilepicker.data.ExFilePickerResult;

public class StorageOptionsActivity extends BaseActivity {
    static LinearLayout relative_file_explorer;
    /**
     * Request code that onActivityResult uses to recognise the picker's reply.
     */
    private static final int EX_FILE_PICKER_RESULT = 102;
    String startPath;
    TextView total_internal, available_internal, total_extrnal, available_extrnal;
    ProgressBar internal_progressbar, external_progressBar;
    LinearLayout linear_sd_card, linear_sd_card_inner, linear_internal_storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_options);
        getSupportActionBar().setTitle("Select Storage");
        setupToolbar();
        setViewExplorer();

    }

    public void setViewExplorer() {
        relative_file_explorer = findViewById(R.id.relative_file_explorer);
        linear_sd_card = findViewById(R.id.linear_sd_card);
        linear_sd_card_inner = findViewById(R.id.linear_sd_card_inner);
        linear_internal_storage = findViewById(R.id.linear_internal_storage);
        internal_progressbar = findViewById(R.id.internal_progressbar);
        external_progressBar = findViewById(R.id.external_progressBar);
        total_internal = findViewById(R.id.total_internal);
        available_internal = findViewById(R.id.available_internal);
        total_extrnal = findViewById(R.id.total_extrnal);
        available_extrnal = findViewById(R.id.available_extrnal);

        // checkSdCardMounted serves both as the mount test (non-null) and as the card's root path.
        if (Utility.checkSdCardMounted()!= null) {
            linear_sd_card.setVisibility(View.VISIBLE);
            getExternalSpace();
        } else {
            linear_sd_card.setVisibility(View.GONE);
        }
        getTotalInternalSpace();
        linear_internal_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Primary shared storage is treated as internal storage and used as the picker's
                // starting folder.
                final File dir = Environment.getExternalStorageDirectory();
                startPath = dir.getAbsolutePath();
                callFilePicker(startPath);

            }
        });
        linear_sd_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // Checked again at tap time, since the card may have been removed after
                        // the layout was set up.
                        if (Utility.checkSdCardMounted() != null) {
                            startPath = Utility.checkSdCardMounted();
                            callFilePicker(startPath);
                        }

            }
        });


    }

    public void getTotalInternalSpace() {
        File file = Environment.getExternalStorageDirectory();
        try {
            StatFs statFs = new StatFs(file.getPath());
            // The cast applies to the block count before multiplying, so the product is computed
            // in long and cannot overflow int.
            long totalByte = (long) statFs.getBlockCount() * statFs.getBlockSize();
            long availableByte = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            // Integer percentage of space used: a total of 64 GB with 16 GB available gives (48 ×
            // 100) / 64 = 75. A zero total throws here, and the catch leaves the views unset.
            long usedBytePercentage = ((totalByte - availableByte) * 100) / totalByte;
            total_internal.setText("Total : " + Utility.getFileSize(totalByte));
            available_internal.setText("Available : " + Utility.getFileSize(availableByte));
            internal_progressbar.setProgress((int) usedBytePercentage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // setStatusBarColor and the system-bar flag need API 21 or higher.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));

        }
    }

    /**
     * Same calculation as for internal storage, run on the SD card path. Any failure is only
     * logged.
     */
    public void getExternalSpace() {
        try {

            StatFs statFs = new StatFs(Utility.checkSdCardMounted());
            long totalByte = (long) statFs.getBlockCount() * statFs.getBlockSize();
            long availableByte = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            long usedBytePercentage = ((totalByte - availableByte) * 100) / totalByte;
            total_extrnal.setText("Total : " + Utility.getFileSize(totalByte));
            available_extrnal.setText("Available : " + Utility.getFileSize(availableByte));
            external_progressBar.setProgress((int) usedBytePercentage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the picker sorted by name in descending order, with a quit button. Three stored
     * preferences are passed through to the picker's start call.
     */
    public void callFilePicker(String filepath) {
        ExFilePicker exFilePicker = new ExFilePicker();
        exFilePicker.setSortingType(ExFilePicker.SortingType.NAME_DESC);
        exFilePicker.setStartDirectory(filepath);
        exFilePicker.setQuitButtonEnabled(true);
        exFilePicker.start(this, EX_FILE_PICKER_RESULT, prefUtils.getBoolean(R.string.pref_is_face_down_enable, false),
                prefUtils.getInteger(R.string.pref_face_down_type, -1), prefUtils.getString(R.string.pref_face_down_string));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("TAG", "OnActivity Result Storage Option Activity");
        // Only a non-null result from this activity's own picker request is forwarded; the result
        // code is not checked.
        if (requestCode == EX_FILE_PICKER_RESULT) {
            if (data != null) {
                Log.e("TAG", "OnActivity Result Storage Option Activity Data is not null");
                ExFilePickerResult result = ExFilePickerResult.getFromIntent(data);
                Intent intent = new Intent(this, OtherActivity.class);
                // This flag stops onUserLeaveHint from firing here for this launch, so the
                // screen-off check there is not triggered by the handoff.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("result", result);
                startActivity(intent);
                // Finishing keeps this screen out of the back stack after the handoff.
                finish();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow follows the same path as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, OtherActivity is started explicitly, so back always
        // lands there.
        startActivity(new Intent(this, OtherActivity.class));
        finish();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the pause is caused by the screen turning off, every activity in this task affinity
        // is finished.
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!Utility.isScreenOn(this)) {
            finishAffinity();
        }


    }

}
