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
import com.fenlavia.safefolder.vault.walletAdapters.AtmListAdapter;
import com.fenlavia.safefolder.vault.walletModels.ATM;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists stored ATM cards in a grid and opens the add screen. The activity closes its task
 * whenever the user leaves it.
 */
public class ViewAtmDetailActivity extends BaseActivity {

    /**
     * Replaced, not filled, on every reload, so the adapter has to be given the new reference each
     * time.
     */
    private List<ATM> list = new ArrayList<>();
    private RecyclerView itemDetailRecycler;
    private ImageView imageAddItem;

    private TextView walletEmpty;
    private Context context;
    private AtmListAdapter rcAdapter;

    private DatabaseHelper dbHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view_detail);

        // applying gradient color programmatically
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // setStatusBarColor exists only from API 21 and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }


        getSupportActionBar().setTitle(R.string.title_atm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = ViewAtmDetailActivity.this;

        imageAddItem = (ImageView) findViewById(R.id.image_add_item);
        walletEmpty = (TextView) findViewById(R.id.wallet_empty);
        
    

        imageAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddEditAtmDetailsActivity.class);
                // Keeps this launch from firing onUserLeaveHint here. Otherwise finishAffinity
                // would close the list as the add screen opens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, 101);
            }
        });

        itemDetailRecycler = (RecyclerView) findViewById(R.id.item_detail_recycler);
        GridLayoutManager gridLayoutManager;
        String densityName = Utility.getDensityName(context);
        // Three columns on mdpi screens, two on every other density.
        if (densityName.equals("mdpi")) {
             gridLayoutManager = new GridLayoutManager(context, 3);

        } else {
             gridLayoutManager = new GridLayoutManager(context, 2);

        }

        itemDetailRecycler.setLayoutManager(gridLayoutManager);
        // Must run before the adapter is built. It swaps in the queried list, and an adapter made
        // first would keep the empty initial one.
        setAdapter();

        rcAdapter = new AtmListAdapter(list, context);

        itemDetailRecycler.setAdapter(rcAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes reload whatever the resultCode, so a cancelled add or edit still requeries.
        if (requestCode == 101) {
            setAdapter();
            rcAdapter.setData(list);
        }
        if (requestCode == 102) {
            setAdapter();
            rcAdapter.setData(list);

        }
    }

    /**
     * Loads the list, then shows either the grid or the empty message. On a query error the
     * previous list stays, which on first load is empty.
     */
    private void setAdapter() {
        try {
            getAllatmItemList();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (list.size() > 0) {
            itemDetailRecycler.setVisibility(View.VISIBLE);
            walletEmpty.setVisibility(View.GONE);
        } else {
            itemDetailRecycler.setVisibility(View.GONE);
            walletEmpty.setVisibility(View.VISIBLE);
            walletEmpty.setText("There is no Detail in ATM.");
        }
    }

    // for bringing all ATM card data list from the Database
    private void getAllatmItemList() throws SQLException {
        Dao<ATM, Integer> ATMIntegerDao = getHelper().getAtmIntegerDao();
        list = ATMIntegerDao.queryForAll();
    }

    /**
     * Acquired lazily at most once; onDestroy releases it.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        SafeFolderBackupService.startActionBackup(ViewAtmDetailActivity.this);
        super.onDestroy();
        // Releases only if acquired, which keeps OpenHelperManager's count balanced. Nulling
        // prevents a second release.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }

    }
  
  @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving via Home or a similar user action finishes this activity and those below it in
        // the task.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        boolean onOff = Utility.screenOnOff(this);
        if (onOff) {
            // Runs only when screenOnOff returns true, and before super.onPause.
            finishAffinity();
        }
        super.onPause();
    }
  
}
