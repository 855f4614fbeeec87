/*
 * Android screen that adds, edits or deletes one Ecommerce record through an ORMLite DAO. onCreate
 * gets the DAO from a lazily created DatabaseHelper, binds thirteen text boxes and fills them in
 * when the launching intent carries an Ecommerce extra, which also switches the menu to edit and
 * delete. Each menu action copies the text into the single shared eCommerce object, writes it,
 * sets RESULT_OK with a boolean flag for the caller and finishes. The helper is released in
 * onDestroy, and the whole task is closed when the user leaves the screen or when
 * Utility.screenOnOff reports true on pause.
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
import com.fenlavia.safefolder.vault.walletModels.Ecommerce;

import java.sql.SQLException;

public class AddEditEcommerceDetailActivity extends BaseActivity {

    EditText editTextcardName;
    EditText editTextfirstName;
    EditText editTextUsername;
    EditText editTextPassword;
    EditText editTextEmail;
    EditText editTextphoneNumber;
    EditText editTextAddress;
    EditText editTextcity;
    EditText editTextCustom1;
    EditText editTextCustom2;
    EditText editTextCustom3;
    EditText editTextCustom4;
    EditText editTextCustom5;

    private DatabaseHelper dbHelper;
    /**
     * One object reused for every write; edit and delete give it the id from the intent before
     * writing, while add never sets an id here.
     */
    private final Ecommerce eCommerce = new Ecommerce();
    private Dao<Ecommerce, Integer> eCommerceDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_ecommerce_detail);
        // getHelper creates the helper on first use, so the DAO is ready before any menu action
        // can run.
        eCommerceDao = getHelper().geteCommerceIntegerDao();

        editTextcardName = findViewById(R.id.editText_card_name);
        editTextfirstName = findViewById(R.id.editText_first_name);
        editTextUsername = findViewById(R.id.editText_user_name);
        editTextPassword = findViewById(R.id.editText_password);
        editTextEmail = findViewById(R.id.editText_email);
        editTextphoneNumber = findViewById(R.id.editText_phone_number);
        editTextAddress = findViewById(R.id.editText_address);
        editTextcity = findViewById(R.id.editText_city);
        editTextCustom1 = findViewById(R.id.editText_custom1);
        editTextCustom2 = findViewById(R.id.editText_custom2);
        editTextCustom3 = findViewById(R.id.editText_custom3);
        editTextCustom4 = findViewById(R.id.editText_custom4);
        editTextCustom5 = findViewById(R.id.editText_custom5);

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));

        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the colour to show.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }

        getSupportActionBar().setTitle(R.string.title_eCommerce);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Keeps the soft keyboard closed when the screen opens, even in add mode with empty
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The presence of this extra is what marks edit mode; the local variable shadows the
        // field, so only the text boxes are filled here and the field gets its values later from
        // them.
        if (getIntent().getSerializableExtra("action_get_ecommerce_detail") != null) {
            Ecommerce eCommerce = (Ecommerce) getIntent().getSerializableExtra("action_get_ecommerce_detail");
            editTextcardName.setText(eCommerce.cardName);
            editTextfirstName.setText(eCommerce.firstName);
            editTextUsername.setText(eCommerce.username);
            editTextPassword.setText(eCommerce.password);
            editTextEmail.setText(eCommerce.email);
            editTextphoneNumber.setText(eCommerce.phoneNumber);
            editTextAddress.setText(eCommerce.address);
            editTextcity.setText(eCommerce.city);
            editTextCustom1.setText(eCommerce.custom1);
            editTextCustom2.setText(eCommerce.custom2);
            editTextCustom3.setText(eCommerce.custom3);
            editTextCustom4.setText(eCommerce.custom4);
            editTextCustom5.setText(eCommerce.custom5);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        // Uses the same extra as onCreate so the menu matches the mode: in edit mode done is
        // hidden and edit and delete are shown, otherwise the menu resource's own visibility is
        // kept.
        if (getIntent().getSerializableExtra("action_get_ecommerce_detail") != null) {
            menu.findItem(R.id.done).setVisible(false);
            menu.findItem(R.id.edit).setVisible(true);
            menu.findItem(R.id.delete).setVisible(true);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done and edit write only after validation passes; delete skips validation because it
        // asks for confirmation instead.
        switch (item.getItemId()) {
            case R.id.done:
                if (isEmptyValidation()) {
                    addEcommerceDetails();
                }
                return true;
            case R.id.edit:
                if (isEmptyValidation()) {
                    editEcommerceDetails();
                }
                return true;
            case R.id.delete:
                deleteEcommerceDetails();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies every box, including the optional custom ones, straight into the shared object before
     * inserting it.
     */
    private void addEcommerceDetails() {

        eCommerce.cardName = editTextcardName.getText().toString();
        eCommerce.firstName = editTextfirstName.getText().toString();
        eCommerce.username = editTextUsername.getText().toString();
        eCommerce.password = editTextPassword.getText().toString();
        eCommerce.email = editTextEmail.getText().toString();
        eCommerce.phoneNumber = editTextphoneNumber.getText().toString();
        eCommerce.address = editTextAddress.getText().toString();
        eCommerce.city = editTextcity.getText().toString();
        eCommerce.custom1 = editTextCustom1.getText().toString();
        eCommerce.custom2 = editTextCustom2.getText().toString();
        eCommerce.custom3 = editTextCustom3.getText().toString();
        eCommerce.custom4 = editTextCustom4.getText().toString();
        eCommerce.custom5 = editTextCustom5.getText().toString();


        // If the insert throws, only the stack trace is printed, so the screen stays open with the
        // typed text and no result is set.
        try {
            eCommerceDao.create(eCommerce);
            clearEditText();
            Intent resultIntent = new Intent();
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The caller gets RESULT_OK and can tell which action happened from the boolean extra
            // key.
            resultIntent.putExtra("action_add_ecommerce",true);
            setResult(RESULT_OK,resultIntent);
            finish();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }

    }

    /**
     * getAllEcommerceByID must run first, because update finds the row by the id it sets from the
     * intent.
     */
    private void editEcommerceDetails() {
        getAllEcommerceByID();
        try {
            eCommerceDao.update(eCommerce);
            clearEditText();
            Intent resultIntent = new Intent();
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The caller receives a true boolean under this key to mark a finished edit.
            resultIntent.putExtra("action_edit_credit_card",true);
            setResult(RESULT_OK,resultIntent);
            finish();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }


    /**
     * Shows a yes/no confirmation; the record is removed only from the positive button, and no
     * result is set when the user picks no.
     */
    private void deleteEcommerceDetails() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Loads the id from the intent so delete targets the right row; the text
                        // values are copied too but the match is by id.
                        getAllEcommerceByID();
                        try {
                            eCommerceDao.delete(eCommerce);
                            clearEditText();
                            Intent resultIntent = new Intent();
                            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            resultIntent.putExtra("action_delete_credit_card", true);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        } catch (SQLException throwables) {
                            throwables.printStackTrace();
                        }
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Empties every box before finish so the typed values are not left on the closing screen.
     */
    private void clearEditText() {
        editTextcardName.setText("");
        editTextfirstName.setText("");
        editTextUsername.setText("");
        editTextPassword.setText("");
        editTextEmail.setText("");
        editTextphoneNumber.setText("");
        editTextAddress.setText("");
        editTextcity.setText("");
        editTextCustom1.setText("");
        editTextCustom2.setText("");
        editTextCustom3.setText("");
        editTextCustom4.setText("");
        editTextCustom5.setText("");
    }

    /**
     * Reads the row id from the intent and defaults to 0 when the extra is missing; for example, a
     * caller passing 7 makes a later update or delete act on row 7.
     */
    private void getAllEcommerceByID() {
        Intent intent = getIntent();
        eCommerce.setId(intent.getIntExtra("action_getid_ecommerce", 0));
        eCommerce.setCardName(editTextcardName.getText().toString());
        eCommerce.setFirstName(editTextfirstName.getText().toString());
        eCommerce.setUsername(editTextUsername.getText().toString());
        eCommerce.setPassword(editTextPassword.getText().toString());
        eCommerce.setEmail(editTextEmail.getText().toString());
        eCommerce.setPhoneNumber(editTextphoneNumber.getText().toString());
        eCommerce.setAddress(editTextAddress.getText().toString());
        eCommerce.setCity(editTextcity.getText().toString());
        eCommerce.setCustom1(editTextCustom1.getText().toString());
        eCommerce.setCustom2(editTextCustom2.getText().toString());
        eCommerce.setCustom3(editTextCustom3.getText().toString());
        eCommerce.setCustom4(editTextCustom4.getText().toString());
        eCommerce.setCustom5(editTextCustom5.getText().toString());
    }


    /**
     * Checks fields top to bottom and stops at the first failure, showing its error and moving
     * focus there, so at most one error appears per tap; the five custom fields are optional.
     */
    private boolean isEmptyValidation() {
        if (editTextcardName.getText().toString().isEmpty()) {
            editTextcardName.setError(getString(R.string.err_msg_cardName));
            editTextcardName.requestFocus();
            return false;
        }
        if (editTextfirstName.getText().toString().isEmpty()) {
            editTextfirstName.setError(getString(R.string.err_msg_firstName));
            editTextfirstName.requestFocus();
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
        if (editTextEmail.getText().toString().isEmpty()) {
            editTextEmail.setError(getString(R.string.err_msg_email));
            editTextEmail.requestFocus();
            return false;
        }
        if (!editTextEmail.getText().toString().matches(Patterns.EMAIL_ADDRESS.toString())) {
            editTextEmail.setError(getString(R.string.err_msg_email));
            editTextEmail.requestFocus();
            return false;
        }
        if (editTextphoneNumber.getText().toString().isEmpty()) {
            editTextphoneNumber.setError(getString(R.string.err_msg_phoneNumber));
            editTextphoneNumber.requestFocus();
            return false;
        }
        if (editTextAddress.getText().toString().isEmpty()) {
            editTextAddress.setError(getString(R.string.err_msg_address));
            editTextAddress.requestFocus();
            return false;
        }
        if (editTextcity.getText().toString().isEmpty()) {
            editTextcity.setError(getString(R.string.err_msg_city));
            editTextcity.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * OpenHelperManager counts the helpers it hands out, so this lazy getter takes at most one per
     * activity and onDestroy gives it back.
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
        // Releases only if a helper was taken, and clears the field so a second call cannot
        // release twice.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    /**
     * Called when the user moves away on purpose, for example with the home button; finishAffinity
     * closes this screen and the activities below it with the same affinity.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true for this context, the whole affinity stack is
        // finished before the normal pause handling runs.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
