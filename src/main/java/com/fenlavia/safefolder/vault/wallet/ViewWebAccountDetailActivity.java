/*
 * Shows every stored web account in a grid and offers an add button that opens the edit screen for
 * a new entry. onCreate sets up the grid, calls setAdapter to query the table into list, and then
 * wraps that list in a WebAccountListAdapter. When a result comes back for request 1201 or 1202,
 * setAdapter queries again and setData hands the new list to the adapter. The database helper is
 * fetched lazily in getHelper and released in onDestroy, after a backup is started. The screen
 * finishes its task when the user leaves it, or when Utility.screenOnOff returns true during
 * pause.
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
import com.fenlavia.safefolder.vault.walletAdapters.WebAccountListAdapter;
import com.fenlavia.safefolder.vault.walletModels.WebAccount;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ViewWebAccountDetailActivity extends BaseActivity {

    private RecyclerView itemDetailRecycler;
    private ImageView imageAddItem;
    private TextView walletEmpty;
    private Context context;
    private DatabaseHelper dbHelper;
    /**
     * Starts empty, so the adapter gets a non-null list even if the first query fails. Each load
     * assigns a new list to this field instead of filling the old one, so the adapter only sees
     * fresh rows after setData is called.
     */
    private List<WebAccount> list = new ArrayList<>();
    private WebAccountListAdapter rcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view_detail);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this ,R.drawable.toolbar_gradient1));
        // setStatusBarColor exists from API 21 (Lollipop) on. The draws-system-bar-backgrounds
        // flag is needed for that colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.title_webAccount);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        imageAddItem = findViewById(R.id.image_add_item);
        walletEmpty = findViewById(R.id.wallet_empty);
        imageAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditWebAccountDetailActivity .class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // The request code 1201 is matched in onActivityResult.
                startActivityForResult(intent, 1201);

            }
        });
        itemDetailRecycler = findViewById(R.id.item_detail_recycler);

        GridLayoutManager layoutManager;
        // On mdpi screens the grid has three columns; on every other density name it has two.
        String dpi_isDisplay = Utility.getDensityName(context);
        if (dpi_isDisplay.equals("mdpi")) {
            int spanCount = 3;
            layoutManager = new GridLayoutManager(context, spanCount);
        } else {
            int spanCount = 2;
            layoutManager =  new GridLayoutManager(context, spanCount);
        }
        itemDetailRecycler.setLayoutManager(layoutManager);
        // This must run after both views are found, because it switches their visibility. It must
        // also run before the adapter is built, so the adapter starts with the loaded rows.
        setAdapter();
        rcAdapter = new WebAccountListAdapter(list, context);
        itemDetailRecycler.setAdapter(rcAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the list reloads after any return with this code,
        // including a cancel.
        if (requestCode==1201){
            setAdapter();
            rcAdapter.setData(list);
        }
        // Request 1202 gets the same reload.
        if (requestCode==1202){
            setAdapter();
            rcAdapter.setData(list);
        }
    }

    /**
     * Despite its name, this only reloads list and switches between the grid and the empty
     * message. If the query throws, list keeps its previous contents.
     */
    private void setAdapter(){
        try {
            getAllwebAccountItemList();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // For example, with zero rows the grid is hidden and the text view shows the empty message
        // instead.
        if (list.size() > 0) {
            itemDetailRecycler.setVisibility(View.VISIBLE);
            walletEmpty.setVisibility(View.GONE);
        } else {
            itemDetailRecycler.setVisibility(View.GONE);
            walletEmpty.setVisibility(View.VISIBLE);
            walletEmpty.setText("There is no Detail in Web Account.");
        }
    }

    /**
     * Loads all web account items into the list.
     * @throws SQLException if the query fails.
     */
    private void getAllwebAccountItemList() throws SQLException {
        list = getHelper().getWebAccountIntegerDao().queryForAll();
    }


    /**
     * Fetches the helper once per activity and caches it. Each OpenHelperManager.getHelper call
     * must be matched by one releaseHelper call, which onDestroy makes.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }


    @Override
    protected void onDestroy() {
        // The backup is started before super.onDestroy while the activity is still a usable
        // context.
        SafeFolderBackupService.startActionBackup(this);
        super.onDestroy();
        // The helper is released only if it was obtained. Nulling the field prevents a second
        // release.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Closes this activity and the ones below it in the task that share its affinity.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // Checked before super.onPause, so the task is finished during the same pause.
        if (Utility.screenOnOff(this)){
            finishAffinity();
        }
        super.onPause();
    }
}
