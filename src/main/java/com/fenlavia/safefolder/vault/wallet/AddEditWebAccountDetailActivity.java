package com.fenlavia.safefolder.vault.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.vault.walletModels.WebAccount;

import java.sql.SQLException;

/**
 * Adds a WebAccount entry or, when opened from the list with its detail extra, shows one for edit
 * and delete. Every successful path sets RESULT_OK and finishes, and the list screen reloads.
 */
public class AddEditWebAccountDetailActivity extends BaseActivity {

    EditText editTextWebsiteName;
    EditText editTextUrl;
    EditText editTextUsername;
    EditText editTextPassword;
    EditText editTextEmail;
    EditText editTextNote;
    EditText editTextCustom1;
    EditText editTextCustom2;
    EditText editTextCustom3;
    EditText editTextCustom4;
    EditText editTextCustom5;

    /**
     * The single record object that add, edit and delete fill from the form before calling the DAO.
     */
    private final WebAccount webAccount = new WebAccount();

    /**
     * Taken in onCreate once a context is attached: getHelper() assigns dbHelper, which has
     * no initializer of its own, so onDestroy can release it.
     */
    private Dao<WebAccount, Integer> webAccountDao;

    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webAccountDao = getHelper().getWebAccountIntegerDao();

        setContentView(R.layout.activity_add_edit_web_account_detail);

        editTextWebsiteName = findViewById(R.id.editText_website_name);
        editTextUrl = findViewById(R.id.editText_url);
        editTextUsername = findViewById(R.id.editText_user_name);
        editTextPassword = findViewById(R.id.editText_password);
        editTextEmail = findViewById(R.id.editText_email);
        editTextNote = findViewById(R.id.editText_note);
        editTextCustom1 = findViewById(R.id.editText_custom1);
        editTextCustom2 = findViewById(R.id.editText_custom2);
        editTextCustom3 = findViewById(R.id.editText_custom3);
        editTextCustom4 = findViewById(R.id.editText_custom4);
        editTextCustom5 = findViewById(R.id.editText_custom5);

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.title_webAccount);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // When this extra is present, the screen opens in view/edit mode.
        if (getIntent().getSerializableExtra("action_get_web_account_detail") != null) {
            // This local shadows the member field and only pre-fills the form.
            WebAccount webAccount = (WebAccount) getIntent().getSerializableExtra("action_get_web_account_detail");
            editTextWebsiteName.setText(webAccount.websiteName);
            editTextUrl.setText(webAccount.url);
            editTextUsername.setText(webAccount.username);
            editTextPassword.setText(webAccount.password);
            editTextEmail.setText(webAccount.email);
            editTextNote.setText(webAccount.note);
            editTextCustom1.setText(webAccount.custom1);
            editTextCustom2.setText(webAccount.custom2);
            editTextCustom3.setText(webAccount.custom3);
            editTextCustom4.setText(webAccount.custom4);
            editTextCustom5.setText(webAccount.custom5);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        // In edit mode "done" is hidden and edit/delete are shown. Otherwise the items keep the
        // visibility from the menu resource.
        if (getIntent().getSerializableExtra("action_get_web_account_detail") != null) {
            menu.findItem(R.id.done).setVisible(false);
            menu.findItem(R.id.edit).setVisible(true);
            menu.findItem(R.id.delete).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                if (isEmptyValidation())
                    addWebAccountDetails();
                return true;
            case R.id.edit:
                if (isEmptyValidation())
                    editWebAccountDetails();
                return true;
            case R.id.delete:
                deleteWebAccountDetails();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inserts a new row built from the form. The activity finishes only if create succeeds.
     */
    private void addWebAccountDetails() {
        webAccount.websiteName = editTextWebsiteName.getText().toString();
        webAccount.url = editTextUrl.getText().toString();
        webAccount.username = editTextUsername.getText().toString();
        webAccount.password = editTextPassword.getText().toString();
        webAccount.email = editTextEmail.getText().toString();
        webAccount.note = editTextNote.getText().toString();
        webAccount.custom1 = editTextCustom1.getText().toString();
        webAccount.custom2 = editTextCustom2.getText().toString();
        webAccount.custom3 = editTextCustom3.getText().toString();
        webAccount.custom4 = editTextCustom4.getText().toString();
        webAccount.custom5 = editTextCustom5.getText().toString();

        try {
            webAccountDao.create(webAccount);
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_add_web_account", true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the row whose id came in the intent, using the current form text.
     */
    private void editWebAccountDetails() {
        getAllWebAccountByID();
        try {
            webAccountDao.update(webAccount);
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_edit_web_account", true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deleteWebAccountDetails() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The member object has no id until this call, so it must come before
                        // delete.
                        getAllWebAccountByID();
                        try {
                            webAccountDao.delete(webAccount);
                            clearEditText();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("action_delete_web_account", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void clearEditText() {
        editTextWebsiteName.setText("");
        editTextUrl.setText("");
        editTextUsername.setText("");
        editTextPassword.setText("");
        editTextEmail.setText("");
        editTextNote.setText("");
        editTextCustom1.setText("");
        editTextCustom2.setText("");
        editTextCustom3.setText("");
        editTextCustom4.setText("");
        editTextCustom5.setText("");
    }

    /**
     * No query happens here. The id comes from "action_getid_web_account", which defaults to 0, and
     * every other value comes from the form.
     */
    private void getAllWebAccountByID() {
        Intent i = getIntent();
        webAccount.setId(i.getIntExtra("action_getid_web_account", 0));
        webAccount.setWebsiteName(editTextWebsiteName.getText().toString());
        webAccount.setUrl(editTextUrl.getText().toString());
        webAccount.setUsername(editTextUsername.getText().toString());
        webAccount.setPassword(editTextPassword.getText().toString());
        webAccount.setEmail(editTextEmail.getText().toString());
        webAccount.setNote(editTextNote.getText().toString());
        webAccount.setCustom1(editTextCustom1.getText().toString());
        webAccount.setCustom2(editTextCustom2.getText().toString());
        webAccount.setCustom3(editTextCustom3.getText().toString());
        webAccount.setCustom4(editTextCustom4.getText().toString());
        webAccount.setCustom5(editTextCustom5.getText().toString());
    }

    /**
     * websiteName, url, username, password are required and are checked in that order. The first failure gets the error and
     * the focus; the other fields are optional.
     */
    private boolean isEmptyValidation() {
        if (editTextWebsiteName.getText().toString().isEmpty()) {
            editTextWebsiteName.setError(getString(R.string.err_msg_website));
            editTextWebsiteName.requestFocus();
            return false;
        }
        if (editTextUrl.getText().toString().isEmpty()) {
            editTextUrl.setError(getString(R.string.err_msg_url));
            editTextUrl.requestFocus();
            return false;
        }
        if (!Patterns.WEB_URL.matcher(editTextUrl.getText().toString()).matches()) {
            editTextUrl.setError(getString(R.string.err_msg_url));
            editTextUrl.requestFocus();
            return false;
        }
        if (editTextUsername.getText().toString().isEmpty()) {
            editTextUsername.setError(getString(R.string.err_msg_username));
            editTextUsername.requestFocus();
            return false;
        }
        if (editTextPassword.getText().toString().isEmpty()) {
            editTextPassword.setError(getString(R.string.err_msg_password));
            editTextPassword.requestFocus();
            return false;
        }

        return true;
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
        if (Utility.screenOnOff(AddEditWebAccountDetailActivity.this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
