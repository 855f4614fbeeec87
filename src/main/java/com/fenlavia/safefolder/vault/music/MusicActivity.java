/*
 * Screen that lists music kept in the vault's database and lets the user add more. onCreate sets
 * up the toolbar, banner ad and stored folder URI, loads the hidden tracks into mSelectedMusic
 * through setMusicAdapter, and binds them to a SelectMusicAdapter. The add button opens
 * SelectMusicActivity for request 200, and an OK result reloads the list from the DAO and passes
 * it to the adapter. Request 9 stores a folder tree URI in preferences and reruns showMusic. The
 * database helper is fetched lazily and released in onDestroy, which also starts a backup. Leaving
 * the screen, or pausing while Utility.screenOnOff is true, finishes the whole task.
 */
package com.fenlavia.safefolder.vault.music;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.adapter.SelectMusicAdapter;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.HideMusic;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.melnykov.fab.FloatingActionButton;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;
import com.tubb.smrv.SwipeMenuRecyclerView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class MusicActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView musicEmpty;
    private FloatingActionButton musicFab;
    private SwipeMenuRecyclerView musicRecyclerView;
    private Context context;
    /**
     * Set on first use by getHelper and set back to null once released in onDestroy, so null means
     * no helper is held.
     */
    private DatabaseHelper dbHelper = null;
    /**
     * getAllHideMusics replaces this list with a new object, so the adapter must be handed the new
     * list through setData after each reload.
     */
    private ArrayList<HideMusic> mSelectedMusic = new ArrayList<>();
    private SelectMusicAdapter selectMusicAdapter;
    LinearLayout linear_ads_container;
    MaxUtil adsUtil;
    PreferenceUtils prefs;
    PrefUtils utils;
    /**
     * Run again after a request 9 result when it is not null.
     */
    SelectMusicAdapter.ShowMusic showMusic;
    Dialog dialog = null;
    /**
     * oldUri is the folder URI last saved in preferences; treeUri is the one most recently
     * returned by the folder picker.
     */
    Uri oldUri = null;
    Uri treeUri = null;
    public boolean temp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music);
        context = this;
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.title_music);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = new PreferenceUtils(context);
        adsUtil = new MaxUtil(context);
        linear_ads_container = findViewById(R.id.linear_ads_container);
        if (adsUtil != null){
            // The banner loads only when the max_ad_enable preference is true, and it defaults to
            // true when unset.
            if(prefs.getBoolean(R.string.max_ad_enable,true)){
                adsUtil.loadBannerAds( linear_ads_container,0,0);
            }
        }
        utils = new PrefUtils(this);
        String uriString = utils.getString(R.string.uri);

        // A URI is parsed only when one was saved earlier; otherwise oldUri stays null.
        if (uriString != null) {
            oldUri = Uri.parse(uriString);
        }
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        musicEmpty = findViewById(R.id.music_empty);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only stops the spinner at once and does not reload the list.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        musicFab = findViewById(R.id.music_fab);
        // The hint appears after a 1000 ms delay, and the "sequence_01" single-use key shows it
        // only once.
        presentShowcaseView(1000);
        ClickShrinkUtils.applyClickShrink(musicFab);
        musicFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent select_music = new Intent(MusicActivity.this, SelectMusicActivity.class);
                // This flag keeps onUserLeaveHint from firing here when the picker opens; without
                // it that callback would call finishAffinity and close this screen.
                select_music.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(select_music, 200);
            }
        });
        musicRecyclerView = findViewById(R.id.music_recycler_view);
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        musicRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // This must run before the adapter is built, because it fills mSelectedMusic, which the
        // adapter receives next.
        setMusicAdapter();
        selectMusicAdapter = new SelectMusicAdapter(MusicActivity.this, mSelectedMusic);
        musicRecyclerView.setAdapter(selectMusicAdapter);
        createAnalyticsEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 200){            //music picked in SelectMusicActivity

            if (resultCode == RESULT_OK) {

                if(selectMusicAdapter != null) {
                    // The list is reloaded first, because setData needs the new object that the
                    // reload creates.
                    setMusicAdapter();
                    selectMusicAdapter.setData(mSelectedMusic);

                }
            }
        }
        // Handles the folder-access result.
        if (requestCode == 9) {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    // On success the chosen tree URI is saved and committed at once.
                    treeUri = data.getData();
                    if (treeUri != null) {
                        utils.putString(R.string.uri, treeUri.toString()).commit();
                    }
                }

                if (resultCode != RESULT_OK) {
                    // On a non-OK result the previously saved URI is written back, but only if a
                    // tree URI was already obtained earlier in this activity.
                    if (treeUri != null) {
                        utils.putString(R.string.uri, oldUri.toString()).commit();
                    }
                }

                // oldUri is refreshed from preferences whichever branch ran, then the pending
                // showMusic work runs again.
                oldUri = Uri.parse(utils.getString(R.string.uri));
                if (showMusic != null) {
                    showMusic.execute();
                }
            }
        }
    }

    public void setMusicAdapter() {
        getAllHideMusics();

        // An empty list hides the recycler and shows the empty-vault message instead.
        if (mSelectedMusic.size() > 0) {
            musicRecyclerView.setVisibility(View.VISIBLE);
            musicEmpty.setVisibility(View.GONE);
        } else {
            musicRecyclerView.setVisibility(View.GONE);
            musicEmpty.setVisibility(View.VISIBLE);
            musicEmpty.setText("There is no music in Vault.");
        }
    }

    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            // OpenHelperManager hands out a shared helper, and each fetch here is matched by
            // exactly one releaseHelper in onDestroy.
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    private void getAllHideMusics() {
        try {
            // On SQLException the previous list is kept and the error is only printed.
            mSelectedMusic = (ArrayList<HideMusic>) getHelper().getHideMusicDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setting_info, menu);

        MenuItem infoMenu = menu.findItem(R.id.info_settings);
        MenuItem app_lock = menu.findItem(R.id.appLock);
        // The shared menu resource is reused here, with its info-settings and app-lock items
        // hidden.
        app_lock.setVisible(false);
        infoMenu.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.info_action) {
            showAudioInfoDialog();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Navigates up to the parent activity; every item, handled or not, returns true.
            NavUtils.navigateUpFromSameTask(this);

        }
        return true;
    }

    private void showAudioInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.faq)
                .setMessage(R.string.audio_info)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog cannot be cancelled, so this OK button is the only way to
                        // close it.
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void presentShowcaseView(int withDelay) {
        new MaterialShowcaseView.Builder(this)
                .setTarget(musicFab)
                .setContentText("You can tap \"+\" icon and hide your song.")
                .setMaskColour(ResourcesCompat.getColor(getResources(), R.color.canva_color_primary_alpha, null))
                .withCircleShape()
                .setDismissOnTouch()
                .setDelay(withDelay)
                .singleUse("sequence_01")
                .show();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing Home or switching apps finishes this activity and every activity below it in
        // the task.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, the task is finished before the pause completes.
        if (Utility.screenOnOff(this))
            finishAffinity();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // A backup starts each time the screen is destroyed, before the database helper is
        // released.
        SafeFolderBackupService.startActionBackup(this);
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Records a "Screen" event named MusicActivity with view=true through AnalyticsTrackerManager.
     */
    public void createAnalyticsEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("MusicActivity");
        HashMap<String, String> param = new HashMap<>();
        param.put("view", "true");
        trackerModel.setEvent_properties(param);
        new AnalyticsTrackerManager(this, trackerModel);
    }
}
