/*
 * Presents all stored ID card records as a grid, and the add button opens the add screen.
 * setAdapter reads every record into the list field and picks between the grid and an empty
 * message. onCreate runs it before it creates the adapter, and onActivityResult reruns it and then
 * passes the new list to the adapter. The lazily acquired database helper is released on destroy,
 * after a backup is started. The task is finished when the user leaves or when the screen check in
 * onPause returns true.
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
import com.fenlavia.safefolder.vault.walletAdapters.IdCardListAdapter;
import com.fenlavia.safefolder.vault.walletModels.IdCard;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ViewIdCardDetailActivity extends BaseActivity {


    /**
     * The query returns a new list that replaces this one, so the adapter must be given it after
     * each reload.
     */
    private List<IdCard> list = new ArrayList<>();
    private RecyclerView itemDetailRecycler;
    private ImageView imageAddItem;

    private TextView walletEmpty;
    private Context context;
    private IdCardListAdapter rcAdapter;

    /**
     * Acquired on demand in getHelper and released in onDestroy; null when nothing is held.
     */
    private DatabaseHelper dbHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view_detail);

        // applying gradient color programmatically
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // Needs API 21 for setStatusBarColor, and the window flag lets the colour actually be
        // drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }

        getSupportActionBar().setTitle(R.string.title_idCard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = ViewIdCardDetailActivity.this;

        imageAddItem = (ImageView) findViewById(R.id.image_add_item);
        walletEmpty = (TextView) findViewById(R.id.wallet_empty);


        imageAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditIdCardDetailActivity.class);
                // Prevents onUserLeaveHint on this activity while the add screen opens, so the
                // task is not finished by that handler.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Request code 401 is recognised in onActivityResult and leads to a reload.
                startActivityForResult(intent, 401);
            }
        });

        itemDetailRecycler = (RecyclerView) findViewById(R.id.item_detail_recycler);
        GridLayoutManager gridLayoutManager;
        String densityName = Utility.getDensityName(context);
        // "mdpi" gives three columns; any other density name gives two.
        if (densityName.equals("mdpi")) {
            gridLayoutManager = new GridLayoutManager(context, 3);

        } else {
            gridLayoutManager = new GridLayoutManager(context, 2);

        }

        itemDetailRecycler.setLayoutManager(gridLayoutManager);
        // Loads before the adapter is created, so the adapter's first list is the queried one.
        setAdapter();

        rcAdapter = new IdCardListAdapter(list,context);
        itemDetailRecycler.setAdapter(rcAdapter);
    }

    /**
     * Both 401 and 402 reload the list, and the result code is not checked. Unmatched codes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 401) {
            setAdapter();
            // Gives the adapter the new list object that setAdapter assigned.
            rcAdapter.setData(list);
        }
        if (requestCode == 402) {
            setAdapter();
            rcAdapter.setData(list);
        }
    }

    /**
     * On a query error, the exception is printed and the previous list remains, so the visibility
     * below reflects stale data. Zero records hide the grid and show the empty message.
     */
    private void setAdapter() {
        try {
            getAllidCardItemList();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (list.size() > 0) {
            itemDetailRecycler.setVisibility(View.VISIBLE);
            walletEmpty.setVisibility(View.GONE);
        } else {
            itemDetailRecycler.setVisibility(View.GONE);
            walletEmpty.setVisibility(View.VISIBLE);
            walletEmpty.setText("There is no Detail in Id Card.");
        }
    }

    // for bringing all idCardItem data list from the Database
    private void getAllidCardItemList() throws SQLException {
        Dao<IdCard, Integer> IdCardIntegerDao = getHelper().getIdCardIntegerDao();
        list = IdCardIntegerDao.queryForAll();
    }

    /**
     * Caches one helper per activity. Each OpenHelperManager.getHelper call is counted and is
     * balanced by the releaseHelper in onDestroy.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        // A backup is requested on every destroy, before the superclass teardown.
        SafeFolderBackupService.startActionBackup(ViewIdCardDetailActivity.this);
        super.onDestroy();
        // The helper is released only when it was acquired, which keeps the reference count
        // balanced.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    /**
     * finishAffinity closes this activity and those beneath it in the task once the user chooses
     * to leave.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // If Utility.screenOnOff reports true, the task is finished as this activity pauses.
        boolean onOff = Utility.screenOnOff(this);
        if (onOff) {
            finishAffinity();
        }
        super.onPause();
    }

}
