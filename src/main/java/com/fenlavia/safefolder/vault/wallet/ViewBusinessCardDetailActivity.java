/*
 * Lists every stored business card in a grid and opens the add screen from the add icon. onCreate
 * styles the bars, finds the views and picks a column count, then calls setAdapter. setAdapter
 * loads all rows through the lazily opened ORMLite helper and shows either the grid or an empty
 * message. A return carrying code 1001 or 1002 reloads the rows and hands the new list to the
 * adapter, and onDestroy starts a backup and releases the helper.
 */
package com.fenlavia.safefolder.vault.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import com.fenlavia.safefolder.vault.walletAdapters.BusinessCardListAdapter;
import com.fenlavia.safefolder.vault.walletModels.BusinessCard;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ViewBusinessCardDetailActivity extends BaseActivity {

    /**
     * Null until getHelper first runs, which opens it once however often rows are reloaded; that
     * single ORMLite reference is given back in onDestroy.
     */
    private DatabaseHelper dbHelper;
    private Context context;
    private ImageView imageAddItem;
    private RecyclerView itemDetailRecycler;
    private TextView walletEmpty;

    private BusinessCardListAdapter rcAdapter;
    /**
     * Starts empty so the size check still works if the first query fails; each successful query
     * replaces this object rather than filling it.
     */
    private List<BusinessCard> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view_detail);
        this.getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.title_businessCard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        imageAddItem = (ImageView) findViewById(R.id.image_add_item);
        walletEmpty = (TextView) findViewById(R.id.wallet_empty);


        imageAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditBusinessCardDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                if (intent == null) return;
                startActivityForResult(intent, 1001);
            }
        });

        itemDetailRecycler = (RecyclerView) findViewById(R.id.item_detail_recycler);
        String nameDensity = Utility.getDensityName(context);
        GridLayoutManager manager = null;
        // A density name of "mdpi" gives a three-column grid; any other name, such as "xhdpi",
        // gives two.
        if(nameDensity.equals("mdpi")){
            manager = new GridLayoutManager(context, 3);
        } else {
            manager = new GridLayoutManager(context, 2);
        }

        itemDetailRecycler.setLayoutManager(manager);
        // Must come after walletEmpty and itemDetailRecycler are looked up, because setAdapter
        // changes their visibility; it also fills list before the adapter below is built on it.
        setAdapter();
        rcAdapter = new BusinessCardListAdapter(list, context);
        itemDetailRecycler.setAdapter(rcAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so returning from the add screen by backing out still
        // reloads.
        if (requestCode == 1001) {
            setAdapter();
            // queryForAll assigned a new list object while the adapter keeps the one it got in
            // onCreate, so setData is what shows the new rows.
            rcAdapter.setData(list);
        }
        if (requestCode == 1002) {
            setAdapter();
            rcAdapter.setData(list);
        }
    }

    private void setAdapter(){
        try {
            getAllbusinessCardItemList();
        } catch (SQLException e) {
            // After a failed query list keeps its earlier contents, which on the first call is the
            // empty initial list, so the empty message shows.
            e.printStackTrace();
        }
        if(list.size() > 0) {
            itemDetailRecycler.setVisibility(View.VISIBLE);
            walletEmpty.setVisibility(View.GONE);
        } else {
            itemDetailRecycler.setVisibility(View.GONE);
            walletEmpty.setVisibility(View.VISIBLE);
            walletEmpty.setText("There is no Detail in Business Card.");
        }
    }

    private void getAllbusinessCardItemList() throws SQLException {
        Dao<BusinessCard, Integer> dao = getHelper().getBusinessCardIntegerDao();
        list = dao.queryForAll();
    }

    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this,
                    DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        // The backup starts while the activity is still alive, before super.onDestroy and before
        // the helper reference is released.
        SafeFolderBackupService.startActionBackup(this);
        super.onDestroy();
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // A user-initiated leave, such as pressing Home, finishes this activity and those below it
        // in the task with the same affinity.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // Only when Utility.screenOnOff returns true does pausing close the affinity's activities;
        // finishAffinity runs before super.onPause.
        boolean isScreenOn = Utility.screenOnOff(this);
        if (isScreenOn) {
            finishAffinity();
        }
        super.onPause();
    }

}
