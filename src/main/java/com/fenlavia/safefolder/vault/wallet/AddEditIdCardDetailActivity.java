/*
 * Lets the user add, change or delete one ID card record, using a form of twenty text fields and
 * an ORMLite DAO. onCreate binds the fields. If the launching intent carries a serialized card
 * under "action_get_id_card_detail", onCreate fills the form from it, and onCreateOptionsMenu uses
 * the same extra to offer edit and delete instead of done. Done and edit first run
 * isEmptyValidation, then copy the form into the shared idCard field and create or update the row;
 * delete asks for confirmation first. Each successful write clears the form, returns RESULT_OK
 * with a flag naming the action, and finishes. The database helper is opened lazily and released
 * in onDestroy.
 */
package com.fenlavia.safefolder.vault.wallet;

import android.annotation.SuppressLint;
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
import com.fenlavia.safefolder.vault.walletModels.IdCard;

import java.sql.SQLException;

public class AddEditIdCardDetailActivity extends BaseActivity {

    /**
     * The twenty form fields, bound once in onCreate; every value written to the database is read
     * from them, so the form is the only source of saved data.
     */
    EditText editTextcardName, editTextcountryOrg, editTextEmail,editTextidNumber ,editTextfirstName, editTextlastName,
            editTextdateOfBirth,editTextdateOfIssue, editTextexpiryDate, editTextAddress,editTextSex ,editTexteyesColor,
            editTexthairColor, editTextHeight, editTextWeight, editTextCustom1, editTextCustom2,
            editTextCustom3, editTextCustom4, editTextCustom5;

    private DatabaseHelper dbHelper;
    /**
     * One reused record; addIdCardDetails and getAllIdCardByID overwrite its fields before each
     * DAO call, so it keeps nothing from the card passed in the intent.
     */
    private final IdCard idCard = new IdCard();
    /**
     * Set in onCreate through getHelper(), once the activity has a base context.
     */
    private Dao<IdCard,Integer> idCardDao;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is fetched through getHelper, which opens the shared ORMLite helper for this
        // activity; onDestroy must release it.
        idCardDao = getHelper().getIdCardIntegerDao();

        setContentView(R.layout.activity_add_edit_id_card_detail);

        editTextcardName = findViewById(R.id.editText_card_name);
        editTextcountryOrg= findViewById(R.id.editText_country_org);
        editTextEmail= findViewById(R.id.editText_email);
        editTextidNumber = findViewById(R.id.editText_id_number);
        editTextfirstName= findViewById(R.id.editText_first_name);
        editTextlastName= findViewById(R.id.editText_last_name);
        editTextdateOfBirth = findViewById(R.id.editText_date_of_birth);
        editTextdateOfIssue= findViewById(R.id.editText_date_of_issue);
        editTextexpiryDate= findViewById(R.id.editText_expiry_date);
        editTextAddress= findViewById(R.id.editText_address);
        editTextSex = findViewById(R.id.editText_sex);
        editTexteyesColor= findViewById(R.id.editText_eye_color);
        editTexthairColor= findViewById(R.id.editText_hair_color);
        editTextHeight= findViewById(R.id.editText_height);
        editTextWeight= findViewById(R.id.editText_weight);
        editTextCustom1= findViewById(R.id.editText_custom1);
        editTextCustom2= findViewById(R.id.editText_custom2);
        editTextCustom3= findViewById(R.id.editText_custom3);
        editTextCustom4= findViewById(R.id.editText_custom4);
        editTextCustom5= findViewById(R.id.editText_custom5);


