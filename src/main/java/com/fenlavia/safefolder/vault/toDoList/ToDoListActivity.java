/*
 * Shows to-do lists stored through an ORMLite Dao in a swipe-menu RecyclerView, with a floating
 * button that opens a dialog for adding a list by title. Adding inserts a row, re-reads the whole
 * table, refreshes the adapter and then opens ReminderActivity for a result, and a RESULT_OK from
 * there reloads the table again. setToDoListAdapter is the shared refresh step: it reloads
 * mSelectedList and switches between the list and an empty message. The database helper is taken
 * lazily from OpenHelperManager and released in onDestroy, which also starts a backup action.
 * Leaving through home, or pausing while Utility.screenOnOff returns true, finishes the task
 * affinity.
 */
package com.fenlavia.safefolder.vault.toDoList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.j256.ormlite.dao.Dao;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.adapter.ToDoListAdapter;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.ToDoList;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.melnykov.fab.FloatingActionButton;
import com.tubb.smrv.SwipeMenuRecyclerView;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class ToDoListActivity extends BaseActivity {
    
    Context mContext;
    /*
      Dao to access the database
     */
    private Dao<ToDoList, Integer> todoModelDao;
    /**
     * Rows currently shown, replaced whole by each query rather than edited in place; stays null
     * if the first query fails.
     */
    private List<ToDoList> mSelectedList;
    private FloatingActionButton toDoListFab;
    private TextView toDoListEmpty;
    private SwipeMenuRecyclerView recyclerViewList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created on first use by getHelper and released and set back to null in onDestroy.
     */
    private DatabaseHelper dbHelper = null;
    
    LinearLayout linear_ads_container;
    MaxUtil adsUtil;
    PreferenceUtils prefs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todolist);
        mContext = this;
        // Must be set before setToDoListAdapter runs, because getAllList queries through this Dao.
        todoModelDao = getHelper().getTodoModelDao();
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        
        // setStatusBarColor exists only from API 21, and the bar colour only applies once the
        // window is allowed to draw system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.title_toDoList);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        prefs = new PreferenceUtils(mContext);
        adsUtil = new MaxUtil(mContext);
    
        linear_ads_container = findViewById(R.id.linear_ads_container);
    
        // Banner loads unless the ad preference is explicitly false; it defaults to true.
        if (adsUtil != null && prefs.getBoolean(R.string.max_ad_enable, true)) {
            adsUtil.loadBannerAds(linear_ads_container,0,0);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        
        // Pull-to-refresh only stops the spinner and does not reload the data.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        
        
        toDoListFab = (FloatingActionButton) findViewById(R.id.todolist_fab);
        toDoListEmpty = (TextView) findViewById(R.id.todoList_empty);
        // Runs after the button lookup because the button is the showcase target; the hint appears
        // after 1000 ms.
        presentShowcaseView(1000);
        toDoListFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDialog();
            }
        });
        
        recyclerViewList = findViewById(R.id.list_recycler_view);
        recyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        
        // Called before the adapter exists, which works because it only loads mSelectedList and
        // sets visibility; the adapter is then built from that list together with the Dao.
        setToDoListAdapter();
        toDoListAdapter = new ToDoListAdapter(this, mSelectedList, todoModelDao);
        recyclerViewList.setAdapter(toDoListAdapter);
        toDoListAdapter.notifyDataSetChanged();
        
        createAnalyticsEvent();
    }
    
    /**
     * Holds the list most recently created from the dialog.
     */
    private ToDoList todoList;
    private ToDoListAdapter toDoListAdapter;
    
    private void setDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        dialog.setContentView(R.layout.add_todolist_dialog);
        final EditText editTxtTitle = (EditText) dialog.findViewById(R.id.edit_txt_title);
        Button okButton = (Button) dialog.findViewById(R.id.btn_dialog_ok);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
        
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // An empty title shows an error and keeps the dialog open; the text is not
                // trimmed, so a title of spaces is accepted.
                if (!editTxtTitle.getText().toString().isEmpty()) {
                    
                    ToDoList todoList = new ToDoList();
                    ToDoListActivity.this.todoList = todoList;
                    todoList.setTitle(editTxtTitle.getText().toString());
                    
                    Dao<ToDoList, Integer> todoListDao = getHelper().getTodoModelDao();
                    try {
                        // After the insert, the table is read here and again inside
                        // setToDoListAdapter. If any of this throws SQLException, the error is
                        // printed and the dialog still closes and ReminderActivity still opens.
                        todoListDao.create(todoList);
                        mSelectedList = todoListDao.queryForAll();
                        setToDoListAdapter();
                        toDoListAdapter.setData(mSelectedList);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    
                    dialog.dismiss();
                    
                    // The keyboard is hidden with the token of whichever view has focus; when none
                    // has focus nothing is done.
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                    
                    Intent intent = new Intent(ToDoListActivity.this, ReminderActivity.class);
                    // NO_USER_ACTION keeps onUserLeaveHint, and so finishAffinity, from firing
                    // when ReminderActivity starts.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("todoListId", todoList);
                    // Request code 1; onActivityResult does not check it and refreshes on any
                    // RESULT_OK.
                    startActivityForResult(intent, 1);
                } else {
                    editTxtTitle.setError(getString(R.string.err_msg_reminder_title));
                    editTxtTitle.requestFocus();
                }
                
                
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        
        dialog.show();
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes leave the list as it was right after the insert.
        if (resultCode == Activity.RESULT_OK) {
            setToDoListAdapter();
            toDoListAdapter.setData(mSelectedList);
            toDoListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Shared refresh: reloads rows from the Dao, then shows the RecyclerView when at least one row
     * exists, or the empty message when the list is empty or null. For example, after the last row
     * is removed, size is 0 and the empty text replaces the list.
     */
    public void setToDoListAdapter() {
        getAllList();
        if (mSelectedList != null && mSelectedList.size() > 0) {
            recyclerViewList.setVisibility(View.VISIBLE);
            toDoListEmpty.setVisibility(View.GONE);
        } else {
            recyclerViewList.setVisibility(View.GONE);
            toDoListEmpty.setVisibility(View.VISIBLE);
            toDoListEmpty.setText("There is no Alarm in To Do List.");
        }
    }
    
    
    /**
     * On SQLException the error is printed and mSelectedList keeps its previous value, which is
     * null before any successful query.
     */
    private void getAllList() {
        try {
            mSelectedList = todoModelDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.setting_info, menu);
        // Both items are looked up only to hide them, so neither appears in this screen's menu.
        final MenuItem infoItem = menu.findItem(R.id.info_settings);
        final MenuItem lockItem = menu.findItem(R.id.appLock);
        lockItem.setVisible(false);
        infoItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes up to the parent activity. Every item, matched or not, returns true and marks
        // the event as handled.
        switch (item.getItemId()) {
            case R.id.info_action:
                showToDoInfoDialog();
                return true;
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
        }
        return true;
    }
    
    private void showToDoInfoDialog() {
        // Not cancelable, so the OK button is the only way to close this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setTitle(R.string.faq).setMessage(R.string.to_do_info).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.dismiss();
            }
        });
        // Create the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    
    
    private void presentShowcaseView(int withDelay) {
        new MaterialShowcaseView.Builder(this).setTarget(toDoListFab).setContentText("You can tap \"+\" icon to add reminder list and open particular item list set to reminder.").setDelay(withDelay).setDismissOnTouch()
                .setMaskColour(ResourcesCompat.getColor(getResources(), R.color.canva_color_primary_alpha, null)).singleUse("sequence_10")// provide a unique ID used to ensure it is only shown once
                .show();
    }
    
    /**
     * The null check means the helper is obtained only once, which matches the single
     * releaseHelper call in onDestroy.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }
    
    
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }
    
    @Override
    protected void onPause() {
        if (Utility.screenOnOff(this))
            finishAffinity();
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        // The backup action is started on every destroy, before the database helper is released.
        SafeFolderBackupService.startActionBackup(this);
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }
    
    /**
     * Builds a screen-view event with category "Screen", this activity's name and the property
     * view=true. The only thing done with it is passing it to the AnalyticsTrackerManager
     * constructor.
     */
    public void createAnalyticsEvent(){
        TrackerModel trackerModel=new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("ToDoListActivity");
        HashMap<String, String>eventPropertyMap=new HashMap<>();
        eventPropertyMap.put("view","true");
        trackerModel.setEvent_properties(eventPropertyMap);
        AnalyticsTrackerManager analytics=new AnalyticsTrackerManager(ToDoListActivity.this,trackerModel);
    }
}
