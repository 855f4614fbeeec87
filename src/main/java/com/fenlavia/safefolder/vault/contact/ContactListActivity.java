package com.fenlavia.safefolder.vault.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.adapter.ContactListAdapter;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.Contacts;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.Utility;
import com.melnykov.fab.FloatingActionButton;
import com.tubb.smrv.SwipeMenuRecyclerView;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the vault contacts sorted by name. The button adds a contact (request 1601), a row edits
 * it (request 1602), and the fast scroller shows the first letter of the names.
 */
public class ContactListActivity extends BaseActivity {

    private SwipeMenuRecyclerView contactRecyclerView;
    private TextView contactEmpty;
    private List<Contacts> contactsList;
    private ContactListAdapter contactListAdapter;
    private DatabaseHelper dbHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.home_contacts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contactEmpty = findViewById(R.id.contact_empty);
        FloatingActionButton contactFab = findViewById(R.id.contact_fab);
        contactFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactListActivity.this, AddEditContactDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, 1601);
            }
        });
        contactRecyclerView = findViewById(R.id.contact_recycler_view);
        contactRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        setAdapter();
        contactListAdapter = new ContactListAdapter(this, contactsList, getHelper().getContactsDao());
        contactRecyclerView.setAdapter(contactListAdapter);
        FastScroller fastScroller = findViewById(R.id.contact_fast_scroller);
        fastScroller.setRecyclerView(contactRecyclerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1601 || requestCode == 1602) && resultCode == Activity.RESULT_OK) {
            setAdapter();
            contactListAdapter.setData(contactsList);
        }
    }

    /**
     * Reloads the contacts sorted by name, then shows either the list or the empty-state text.
     */
    public void setAdapter() {
        try {
            contactsList = getHelper().getContactsDao().queryForAll();
            Collections.sort(contactsList, new Comparator<Contacts>() {
                @Override
                public int compare(Contacts firstCon, Contacts secondCon) {
                    return firstCon.getContactName().compareToIgnoreCase(secondCon.getContactName());
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (contactsList != null && contactsList.size() > 0) {
            contactRecyclerView.setVisibility(View.VISIBLE);
            contactEmpty.setVisibility(View.GONE);
        } else {
            contactRecyclerView.setVisibility(View.GONE);
            contactEmpty.setVisibility(View.VISIBLE);
            contactEmpty.setText("There is no Contact in Vault.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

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
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SafeFolderBackupService.startActionBackup(this);
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }
}