        //Set the color of toolbar
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.toolbar_gradient1));
        // setStatusBarColor exists only from API 21, hence the version check;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar with that colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(),R.color.canva_colorprimaryDark,null));
        }

        //set title
        getSupportActionBar().setTitle(R.string.title_idCard);

        //set back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Hide the keyboard when screen start
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        //Fill the fields from the card passed in
        if (getIntent().getSerializableExtra("action_get_id_card_detail") != null) {
            // This local variable shadows the idCard field, so the passed card only fills the
            // form; its id is not taken from it, and edit and delete read the id from the separate
            // "action_getid_id_card" extra.
            IdCard idCard = (IdCard) getIntent().getSerializableExtra("action_get_id_card_detail");
            editTextcardName.setText(idCard.cardName);
            editTextcountryOrg.setText(idCard.countryOrg);
            editTextEmail.setText(idCard.email);
            editTextidNumber.setText(idCard.idNumber);
            editTextfirstName.setText(idCard.firstName);
            editTextlastName.setText(idCard.lastName);
            editTextdateOfBirth.setText(idCard.dateOfBirth);
            editTextdateOfIssue.setText(idCard.dateOfIssue);
            editTextexpiryDate.setText(idCard.expiryDate);
            editTextAddress.setText(idCard.address);
            editTextSex.setText(idCard.sex);
            editTexteyesColor.setText(idCard.eyesColor);
            editTexthairColor.setText(idCard.hairColor);
            editTextHeight.setText(idCard.height);
            editTextWeight.setText(idCard.weight);
            editTextCustom1.setText(idCard.custom1);
            editTextCustom2.setText(idCard.custom2);
            editTextCustom3.setText(idCard.custom3);
            editTextCustom4.setText(idCard.custom4);
            editTextCustom5.setText(idCard.custom5);
        }
    }

    //Inflate the custom layout in toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same extra that fills the form switches the menu to edit mode by hiding done and
        // showing edit and delete; with no extra the items keep the visibility declared in
        // wallet_menu.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        if (getIntent().getSerializableExtra("action_get_id_card_detail") != null) {
            menu.findItem(R.id.done).setVisible(false);
            menu.findItem(R.id.edit).setVisible(true);
            menu.findItem(R.id.delete).setVisible(true);
        }

        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Done and edit both stop at the first empty or invalid field; the validator marks
            // that field, so nothing is saved and the screen stays open.
            case R.id.done:
                if (isEmptyValidation()) {
                    addIdCardDetails();
                }
                return true;

            case R.id.delete:
                // Unlike done and edit, delete runs no validation before asking for confirmation.
                deleteIdCardDetails();
                return true;

            case R.id.edit:
                if (isEmptyValidation()) {
                    editIdCardDetails();
                }
                return true;
        }
        // Other ids, such as the up arrow enabled in onCreate, go to the base class handling.
        return super.onOptionsItemSelected(item);


    }




    //Add new iD details
    private void addIdCardDetails(){

        // Copies every field, including the five custom fields that validation never checks, so
        // those may be stored as empty strings.
        idCard.cardName = editTextcardName.getText().toString();
        idCard.countryOrg = editTextcountryOrg.getText().toString();
        idCard.email = editTextEmail.getText().toString();
        idCard.idNumber = editTextidNumber.getText().toString();
        idCard.firstName = editTextfirstName.getText().toString();
        idCard.lastName = editTextlastName.getText().toString();
        idCard.dateOfBirth = editTextdateOfBirth.getText().toString();
        idCard.dateOfIssue = editTextdateOfIssue.getText().toString();
        idCard.expiryDate = editTextexpiryDate.getText().toString();
        idCard.address = editTextAddress.getText().toString();
        idCard.sex = editTextSex.getText().toString();

        idCard.eyesColor = editTexteyesColor.getText().toString();
        idCard.hairColor = editTexthairColor.getText().toString();
        idCard.height = editTextHeight.getText().toString();
        idCard.weight = editTextWeight.getText().toString();

        idCard.custom1 = editTextCustom1.getText().toString();
        idCard.custom2 = editTextCustom2.getText().toString();
        idCard.custom3 = editTextCustom3.getText().toString();
        idCard.custom4 = editTextCustom4.getText().toString();
        idCard.custom5 = editTextCustom5.getText().toString();

        try {
            // create inserts a new row, and the form is cleared, the result set and the activity
            // finished only after it returns; on SQLException the trace is printed and the screen
            // stays open with its values.
            idCardDao.create(idCard);
            clearEditText();
            Intent idCardIntent = new Intent();
            idCardIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The boolean extra tells the caller which operation succeeded; edit and delete put
            // their own keys, "action_edit_id_card" and "action_delete_id_card".
            idCardIntent.putExtra("action_add_id_card", true);
            setResult(RESULT_OK, idCardIntent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    //Edit iD details
    private void editIdCardDetails(){

        // Rebuilds idCard from the form plus the id extra; ORMLite's update writes the row whose
        // id matches, so the id set here decides which card changes.
        getAllIdCardByID();

        // A failed update is only logged, and the screen stays open with the typed values kept.
        try {
            idCardDao.update(idCard);
            clearEditText();
            Intent idCardIntent = new Intent();
            idCardIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            idCardIntent.putExtra("action_edit_id_card", true);
            setResult(RESULT_OK, idCardIntent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //delete iD details alert
    private void  deleteIdCardDetails(){

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ORMLite's delete finds the row by idCard's id alone, so the form values
                        // copied here do not affect which row is removed.
                        getAllIdCardByID();

                        try {
                            idCardDao.delete(idCard);
                            clearEditText();
                            Intent idCardIntent = new Intent();
                            idCardIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            idCardIntent.putExtra("action_delete_id_card", true);
                            setResult(RESULT_OK, idCardIntent);
                            finish();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; idCard, the form and the database are
                        // left as they were.
                        dialog.dismiss();
                    }
                })
                .show();
    }


    //Clear editText after add data to database
    private void clearEditText() {

        // Runs only after a successful create, update or delete, just before finish, so a failed
        // write never wipes what the user typed.
        editTextcardName.setText("");
        editTextcountryOrg.setText("");
        editTextEmail.setText("");
        editTextidNumber.setText("");
        editTextfirstName.setText("");
        editTextlastName.setText("");
        editTextdateOfBirth.setText("");
        editTextdateOfIssue.setText("");
        editTextexpiryDate.setText("");
        editTextAddress.setText("");
        editTextSex.setText("");
        editTexteyesColor.setText("");
        editTexthairColor.setText("");
        editTextHeight.setText("");
        editTextWeight.setText("");
        editTextCustom1.setText("");
        editTextCustom2.setText("");
        editTextCustom3.setText("");
        editTextCustom4.setText("");
        editTextCustom5.setText("");

    }

    //Get ID details by id
    private void getAllIdCardByID() {
        Intent getIntent = getIntent();
        // getIntExtra returns 0 when the extra is absent, for example when the screen was opened
        // to add a card rather than to show one.
        idCard.setId(getIntent.getIntExtra("action_getid_id_card", 0));
        idCard.setCardName(editTextcardName.getText().toString());
        idCard.setCountryOrg(editTextcountryOrg.getText().toString());
        idCard.setEmail(editTextEmail.getText().toString());
        idCard.setIdNumber(editTextidNumber.getText().toString());
        idCard.setFirstName(editTextfirstName.getText().toString());
        idCard.setLastName(editTextlastName.getText().toString());
        idCard.setDateOfBirth(editTextdateOfBirth.getText().toString());
        idCard.setDateOfIssue(editTextdateOfIssue.getText().toString());
        idCard.setExpiryDate(editTextexpiryDate.getText().toString());
        idCard.setAddress(editTextAddress.getText().toString());
        idCard.setSex(editTextSex.getText().toString());

        idCard.setEyesColor(editTexteyesColor.getText().toString());
        idCard.setHairColor(editTexthairColor.getText().toString());
        idCard.setHeight(editTextHeight.getText().toString());
        idCard.setWeight(editTextWeight.getText().toString());

        idCard.setCustom1(editTextCustom1.getText().toString());
        idCard.setCustom2(editTextCustom2.getText().toString());
        idCard.setCustom3(editTextCustom3.getText().toString());
        idCard.setCustom4(editTextCustom4.getText().toString());
        idCard.setCustom5(editTextCustom5.getText().toString());
        
    }



//EditText validation
    private boolean isEmptyValidation(){

        // Checks run in a fixed order and return at the first failure, so only one field shows an
        // error at a time; with an empty card name and a bad email, only the card name is marked.
        // The five custom fields are never checked.
        if (editTextcardName.getText().toString().isEmpty()) {
            editTextcardName.setError(getString(R.string.err_msg_cardName));
            editTextcardName.requestFocus();
            return false;
        }
        if (editTextcountryOrg.getText().toString().isEmpty()) {
            editTextcountryOrg.setError(getString(R.string.err_msg_countryOrg));
            editTextcountryOrg.requestFocus();
            return false;
        }
        if (editTextEmail.getText().toString().isEmpty()) {
            editTextEmail.setError(getString(R.string.err_msg_email));
            editTextEmail.requestFocus();
            return false;
        }
        //Email validation
        if (!editTextEmail.getText().toString().matches(Patterns.EMAIL_ADDRESS.toString())) {
            editTextEmail.setError(getString(R.string.err_msg_email));
            editTextEmail.requestFocus();
            return false;
        }
        if (editTextidNumber.getText().toString().isEmpty()) {
            editTextidNumber.setError(getString(R.string.err_msg_idNumber));
            editTextidNumber.requestFocus();
            return false;
        }
        if (editTextfirstName.getText().toString().isEmpty()) {
            editTextfirstName.setError(getString(R.string.err_msg_firstName));
            editTextfirstName.requestFocus();
            return false;
        }
        if (editTextlastName.getText().toString().isEmpty()) {
            editTextlastName.setError(getString(R.string.err_msg_lastName));
            editTextlastName.requestFocus();
            return false;
        }
        if (editTextdateOfBirth.getText().toString().isEmpty()) {
            editTextdateOfBirth.setError(getString(R.string.err_msg_dateOfBirth));
            editTextdateOfBirth.requestFocus();
            return false;
        }
        if (editTextdateOfIssue.getText().toString().isEmpty()) {
            editTextdateOfIssue.setError(getString(R.string.err_msg_issuingDate));
            editTextdateOfIssue.requestFocus();
            return false;
        }
        if (editTextexpiryDate.getText().toString().isEmpty()) {
            editTextexpiryDate.setError(getString(R.string.err_msg_expirationDate));
            editTextexpiryDate.requestFocus();
            return false;
        }
        if (editTextAddress.getText().toString().isEmpty()) {
            editTextAddress.setError(getString(R.string.err_msg_address));
            editTextAddress.requestFocus();
            return false;
        }
        if (editTextSex.getText().toString().isEmpty()) {
            editTextSex.setError(getString(R.string.err_msg_sex));
            editTextSex.requestFocus();
            return false;
        }

        // Hair colour is checked before eye colour, the reverse of the order the other methods use
        // for these fields, so with both empty hair colour is the one marked.
        if (editTexthairColor.getText().toString().isEmpty()) {
            editTexthairColor.setError(getString(R.string.err_msg_hairColor));
            editTexthairColor.requestFocus();
            return false;
        }
        if (editTexteyesColor.getText().toString().isEmpty()) {
            editTexteyesColor.setError(getString(R.string.err_msg_eyesColor));
            editTexteyesColor.requestFocus();
            return false;
        }

        if (editTextHeight.getText().toString().isEmpty()) {
            editTextHeight.setError(getString(R.string.err_msg_height));
            editTextHeight.requestFocus();
            return false;
        }
        if (editTextWeight.getText().toString().isEmpty()) {
            editTextWeight.setError(getString(R.string.err_msg_weight));
            editTextWeight.requestFocus();
            return false;
        }

        return true;
    }


    /**
     * The first call opens the helper through OpenHelperManager, which keeps a count of its users;
     * later calls return the cached instance. Each open must be matched by one releaseHelper,
     * which onDestroy does.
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

        // The null check and reset make sure this activity releases the helper at most once, and
        // only if it actually opened one.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // When the user leaves the screen, for example with the home button, finishAffinity closes
        // this activity and the ones below it in the task that share its affinity, so returning
        // starts the app again rather than showing this form.
        finishAffinity();

    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, pausing closes the activities the same way; the
        // check runs before super.onPause.
        if(Utility.screenOnOff(this)){
            finishAffinity();
        }
        super.onPause();
    }
}
