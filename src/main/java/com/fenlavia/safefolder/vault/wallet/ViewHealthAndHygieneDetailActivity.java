/*
 * Displays every stored health and hygiene record in a grid, with a button that opens the add
 * screen. Reading is done by setAdapter, which replaces the shared list field and toggles between
 * the grid and an empty message. onCreate loads before it creates the adapter, and
 * onActivityResult reloads and then passes the new list to it. The database helper is opened on
 * first use and released in onDestroy, after a backup is started. Leaving the activity, or a true
 * screen check during pause, finishes the task.
 */
package com.fenlavia.safefolder.vault.wallet;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.vault.walletAdapters.HealthAndHygieneListAdapter;
import com.fenlavia.safefolder.vault.walletModels.HealthandHygiene;

import java.util.ArrayList;
import java.util.List;

public class ViewHealthAndHygieneDetailActivity extends BaseActivity {

    /**
     * Each reload assigns a new list here, so the adapter only sees it after setData.
     */
    private List<HealthandHygiene> list = new ArrayList<>();
    private RecyclerView itemDetailRecycler;
    private ImageView imageAddItem;

    private TextView walletEmpty;
    private Context context;
    private HealthAndHygieneListAdapter rcAdapter;

    /**
     * Set lazily by getHelper; non-null means one helper acquisition is waiting for release in
     * onDestroy.
     */
    private DatabaseHelper dbHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view_detail);

        // applying gradient color programmatically
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // The status bar colour API starts at Lollipop and needs the window to draw system bar
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }

        getSupportActionBar().setTitle(R.string.title_healthAndHygiene);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = ViewHealthAndHygieneDetailActivity.this;

        imageAddItem = (ImageView) findViewById(R.id.image_add_item);
        walletEmpty = (TextView) findViewById(R.id.wallet_empty);


        imageAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditHealthAndHygieneDetailActivity.class);
                // The flag suppresses this activity's onUserLeaveHint for this launch, which would
                // otherwise finish the task as the add screen opens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // onActivityResult watches for request code 1501 and reloads the list.
                startActivityForResult(intent, 1501);
            }
        });

        itemDetailRecycler = (RecyclerView) findViewById(R.id.item_detail_recycler);
        GridLayoutManager gridLayoutManager;
        String densityName = Utility.getDensityName(context);
        // Three columns on "mdpi", and two columns on every other density name.
        if (densityName.equals("mdpi")) {
            gridLayoutManager = new GridLayoutManager(context, 3);

        } else {
            gridLayoutManager = new GridLayoutManager(context, 2);

        }

        itemDetailRecycler.setLayoutManager(gridLayoutManager);
        // The query runs before the adapter is built, so the adapter receives the loaded list and
        // not the empty starting one.
        setAdapter();

        rcAdapter = new HealthAndHygieneListAdapter(list,context);
        itemDetailRecycler.setAdapter(rcAdapter);
    }

    /**
     * Reloads on request code 1501 or 1502 whatever the result code is; other codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1501) {
            setAdapter();
            // setAdapter assigned a new list object, so it is passed to the adapter here.
            rcAdapter.setData(list);
        }
        if (requestCode == 1502) {
            setAdapter();
            rcAdapter.setData(list);

        }
    }

    /**
     * The catch here is for android.database.SQLException, which is unchecked. The checked
     * java.sql.SQLException from the query is handled inside the load method. On either failure,
     * the old list stays and drives the grid or empty message below.
     */
    private void setAdapter() {
        try {
            getAllhealthAndHygieneItemList();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (list.size() > 0) {
            itemDetailRecycler.setVisibility(View.VISIBLE);
            walletEmpty.setVisibility(View.GONE);
        } else {
            itemDetailRecycler.setVisibility(View.GONE);
            walletEmpty.setVisibility(View.VISIBLE);
            walletEmpty.setText("There is no Detail in Health and Hygiene.");
        }
    }

    // for bringing all health and hygiene data list from the Database
    private void getAllhealthAndHygieneItemList() throws SQLException {
        // Getting the DAO is outside the inner try. Any android.database.SQLException raised here
        // reaches the catch in setAdapter.
        Dao<HealthandHygiene, Integer> healthAndHygieneIntegerDao = getHelper().getHealthAndHygieneIntegerDao();
        try {
            // If the query fails, the exception is printed and the list field keeps its earlier
            // value.
            list = healthAndHygieneIntegerDao.queryForAll();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached helper, or acquires one through OpenHelperManager, which counts
     * acquisitions so the single release in onDestroy balances it.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        // A backup is started on each destroy, before the superclass runs its teardown.
        SafeFolderBackupService.startActionBackup(ViewHealthAndHygieneDetailActivity.this);
        super.onDestroy();
        // Releases only when getHelper ran, which keeps acquisitions and releases paired.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    /**
     * When the user leaves deliberately, this activity and every activity below it in the task are
     * finished.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, the task is finished before super.onPause.
        boolean onOff = Utility.screenOnOff(this);
        if (onOff) {
            finishAffinity();
        }
        super.onPause();
    }
}
