/*
 * Provides a form screen for adding, changing and deleting one social network login record through
 * an ORMLite DAO. The launching intent decides the mode: a SocialNetwork serialized under
 * "action_get_social_nework_detail" prefills the form and turns on the edit and delete menu items,
 * and its absence means add. Every write first copies the form text into one shared SocialNetwork
 * object, then sets RESULT_OK with a boolean extra for the action and finishes. The database
 * helper lives from onCreate to onDestroy, and the screen finishes its task affinity when the user
 * leaves it.
 */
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
import com.fenlavia.safefolder.vault.walletModels.SocialNetwork;

import java.sql.SQLException;

public class AddEditSocialNetworkDetailActivity extends BaseActivity {

    /**
     * The eight inputs are bound in onCreate; title, username, password, website and note are
     * required, and the three custom fields are optional.
     */
    EditText editTextTitle;
    EditText editTextUsername;
    EditText editTextPassword;
    EditText editTextWebsite;
    EditText editTextNote;
    EditText editTextCustom1;
    EditText editTextCustom2;
    EditText editTextCustom3;

    /**
     * Reused by every action; each save or delete overwrites its fields from the form first.
     */
    private final SocialNetwork socialNetwork = new SocialNetwork();

    /**
     * Set in onCreate, once a context is attached, through getHelper(), which assigns dbHelper so
     * onDestroy can release it.
     */
    private Dao<SocialNetwork, Integer> socialNetworkDao;

    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getHelper acquires the ORMLite helper lazily, so the DAO comes from the same helper that
        // onDestroy later releases.
        socialNetworkDao = getHelper().getSocialNetworkIntegerDao();

        setContentView(R.layout.activity_add_edit_social_network_detail);

