/*
 * Shows the stored intruder captures and the switch that turns intruder capture on or off.
 * onCreate reads the switch state from PrefUtils and loads every Intruder row, newest first,
 * through an ORMLite DAO taken from a lazily obtained DatabaseHelper. It hands that same list to
 * IntruderAdapter, which deletes entries on swipe and calls hideView once the list is empty.
 * onDestroy starts a backup and then releases the helper obtained in getHelper. Leaving through
 * home, or pausing while Utility.screenOnOff reports true, closes the whole task with
 * finishAffinity.
 */
package com.fenlavia.safefolder.vault.intruder;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.intruderAdapter.IntruderAdapter;
import com.fenlavia.safefolder.vault.intruderAdapter.swipeHelper.SimpleItemTouchHelperCallback;
import com.fenlavia.safefolder.vault.model.Intruder;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class IntruderActivity extends BaseActivity {

    /**
     * This stays null until getHelper first runs, and onDestroy releases it only if it was
     * obtained, so OpenHelperManager's get and release calls stay paired.
     */
    private DatabaseHelper dbHelper = null;
    private SwitchCompat intruderSwitch;
    private RecyclerView intruderView;
    /**
     * The adapter receives this same list object, so removals made there are what hideView sees.
     */
    private ArrayList<Intruder> intruders;
    private TextView intruderEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intruder);
        getSupportActionBar().setElevation(0f);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.title_intruder);

        intruderSwitch = (SwitchCompat) findViewById(R.id.intruderSwitch);
        // Shows a one-time hint pointing at the switch after a 1000 ms delay.
        presentShowcaseView(1000);
        intruderSwitch.setChecked(PrefUtils.getPrefIntruder(this));
        intruderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out changes that don't come from the user's touch, so only a
                // real toggle writes the preference.
                if (buttonView.isPressed()) {
                    PrefUtils.setPrefIntruder(IntruderActivity.this, isChecked);
                }
            }
        });

        intruderView = (RecyclerView) findViewById(R.id.intruder_recycler_view);
        intruderEmpty = (TextView) findViewById(R.id.intruder_empty);
        intruderView.setHasFixedSize(true);
        intruderView.setLayoutManager(new LinearLayoutManager(this));
        try {
            Dao<Intruder, Integer> intruderDao = getHelper().getIntruderDao();
            // Passing false to orderBy sorts the time column in descending order, so the most
            // recent capture comes first.
            intruders = (ArrayList<Intruder>) intruderDao.queryBuilder().orderBy("time", false).query();
            // This must run after intruders is assigned, because it reads the list's size.
            hideView();

            IntruderAdapter hiddenAdapter = new IntruderAdapter(this, intruders, intruderDao);
            intruderView.setAdapter(hiddenAdapter);

            // A swipe on a row reaches the adapter's onItemDismiss, which asks for confirmation
            // before deleting.
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(hiddenAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(intruderView);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        createAnalyticsEvent();
    }

    @Override
    protected void onDestroy() {
        // A backup is started each time this screen is destroyed, before the database helper is
        // released.
        SafeFolderBackupService.startActionBackup(this);
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    /**
     * This is public so IntruderAdapter can call it after deleting the last entry. It shows the
     * empty message when there are no entries and the list otherwise.
     */
    public void hideView() {
        if (intruders.size() == 0) {
            intruderEmpty.setVisibility(View.VISIBLE);
            intruderView.setVisibility(View.GONE);
        } else {
            intruderEmpty.setVisibility(View.GONE);
            intruderView.setVisibility(View.VISIBLE);
        }
    }

    private void presentShowcaseView(int withDelay) {
        //ShowcaseView
        new MaterialShowcaseView.Builder(this)
                .setTarget(intruderSwitch)
                .setContentText("You can click here to ON intruder to identify the Unauthorized person.")
                .setDelay(withDelay)
                .setDismissOnTouch()
                .setMaskColour(ResourcesCompat.getColor(getResources(), R.color.color_light_black, null))
                .singleUse("sequence_03") // provide a unique ID used to ensure it is only shown once
                .show();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // finishAffinity closes this activity and the ones below it in the task when the user
        // leaves via home or recents. IntruderAdapter opens the detail screen with
        // FLAG_ACTIVITY_NO_USER_ACTION, so opening it does not trigger this.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true during a pause, the task is closed the same way.
        if (Utility.screenOnOff(IntruderActivity.this)) {
            finishAffinity();
        }
        super.onPause();
    }

    public void createAnalyticsEvent() {
        // Builds a screen-view event with category "Screen", name "IntruderActivity" and one
        // property, view=true. The event goes to a new AnalyticsTrackerManager, which is not kept.
        TrackerModel model = new TrackerModel();
        model.setEvent_category("Screen");
        model.setEvent_names("IntruderActivity");
        HashMap<String, String> map = new HashMap<>();
        map.put("view", "true");
        model.setEvent_properties(map);
        AnalyticsTrackerManager trackerManager = new AnalyticsTrackerManager(this, model);
    }
}
