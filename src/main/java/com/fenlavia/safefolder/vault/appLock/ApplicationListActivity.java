/*
 * Shows the AppListInfo rows, which carry an islocked column, in a RecyclerView backed by an
 * ORMLite database. initializeControls builds AppListInfoAdapter with this activity and a lazily
 * opened DatabaseHelper, then restarts AppListService. startLoading and onLoadComplete swap
 * between the progress bar and the list, and the toolbar search passes each query change to the
 * adapter's filter. onDestroy starts a backup and releases the helper. As on the settings screen,
 * the task affinity is finished when the user leaves or when Utility.screenOnOff reports true.
 */
package com.fenlavia.safefolder.vault.appLock;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.adapter.AppListInfoAdapter;
import com.fenlavia.safefolder.vault.adapter.OnEventListener;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.AppListInfo;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.Utility;
import com.safedk.android.utils.Logger;

import java.sql.SQLException;
import java.util.HashMap;

public class ApplicationListActivity extends BaseActivity implements OnEventListener, SearchView.OnQueryTextListener {
    private RecyclerView recyclerViewAppList;
    private RecyclerView.LayoutManager layoutManager;
    AppListInfoAdapter appListInfoAdapter;
    Dao<AppListInfo, Integer> appListInfoDao;
    /**
     * Opened on the first getHelper call and released in onDestroy; null means no helper reference
     * is held.
     */
    private DatabaseHelper dbHelper = null;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.toolbar_gradient1));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }

        initializeControls();

        createAnalyticsEvent();

    }

    private void initializeControls() {

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerViewAppList = (RecyclerView) findViewById(R.id.recyclerViewAppList);

        layoutManager = new LinearLayoutManager(this);
        recyclerViewAppList.setLayoutManager(layoutManager);
        // The DatabaseHelper given to the adapter is the same one released in onDestroy, so the
        // adapter must not use it after the activity is destroyed.
        appListInfoAdapter = new AppListInfoAdapter(this, this, getHelper());

        recyclerViewAppList.setAdapter(appListInfoAdapter);
        recyclerViewAppList.setHasFixedSize(true);
        AppListService.restart(this);
    }

    private DatabaseHelper getHelper() {
        // OpenHelperManager counts each getHelper; acquiring only while dbHelper is null keeps the
        // count at one, matching the single releaseHelper in onDestroy.
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {

        SafeFolderBackupService.startActionBackup(this);
        super.onDestroy();
        try {
            appListInfoDao = getHelper().getAppListInfoDao();

            QueryBuilder<AppListInfo, Integer> qb = appListInfoDao.queryBuilder();
            qb.setCountOf(true);
            qb.setWhere(qb.where().eq("islocked", true));

        } catch (SQLException e) {
            e.printStackTrace();
        }


        // Releasing and then clearing dbHelper means a later getHelper would acquire a new helper
        // instead of reusing the released one.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }

    }

    @Override
    public void onDirtyStateChanged(boolean isDirty) {
    }

    @Override
    public void onLoadComplete() {
        // Load finished: hides the spinner and reveals the list; startLoading below does the
        // reverse.
        progressBar.setVisibility(View.GONE);
        recyclerViewAppList.setVisibility(View.VISIBLE);
    }


    @Override
    public void startLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerViewAppList.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchmenu, menu);
        MenuItem searchItem = menu.findItem(R.id.listsearch);
        // The shared search menu also has an info item, which is hidden on this screen.
        menu.findItem(R.id.action_info).setVisible(false);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item opens AppLockSettingActivity with NO_USER_ACTION so onUserLeaveHint
        // does not finish this task on the way out; other items fall through to the default
        // handling.
        if (item.getItemId() == R.id.appLock_setting) {
            Intent intent = new Intent(ApplicationListActivity.this, AppLockSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            safedk_ApplicationListActivity_startActivity(this, intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit applies the same filter as typing, so submitting never changes the list beyond
        // what the last keystroke showed.
        appListInfoAdapter.filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering runs on every keystroke; returning true tells SearchView the change was
        // handled.
        appListInfoAdapter.filter(newText);
        return true;
    }

    @Override
    protected void onUserLeaveHint() {
        // As on the settings screen, leaving by a user action finishes the activities that share
        // this affinity.
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // Same Utility.screenOnOff check as the settings screen, run before super.onPause.
        if (Utility.screenOnOff(ApplicationListActivity.this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Logs a Screen view for this activity each time onCreate runs.
     */
    public void createAnalyticsEvent(){

        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("ApplicationListActivity");

        HashMap<String,String> properties = new HashMap<>();
        properties.put("view","true");

        trackerModel.setEvent_properties(properties);

        new AnalyticsTrackerManager(this,trackerModel);

    }

    // Logs the call and starts the activity, skipping a null intent.
    public static void safedk_ApplicationListActivity_startActivity(ApplicationListActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fenlavia/safefolder/vault/appLock/ApplicationListActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


}
