/*
 * Shows a form for one business card that either adds a new row or, when opened with a card in its
 * intent, edits or deletes that row through an OrmLite DAO. onCreate gets the DAO, binds the
 * thirteen EditTexts and, if the serializable card extra is present, fills them from it.
 * onCreateOptionsMenu checks the same extra to show edit and delete instead of done. Each write
 * path validates the form, copies the texts into the one shared BusinessCard, writes it, clears
 * the form and finishes with RESULT_OK and a boolean extra naming the action. Edit and delete take
 * the row id from a separate int extra. The helper is taken lazily and released in onDestroy, and
 * the task's activities are finished when the user leaves or the screen turns off.
 */
package com.fenlavia.safefolder.vault.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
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
import com.fenlavia.safefolder.vault.walletModels.BusinessCard;

import java.sql.SQLException;

public class AddEditBusinessCardDetailsActivity extends BaseActivity {
    /**
     * Cached by getHelper and released and set back to null in onDestroy; null means no helper is
     * currently held.
     */
    private DatabaseHelper dbHelper;
    /**
     * One card object shared by add, edit and delete; each path overwrites its text fields from
     * the form just before writing, and add leaves its id untouched.
     */
    private final BusinessCard businessCard = new BusinessCard();
    /**
     * Set in onCreate, once the base context is attached. So getHelper() is first called there,
     * and this one DAO serves every insert, update and delete.
     */
    private Dao<BusinessCard, Integer> businessCardDao;

    /**
     * Bound in onCreate right after setContentView; every other method reads or clears these, so
     * none of them may run before onCreate.
     */
    EditText editTextName,
            editTextCompany,
            editTextCell,
            editTextTelephone,
            editTextEmail,
            editTextFax,
            editTextAddress,
            editTextUrl,
            editTextCustom1,
            editTextCustom2,
            editTextCustom3,
            editTextCustom4,
            editTextCustom5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        businessCardDao = getHelper().getBusinessCardIntegerDao();
        setContentView(R.layout.activity_add_edit_business_card_details);


        //initialize byID
        editTextName = findViewById(R.id.editText_name);
        editTextCompany = findViewById(R.id.editText_company);
        editTextCell = findViewById(R.id.editText_cell);
        editTextTelephone = findViewById(R.id.editText_telephone);
        editTextEmail = findViewById(R.id.editText_email);
        editTextFax = findViewById(R.id.editText_fax);
        editTextAddress = findViewById(R.id.editText_address);
        editTextUrl = findViewById(R.id.editText_url);
        editTextCustom1 = findViewById(R.id.editText_custom1);
        editTextCustom2 = findViewById(R.id.editText_custom2);
        editTextCustom3 = findViewById(R.id.editText_custom3);
        editTextCustom4 = findViewById(R.id.editText_custom4);
        editTextCustom5 = findViewById(R.id.editText_custom5);

