/*
 * Displays every stored passport record in a grid, read through the shared ORMLite DatabaseHelper,
 * and falls back to a text message when there are none. onCreate colours the bars and sets up the
 * grid, then setAdapter queries the rows into list before the adapter is built over that list.
 * When the add/edit screen returns, onActivityResult reloads list and gives it to the adapter. The
 * helper is acquired on the first query and released in onDestroy, which also starts a backup. The
 * user-leave hint, or a pause while Utility.screenOnOff reports true, finishes the task affinity.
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
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.vault.walletAdapters.PassportListAdapter;
import com.fenlavia.safefolder.vault.walletModels.Passport;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ViewPassportDetailActivity extends BaseActivity {
    
    private RecyclerView itemDetailRecycler;
    private ImageView imageAddItem;
    
    private Context context;
    private DatabaseHelper dbHelper;
    /**
     * Every query replaces this reference, so the adapter only receives new rows through setData.
     * It starts empty, so a failed first query still leads to the empty message.
     */
    private List<Passport> list = new ArrayList<>();
    private TextView walletEmpty;
    private PassportListAdapter rcAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view_detail);
        
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // setStatusBarColor was added in API 21, and the colour only shows when the window draws
        // system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        
        getSupportActionBar().setTitle(R.string.title_passportCard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        context = ViewPassportDetailActivity.this;
        imageAddItem = (ImageView) findViewById(R.id.image_add_item);
        walletEmpty = (TextView) findViewById(R.id.wallet_empty);
        
        imageAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditPassportDetailActivity.class);
                // Prevents onUserLeaveHint here as the add screen opens; without it the override
                // below would call finishAffinity and close these screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, 601);
                
            }
        });
        
        itemDetailRecycler = (RecyclerView) findViewById(R.id.item_detail_recycler);
        RecyclerView.LayoutManager layoutManager = null;
        // An mdpi density gives three columns, any other density two; on an hdpi device passports
        // appear two per row.
        if (Utility.getDensityName(context).equals("mdpi")) {
            layoutManager = new GridLayoutManager(context, 3);
        } else {
            layoutManager = new GridLayoutManager(context, 2);
        }
        itemDetailRecycler.setLayoutManager(layoutManager);
        rcAdapter = new PassportListAdapter(list, context);
        
        // Querying before the adapter is rebuilt is required because setAdapter assigns a new List
        // to the field, and the adapter must wrap that one.
        setAdapter();
        rcAdapter = new PassportListAdapter(list, context);
        itemDetailRecycler.setAdapter(rcAdapter);
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return for request 601 or 602 reloads whatever resultCode is, so a cancelled add still
        // queries again.
        if (requestCode == 601) {
            setAdapter();
            // The query stored a new List in the field, but the adapter still holds the previous
            // one until it is passed here.
            rcAdapter.setData(list);
        }
        if (requestCode == 602) {
            setAdapter();
            rcAdapter.setData(list);
        }
    }
    
    /**
     * Despite its name this attaches no adapter: it refreshes list and shows either the grid or
     * the empty message.
     */
    private void setAdapter() {
        try {
            getAllpassportItemList();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (list.size() > 0) {
            itemDetailRecycler.setVisibility(View.VISIBLE);
            walletEmpty.setVisibility(View.GONE);
        } else {
            itemDetailRecycler.setVisibility(View.GONE);
            walletEmpty.setVisibility(View.VISIBLE);
            walletEmpty.setText("There is no Detail in Passport.");
        }
    }
    
    private void getAllpassportItemList() throws SQLException {
        // queryForAll returns all rows of the passport table as a new List.
        list = getHelper().getPassportIntegerDao().queryForAll();
        
    }
    
    private DatabaseHelper getHelper() {
        // Taken once per activity instance; OpenHelperManager counts each getHelper, balanced by
        // the single releaseHelper in onDestroy.
        if (dbHelper == null) {
            dbHelper = (DatabaseHelper) OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }
    
    @Override
    protected void onDestroy() {
        // Runs on every destroy, including those caused by the finishAffinity calls below, so each
        // closed screen starts a backup.
        SafeFolderBackupService.startActionBackup(this);
        super.onDestroy();
        // Release only when a helper was acquired, and clear the field so the reference count
        // drops exactly once.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }
    
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called when the user leaves, for example by pressing Home; finishAffinity closes this
        // activity and those below it in the task sharing its affinity.
        finishAffinity();
    }
    
    @Override
    protected void onPause() {
        // Unboxed in the test below; when true, all activities of the affinity are finished before
        // the pause completes.
        Boolean screenOn = Utility.screenOnOff(this);
        if (screenOn)
            finishAffinity();
        super.onPause();
    }
}
