package com.fenlavia.safefolder.vault.contact;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.Contacts;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.Utility;

import java.sql.SQLException;

/**
 * Adds a contact, or edits the one named by the "action_edit_contact" extras. The name is
 * required; Done returns RESULT_OK.
 */
public class AddEditContactDetailsActivity extends BaseActivity {

    EditText editTextName;
    EditText editTextPhone;
    private boolean editMode;
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_contact);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.home_contacts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editTextName = findViewById(R.id.contact_name);
        editTextPhone = findViewById(R.id.contact_phone);

        editMode = "edit".equals(getIntent().getStringExtra("action_edit_contact"));
        if (editMode) {
            editTextName.setText(getIntent().getStringExtra("action_get_contact_name"));
            editTextPhone.setText(getIntent().getStringExtra("action_get_contact_phone"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notes_done_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                if (editTextName.getText().toString().isEmpty()) {
                    editTextName.setError(getString(R.string.err_msg_name));
                    editTextName.requestFocus();
                } else {
                    saveContact();
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void saveContact() {
        Contacts contact = new Contacts(editTextName.getText().toString(), editTextPhone.getText().toString());
        Dao<Contacts, Integer> contactDao = getHelper().getContactsDao();
        try {
            if (editMode) {
                contact.setContactId(getIntent().getIntExtra("action_get_contact_id", 0));
                contactDao.update(contact);
            } else {
                contactDao.create(contact);
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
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
}