        // getSupportActionBar is used here and below without a null check, so the activity's theme
        // must supply an action bar.
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // Status bar colouring needs API 21; on older devices the window keeps its default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // set the status bar color
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));

        }
        getSupportActionBar().setTitle(R.string.title_businessCard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Keeps the soft keyboard hidden when the form opens, even if a field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The serializable card extra decides the mode: present means an existing card to view,
        // edit or delete, absent means a blank form for a new one. onCreateOptionsMenu tests the
        // same key, so the two must stay in step.
        if (getIntent().getSerializableExtra("action_get_business_card_detail") != null) {

            // This local shadows the field of the same name; it only fills the form, and the field
            // is later filled from the form text instead.
            BusinessCard businessCard = (BusinessCard) getIntent().getSerializableExtra("action_get_business_card_detail");

            editTextName.setText(businessCard.name);
            editTextCompany.setText(businessCard.company);
            editTextCell.setText(businessCard.cell);
            editTextTelephone.setText(businessCard.telephone);
            editTextEmail.setText(businessCard.email);
            editTextFax.setText(businessCard.fax);
            editTextAddress.setText(businessCard.address);
            editTextUrl.setText(businessCard.url);
            editTextCustom1.setText(businessCard.custom1);
            editTextCustom2.setText(businessCard.custom2);
            editTextCustom3.setText(businessCard.custom3);
            editTextCustom4.setText(businessCard.custom4);
            editTextCustom5.setText(businessCard.custom5);

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        // Same test as in onCreate: for an existing card done is hidden and edit and delete are
        // shown; for a new card the menu keeps the visibility the wallet_menu resource gives it.
        if (getIntent().getSerializableExtra("action_get_business_card_detail") != null) {
            menu.findItem(R.id.done).setVisible(false);
            menu.findItem(R.id.edit).setVisible(true);
            menu.findItem(R.id.delete).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // done, edit and delete are handled here and return true; any other item, such as the
        // home-as-up arrow, goes to the superclass.
        switch (item.getItemId()) {

            case R.id.done: {

                // Nothing is written unless validation passes; otherwise the form stays open with
                // an error on the first failing field.
                if (isEmptyValidation()) {
                    addBusinessCardDetails();
                }

                break;
            }

            case R.id.edit: {

                if (isEmptyValidation()) {
                    editBusinessCardDetails();
                }


                break;
            }

            case R.id.delete: {
                deleteBusinessCardDetails();
                break;

            }

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;

    }

    //add values at database
    private void addBusinessCardDetails() {

        // Fields are assigned directly rather than through setters, and the id is not set, so
        // create receives whatever id the object was constructed with.
        businessCard.name = editTextName.getText().toString();
        businessCard.company = editTextCompany.getText().toString();
        businessCard.cell = editTextCell.getText().toString();
        businessCard.telephone = editTextTelephone.getText().toString();
        businessCard.email = editTextEmail.getText().toString();
        businessCard.fax = editTextFax.getText().toString();
        businessCard.address = editTextAddress.getText().toString();
        businessCard.url = editTextUrl.getText().toString();
        businessCard.custom1 = editTextCustom1.getText().toString();
        businessCard.custom2 = editTextCustom2.getText().toString();
        businessCard.custom3 = editTextCustom3.getText().toString();
        businessCard.custom4 = editTextCustom4.getText().toString();
        businessCard.custom5 = editTextCustom5.getText().toString();

        try {
            //This is the way to insert single data at database
            businessCardDao.create(businessCard);
            // Runs only after create succeeds; on SQLException the stack trace is printed and the
            // form stays open with its text, so the user can try again.
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The caller reads this boolean from the result to tell which action finished; edit
            // and delete put their own keys.
            intent.putExtra("action_add_business_card", true);
            setResult(RESULT_OK, intent);
            finish();


        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //edit values at database
    private void editBusinessCardDetails() {

        // Copies the form into the shared card and sets its id from the int extra, so update
        // writes the form text to that row.
        getAllBusinessCardByID();
        try {
            //This is the way to upadte the particular data at database
            businessCardDao.update(businessCard);

            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_edit_business_card", true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    //delete values at database
    private void deleteBusinessCardDetails() {

        // Nothing is deleted until the user confirms in the dialog; the negative button only
        // dismisses it.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id must be set before delete, since OrmLite deletes the row by its
                        // id; the text fields are copied as well but do not select the row.
                        getAllBusinessCardByID();

                        try {
                            //This is the way to delete the particular data at database
                            businessCardDao.delete(businessCard);
                            clearEditText();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("action_delete_business_card", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (SQLException e) {
                            e.printStackTrace();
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

    //clear EditText
    private void clearEditText() {

        // Called only after a create, update or delete succeeds, right before finish.
        editTextName.setText("");
        editTextCompany.setText("");
        editTextCell.setText("");
        editTextTelephone.setText("");
        editTextEmail.setText("");
        editTextFax.setText("");
        editTextAddress.setText("");
        editTextUrl.setText("");
        editTextCustom1.setText("");
        editTextCustom2.setText("");
        editTextCustom3.setText("");
        editTextCustom4.setText("");
        editTextCustom5.setText("");

    }

    //get values according particular id
    private void getAllBusinessCardByID() {

        final Intent intent = getIntent();
        // If the id extra is missing the default 0 is used, so update or delete then targets id 0;
        // callers must send the row id under this key along with the card extra.
        businessCard.setId(intent.getIntExtra("action_getid_business_card", 0));
        businessCard.setName(editTextName.getText().toString());
        businessCard.setCompany(editTextCompany.getText().toString());
        businessCard.setCell(editTextCell.getText().toString());
        businessCard.setTelephone(editTextTelephone.getText().toString());
        businessCard.setEmail(editTextEmail.getText().toString());
        businessCard.setFax(editTextFax.getText().toString());
        businessCard.setAddress(editTextAddress.getText().toString());
        businessCard.setUrl(editTextUrl.getText().toString());
        businessCard.setCustom1(editTextCustom1.getText().toString());
        businessCard.setCustom2(editTextCustom2.getText().toString());
        businessCard.setCustom3(editTextCustom3.getText().toString());
        businessCard.setCustom4(editTextCustom4.getText().toString());
        businessCard.setCustom5(editTextCustom5.getText().toString());


    }

    //this is the function of EditText validations
    private boolean isEmptyValidation() {

        // Checks run in form order and return at the first failure, so only one field shows an
        // error at a time: with an empty name and an empty email, only name is flagged. The five
        // custom fields are never checked.
        if (editTextName.getText().toString().isEmpty()) {
            //Name can't be empty
            editTextName.setError(getString(R.string.err_msg_name));
            editTextName.requestFocus();
            return false;
        }

        if (editTextCompany.getText().toString().isEmpty()) {
            //Company can't be empty
            editTextCompany.setError(getString(R.string.err_msg_companyName));
            editTextCompany.requestFocus();
            return false;
        }

        if (editTextCell.getText().toString().isEmpty()) {
            //Cell can't be empty
            editTextCell.setError(getString(R.string.err_msg_cell));
            editTextCell.requestFocus();
            return false;

        }

        if (editTextTelephone.getText().toString().isEmpty()) {
            //Telephone can't be empty
            editTextTelephone.setError(getString(R.string.err_msg_telephone));
            editTextTelephone.requestFocus();
            return false;

        }

        if (editTextEmail.getText().toString().isEmpty()) {
            //Email can't be empty
            editTextEmail.setError(getString(R.string.err_msg_email));
            editTextEmail.requestFocus();
            return false;

        }

        if (!editTextEmail.getText().toString().matches(Patterns.EMAIL_ADDRESS.toString())) {
            //Email isn't valid
            editTextEmail.setError(getString(R.string.err_msg_email));
            editTextEmail.requestFocus();
            return false;

        }

        if (editTextFax.getText().toString().isEmpty()) {
            //Fax can't be empty
            editTextFax.setError(getString(R.string.err_msg_fax));
            editTextFax.requestFocus();
            return false;

        }

        if (editTextAddress.getText().toString().isEmpty()) {
            //Address can't be empty
            editTextAddress.setError(getString(R.string.err_msg_address));
            editTextAddress.requestFocus();
            return false;

        }
        // An empty URL is caught here first, so the pattern check below only ever sees non-empty
        // text.
        if (editTextUrl.getText().toString().isEmpty()) {
            //Url can't be empty
            editTextUrl.setError(getString(R.string.err_msg_url));
            editTextUrl.requestFocus();
            return false;

        }
        // matches() needs the entire text to be a web URL, e.g. "https://example.com/login".
        if (!Patterns.WEB_URL.matcher(editTextUrl.getText().toString()).matches()) {
            //Url isn't valid
            editTextUrl.setError(getString(R.string.err_msg_url));
            editTextUrl.requestFocus();
            return false;

        }
        return true;

    }

    /**
     * You'll need this in your class to cache the helper in the class.
     */
    private DatabaseHelper getHelper() {
        // Opens the shared helper once per activity instance and returns the cached one after
        // that, so the single releaseHelper in onDestroy balances the single getHelper.
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);

        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only if a helper was taken, and clears the field so it cannot be released
        // twice.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    //on screen off than minimize your app

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the screen, e.g. by pressing Home, finishes this activity and those below it in
        // the task with the same affinity, so unsaved form text is dropped.
        finishAffinity();

    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, the task's activities are finished before the
        // pause completes, as in onUserLeaveHint.
        boolean screenOff = Utility.screenOnOff(this);
        if (screenOff) {
            finishAffinity();
        }
        super.onPause();

    }


}
