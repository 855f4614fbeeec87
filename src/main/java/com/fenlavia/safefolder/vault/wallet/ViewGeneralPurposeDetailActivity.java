/*
 * Shows all stored general purpose records in a grid and opens an add screen from a button.
 * setAdapter queries the database, replaces the list field and chooses between the grid and an
 * empty message. onCreate calls it before it creates the adapter. onActivityResult calls it again
 * and then passes the fresh list to the adapter. On destroy, a backup is started and the lazily
 * opened helper is released. The whole task is finished when the user leaves or when the screen
 * check in onPause returns true.
 */
package com.fenlavia.safefolder.vault.wallet;

import android.content.Context;
import android.content.Intent;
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
import com.fenlavia.safefolder.vault.walletAdapters.GeneralPurposeListAdapter;
import com.fenlavia.safefolder.vault.walletModels.GeneralPurpose;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ViewGeneralPurposeDetailActivity extends BaseActivity {


    /**
     * Replaced by each query rather than changed in place, so the adapter needs setData after
     * every reload.
     */
    private List<GeneralPurpose> list = new ArrayList<>();
    private RecyclerView itemDetailRecycler;
    private ImageView imageAddItem;

    private TextView walletEmpty;
    private Context context;
    private GeneralPurposeListAdapter rcAdapter;

    /**
     * Null until getHelper first runs, and reset to null after release in onDestroy.
     */
    private DatabaseHelper dbHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view_detail);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // setStatusBarColor exists only from API 21 and works only when the window draws the
        // system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }

        getSupportActionBar().setTitle(R.string.title_generalPurpose);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = ViewGeneralPurposeDetailActivity.this;

        imageAddItem = (ImageView) findViewById(R.id.image_add_item);
        walletEmpty = (TextView) findViewById(R.id.wallet_empty);

        imageAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditGeneralPurposeDetailActivity.class);
                // The flag keeps this activity's onUserLeaveHint from firing during the launch;
                // otherwise that handler would finish the task before the add screen appeared.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Request code 1401 is checked in onActivityResult to trigger a reload.
                startActivityForResult(intent, 1401);
            }
        });

        itemDetailRecycler = (RecyclerView) findViewById(R.id.item_detail_recycler);
        GridLayoutManager gridLayoutManager;
        String densityName = Utility.getDensityName(context);
        // For example, "mdpi" gives a three-column grid, and "hdpi" or any other name gives two.
        if (densityName.equals("mdpi")) {
            gridLayoutManager = new GridLayoutManager(context, 3);

        } else {
            gridLayoutManager = new GridLayoutManager(context, 2);

        }

        itemDetailRecycler.setLayoutManager(gridLayoutManager);
        // This must run before the adapter is built, because the query swaps in a new list object
        // that the adapter then receives.
        setAdapter();
        rcAdapter = new GeneralPurposeListAdapter(list, context);

        itemDetailRecycler.setAdapter(rcAdapter);
    }

    /**
     * Request codes 1401 and 1402 both cause a reload, without checking the result code. Any other
     * code leaves the grid as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1401) {
            setAdapter();
            // Hands the adapter the list object that setAdapter just put in the field.
            rcAdapter.setData(list);
        }
        if (requestCode == 1402) {
            setAdapter();
            rcAdapter.setData(list);

        }
    }

    /**
     * A failed query is printed and skipped, leaving the previous list in place. The grid is
     * visible only when the list has at least one record; otherwise the empty text is shown.
     */
    private void setAdapter() {
        try {
            getAllgeneralPurposeItemList();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (list.size() > 0) {
            itemDetailRecycler.setVisibility(View.VISIBLE);
            walletEmpty.setVisibility(View.GONE);
        } else {
            itemDetailRecycler.setVisibility(View.GONE);
            walletEmpty.setVisibility(View.VISIBLE);
            walletEmpty.setText("There is no Detail in General Purpose.");
        }
    }

    // for bringing all general purpose data list from the Database
    private void getAllgeneralPurposeItemList() throws SQLException {
        Dao<GeneralPurpose, Integer> GeneralPurposeDao = getHelper().getGeneralPurposeIntegerDao();
        list = GeneralPurposeDao.queryForAll();
    }

    /**
     * Opens the helper once and caches it. Each OpenHelperManager.getHelper must be balanced by
     * one releaseHelper, which is done in onDestroy.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        // A backup is requested each time this activity is destroyed, before super.onDestroy.
        SafeFolderBackupService.startActionBackup(ViewGeneralPurposeDetailActivity.this);
        super.onDestroy();
        // The helper is released only when it was acquired, so the release count matches the
        // acquire count.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }

    }
  
  /**
   * finishAffinity closes this activity and the ones below it in the task once the user navigates
   * away.
   */
  @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // A true result from Utility.screenOnOff finishes the task during this pause.
        boolean onOff = Utility.screenOnOff(this);
        if (onOff) {
            finishAffinity();
        }
        super.onPause();
    }	
}