        editTextTitle = findViewById(R.id.editText_title);
        editTextUsername = findViewById(R.id.editText_user_name);
        editTextPassword = findViewById(R.id.editText_password);
        editTextWebsite = findViewById(R.id.editText_website);
        editTextNote = findViewById(R.id.editText_note);
        editTextCustom1 = findViewById(R.id.editText_custom1);
        editTextCustom2 = findViewById(R.id.editText_custom2);
        editTextCustom3 = findViewById(R.id.editText_custom3);

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // setStatusBarColor takes effect only once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, and
        // both exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.title_socialNetwork);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The key must match the caller's spelling exactly; the test is repeated in
        // onCreateOptionsMenu to choose between done and edit/delete.
        if (getIntent().getSerializableExtra("action_get_social_nework_detail")!=null) {
            // This local shadows the member field, so the passed record only prefills the inputs.
            SocialNetwork socialNetwork = (SocialNetwork) getIntent().getSerializableExtra("action_get_social_nework_detail");
            editTextTitle.setText(socialNetwork.title);
            editTextUsername.setText(socialNetwork.username);
            editTextPassword.setText(socialNetwork.password);
            editTextWebsite.setText(socialNetwork.website);
            editTextNote.setText(socialNetwork.note);
            editTextCustom1.setText(socialNetwork.custom1);
            editTextCustom2.setText(socialNetwork.custom2);
            editTextCustom3.setText(socialNetwork.custom3);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu,menu);
        // Edit mode hides done and shows edit and delete; add mode leaves the inflated visibility
        // as it is.
        if (getIntent().getSerializableExtra("action_get_social_nework_detail")!=null){
            MenuItem item = menu.findItem(R.id.done);
            item.setVisible(false);
            item = menu.findItem(R.id.edit);
            item.setVisible(true);
            item = menu.findItem(R.id.delete);
            item.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()){
            // Add and edit both require validation to pass; otherwise the error is shown and
            // nothing is written.
            case R.id.done :
                if(isEmptyValidation())
                addSocialNetworkDetails();
                return true;
            case R.id.edit:
                if(isEmptyValidation())
                    editSocialNetworkDetails();
                return true;
            // Delete needs no filled form, only the id read from the intent after confirmation.
            case R.id.delete:
                deleteSocialNetworkDetails();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inserts a new row from the form text. The activity finishes only after create succeeds; an
     * SQLException is printed and the screen stays open with the text kept.
     */
    private void addSocialNetworkDetails() {
        socialNetwork.title = editTextTitle.getText().toString();
        socialNetwork.username = editTextUsername.getText().toString();
        socialNetwork.password = editTextPassword.getText().toString();
        socialNetwork.website = editTextWebsite.getText().toString();
        socialNetwork.note = editTextNote.getText().toString();
        socialNetwork.custom1 = editTextCustom1.getText().toString();
        socialNetwork.custom2 = editTextCustom2.getText().toString();
        socialNetwork.custom3 = editTextCustom3.getText().toString();

        try {
            socialNetworkDao.create(socialNetwork);
            clearEditText();
            Intent intent = new Intent();
            // The boolean extra tells the caller which of the three actions produced this
            // RESULT_OK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_add_social_network",true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the row whose id came in the intent, using the current form text. The result is set
     * and the activity finishes only if the update succeeded.
     */
    private void editSocialNetworkDetails() {
        getAllSocialNetworkByID();
        try {
            // ORMLite update finds the row by the id copied from the intent, so that extra must
            // match the record that was passed in.
            socialNetworkDao.update(socialNetwork);
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_edit_social_network",true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletion waits for the positive button of the confirmation dialog.
     */
    private void deleteSocialNetworkDetails() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilding the object sets the id from the intent, which delete uses to
                        // select the row.
                        getAllSocialNetworkByID();
                        try {
                            socialNetworkDao.delete(socialNetwork);
                            clearEditText();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("action_delete_social_network",true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Cancelling only dismisses the dialog and leaves the record in place.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Runs just before finish after each successful write and empties all eight inputs.
     */
    private void clearEditText() {
        editTextTitle.setText("");
        editTextUsername.setText("");
        editTextPassword.setText("");
        editTextWebsite.setText("");
        editTextNote.setText("");
        editTextCustom1.setText("");
        editTextCustom2.setText("");
        editTextCustom3.setText("");
    }

    /**
     * Uses the id under "action_getid_social_network", which reads as 0 when absent, together with
     * the current form text for every field.
     */
    private void getAllSocialNetworkByID(){
        Intent i = getIntent();
        socialNetwork.setId(i.getIntExtra("action_getid_social_network",0));
        socialNetwork.setTitle(editTextTitle.getText().toString());
        socialNetwork.setUsername(editTextUsername.getText().toString());
        socialNetwork.setPassword(editTextPassword.getText().toString());
        socialNetwork.setWebsite(editTextWebsite.getText().toString());
        socialNetwork.setNote(editTextNote.getText().toString());
        socialNetwork.setCustom1(editTextCustom1.getText().toString());
        socialNetwork.setCustom2(editTextCustom2.getText().toString());
        socialNetwork.setCustom3(editTextCustom3.getText().toString());

    }

    /**
     * Checks the required fields in form order and returns at the first failure, so only one field
     * shows an error and takes focus.
     */
    private boolean isEmptyValidation(){

        if (editTextTitle.getText().toString().isEmpty()) {
            editTextTitle.setError(getString(R.string.err_msg_title));
            editTextTitle.requestFocus();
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
        if (editTextWebsite.getText().toString().isEmpty()) {
            editTextWebsite.setError(getString(R.string.err_msg_website));
            editTextWebsite.requestFocus();
            return false;
        }
        // The website must also match Patterns.WEB_URL as a whole string, so text containing a
        // space fails. An empty website and a malformed one show the same message.
        if (!Patterns.WEB_URL.matcher(editTextWebsite.getText().toString()).matches()) {
            editTextWebsite.setError(getString(R.string.err_msg_website));
            editTextWebsite.requestFocus();
            return false;
        }
        if (editTextNote.getText().toString().isEmpty()) {
            editTextNote.setError(getString(R.string.err_msg_note));
            editTextNote.requestFocus();
            return false;
        }

        // The custom fields are never checked, so they may be saved empty.
        return true;
    }

    /**
     * Lazily acquires the helper once per instance, so one release in onDestroy balances it.
     */
    private DatabaseHelper getHelper() {

        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing dbHelper after release keeps acquire and release paired.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through something like the Home key finishes this activity and those below it
        // with the same affinity, so the stored credentials do not stay on screen.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true here, the task affinity is finished before the
        // superclass handles the pause.
        if (Utility.screenOnOff(AddEditSocialNetworkDetailActivity.this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
