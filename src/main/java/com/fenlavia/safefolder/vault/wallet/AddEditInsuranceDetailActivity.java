/*
 * Shows a form for one insurance card and saves it through an ORMLite DAO, in either add or edit
 * mode. The mode depends on whether the launching intent carries a serialized Insurance. If it
 * does, onCreate fills the fields from it, and the menu swaps the done item for edit and delete.
 * Each menu action copies the form into one shared insurance object and runs create, update or
 * delete. Add and edit first validate the required fields, and delete first asks for confirmation.
 * On success the activity finishes with RESULT_OK and a boolean extra naming the action. The
 * database helper is fetched in onCreate and released in onDestroy.
 */
package com.fenlavia.safefolder.vault.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.fenlavia.safefolder.vault.walletModels.Insurance;

import java.sql.SQLException;

public class AddEditInsuranceDetailActivity extends BaseActivity {
    /**
     * These nine core fields are all required by isEmptyValidation; the five custom fields below
     * are saved but may stay empty.
     */
    EditText editTextcardName, editTextcompanyName, editTextcoverageType, editTextmemberName, editTextmemberNumber, editTextGender, editTextdateOfIssue, editTextdateOfExpiry, editTextAddress;
    EditText editTextCustom1, editTextCustom2, editTextCustom3, editTextCustom4, editTextCustom5;

    /**
     * One instance is reused by every save path. addInsuranceDetails never sets its id, while
     * getAllInsuranceByID overwrites the id before update and delete, and each path rewrites all
     * text fields from the form.
     */
    private final Insurance insurance = new Insurance();


    /**
     * Set in onCreate, once the activity has its base context, and that call to getHelper() is
     * what first sets dbHelper. dbHelper is declared below without an initializer, so it keeps
     * that value until onDestroy calls releaseHelper().
     */
    private Dao<Insurance, Integer> insuranceDao;
    /**
     * Null until the first getHelper call and again after onDestroy releases it; the null check in
     * getHelper keeps the helper from being fetched twice.
     */
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only needs the context, so it can run before setContentView; this first getHelper
        // call opens the helper that onDestroy later releases.
        insuranceDao = getHelper().getInsuranceIntegerDao();
        setContentView(R.layout.activity_add_edit_insurance_detail);

        // These lookups must follow setContentView, since before it findViewById finds no views
        // and each field would be null.
        editTextcardName = (EditText) findViewById(R.id.editText_card_name);
        editTextcompanyName = (EditText) findViewById(R.id.editText_company_name);
        editTextcoverageType = (EditText) findViewById(R.id.editText_coverage_type);
        editTextmemberName = (EditText) findViewById(R.id.editText_member_name);
        editTextmemberNumber = (EditText) findViewById(R.id.editText_member_number);
        editTextGender = (EditText) findViewById(R.id.editText_gender);
        editTextdateOfIssue = (EditText) findViewById(R.id.editText_date_of_issue);
        editTextdateOfExpiry = (EditText) findViewById(R.id.editText_date_of_expiry);
        editTextAddress = (EditText) findViewById(R.id.editText_address);

        editTextCustom1 = (EditText) findViewById(R.id.editText_custom1);
        editTextCustom2 = (EditText) findViewById(R.id.editText_custom2);
        editTextCustom3 = (EditText) findViewById(R.id.editText_custom3);
        editTextCustom4 = (EditText) findViewById(R.id.editText_custom4);
        editTextCustom5 = (EditText) findViewById(R.id.editText_custom5);

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));

        // setStatusBarColor exists only from API 21, and the color is drawn only when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both sit behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(),R.color.canva_colorprimaryDark,null));
        }
        getSupportActionBar().setTitle(R.string.title_insurance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Keeps the keyboard hidden when the screen opens, even though a field may take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A non-null extra means edit mode. Only the displayed text comes from it; the record id
        // used for update and delete is read separately from the action_getid_insurance extra.
        if (getIntent().getSerializableExtra("action_get_insurance_detail") != null) {
            Insurance insurance_details = (Insurance) getIntent().getSerializableExtra("action_get_insurance_detail");
            editTextcardName.setText(insurance_details.cardName);
            editTextcompanyName.setText(insurance_details.companyName);
            editTextcoverageType.setText(insurance_details.coverageType);
            editTextmemberName.setText(insurance_details.memberName);
            editTextmemberNumber.setText(insurance_details.memberNumber);
            editTextGender.setText(insurance_details.gender);
            editTextdateOfIssue.setText(insurance_details.dateOfIssue);
            editTextdateOfExpiry.setText(insurance_details.dateOfExpiry);

            editTextAddress.setText(insurance_details.address);
            editTextCustom1.setText(insurance_details.custom1);
            editTextCustom2.setText(insurance_details.custom2);
            editTextCustom3.setText(insurance_details.custom3);
            editTextCustom4.setText(insurance_details.custom4);
            editTextCustom5.setText(insurance_details.custom5);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.wallet_menu, menu);

        // The same extra as in onCreate decides the mode; without it the items keep the visibility
        // set in the wallet_menu resource.
        if (getIntent().getSerializableExtra("action_get_insurance_detail") != null) {
            menu.findItem(R.id.done).setVisible(false);
            menu.findItem(R.id.edit).setVisible(true);
            menu.findItem(R.id.delete).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.done:
                // On failed validation the first empty field shows its error, nothing is saved and
                // the activity stays open.
                if (isEmptyValidation()) {
                    addInsuranceDetails();
                }
                return true;

            case R.id.edit:
                if (isEmptyValidation()) {
                    editInsuranceDetails();
                }
                return true;

            case R.id.delete:
                // Deletion skips validation: getAllInsuranceByID copies whatever the fields hold,
                // and ORMLite's delete matches the row by id.
                deleteInsuranceDetails();
                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Copies every field, the optional custom ones included, straight into the shared object; the
     * id is not set here.
     */
    private void addInsuranceDetails() {
        insurance.cardName = editTextcardName.getText().toString();
        insurance.companyName = editTextcompanyName.getText().toString();
        insurance.coverageType = editTextcoverageType.getText().toString();
        insurance.memberName = editTextmemberName.getText().toString();
        insurance.memberNumber = editTextmemberNumber.getText().toString();
        insurance.gender = editTextGender.getText().toString();
        insurance.dateOfIssue = editTextdateOfIssue.getText().toString();
        insurance.dateOfExpiry = editTextdateOfExpiry.getText().toString();

        insurance.address= editTextAddress.getText().toString();
        insurance.custom1= editTextCustom1.getText().toString();
        insurance.custom2= editTextCustom2.getText().toString();
        insurance.custom3= editTextCustom3.getText().toString();
        insurance.custom4= editTextCustom4.getText().toString();
        insurance.custom5= editTextCustom5.getText().toString();

        try {
            // If create throws SQLException the trace is printed and nothing else happens: the
            // form keeps its text, no result is set and the activity stays open for another try.
            insuranceDao.create(insurance);
            clearEditText();

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The caller can read this boolean to tell which action finished; edit and delete use
            // their own keys.
            intent.putExtra("action_add_insurance", true);
            setResult(RESULT_OK, intent);
            finish();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void editInsuranceDetails() {
        // Rebuilds the object with the id from the intent, so update matches the stored row by
        // that id; for example id 7 from the extra updates row 7 with the current form text.
        getAllInsuranceByID();

        try {
            insuranceDao.update(insurance);

            // Clearing, setting the result and finishing run only when the update succeeds.
            clearEditText();

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_edit_insurance", true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deleteInsuranceDetails() {
        AlertDialog.Builder alert_box = new AlertDialog.Builder(this);
        alert_box.setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The object is rebuilt only after the user confirms, so pressing no
                        // leaves both the database and the form untouched.
                        getAllInsuranceByID();

                        try {
                            insuranceDao.delete(insurance);

                            clearEditText();

                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("action_delete_insurance", true);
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

    /**
     * Empties all fourteen fields; each save path calls it after its DAO call succeeds and before
     * finish.
     */
    private void clearEditText() {
        editTextcardName.setText("");
        editTextcompanyName.setText("");
        editTextcoverageType.setText("");
        editTextmemberName.setText("");
        editTextmemberNumber.setText("");
        editTextGender.setText("");
        editTextdateOfIssue.setText("");
        editTextdateOfExpiry.setText("");

        editTextAddress.setText("");
        editTextCustom1.setText("");
        editTextCustom2.setText("");
        editTextCustom3.setText("");
        editTextCustom4.setText("");
        editTextCustom5.setText("");
    }

    private void getAllInsuranceByID() {
        Intent intent = getIntent();
        // The id comes only from this extra and defaults to 0 when it is absent; the text comes
        // from the form, so the user's current edits are what get stored.
        insurance.setId(intent.getIntExtra("action_getid_insurance", 0));
        insurance.setCardName(editTextcardName.getText().toString());
        insurance.setCompanyName(editTextcompanyName.getText().toString());
        insurance.setCoverageType(editTextcoverageType.getText().toString());
        insurance.setMemberName(editTextmemberName.getText().toString());
        insurance.setMemberNumber(editTextmemberNumber.getText().toString());
        insurance.setGender(editTextGender.getText().toString());
        insurance.setDateOfIssue(editTextdateOfIssue.getText().toString());
        insurance.setDateOfExpiry(editTextdateOfExpiry.getText().toString());

        insurance.setAddress(editTextAddress.getText().toString());
        insurance.setCustom1(editTextCustom1.getText().toString());
        insurance.setCustom2(editTextCustom2.getText().toString());
        insurance.setCustom3(editTextCustom3.getText().toString());
        insurance.setCustom4(editTextCustom4.getText().toString());
        insurance.setCustom5(editTextCustom5.getText().toString());
    }

    /**
     * Checks the nine core fields in screen order and stops at the first empty one, so only one
     * error shows at a time. For example, with card name filled and company name empty, company
     * name gets the error and focus and false is returned. Custom fields are never checked, and
     * text of only spaces counts as filled because isEmpty is used without trimming.
     */
    private boolean isEmptyValidation() {
        if (editTextcardName.getText().toString().isEmpty()) {
            editTextcardName.setError(getString(R.string.err_msg_cardName));
            editTextcardName.requestFocus();
            return false;
        } else if (editTextcompanyName.getText().toString().isEmpty()) {
            editTextcompanyName.setError(getString(R.string.err_msg_companyName));
            editTextcompanyName.requestFocus();
            return false;
        } else if (editTextcoverageType.getText().toString().isEmpty()) {
            editTextcoverageType.setError(getString(R.string.err_msg_coverageType));
            editTextcoverageType.requestFocus();
            return false;
        } else if (editTextmemberName.getText().toString().isEmpty()) {
            editTextmemberName.setError(getString(R.string.err_msg_memberName));
            editTextmemberName.requestFocus();
            return false;
        } else if (editTextmemberNumber.getText().toString().isEmpty()) {
            editTextmemberNumber.setError(getString(R.string.err_msg_memberNumber));
            editTextmemberNumber.requestFocus();
            return false;
        } else if (editTextGender.getText().toString().isEmpty()) {
            editTextGender.setError(getString(R.string.err_msg_sex));
            editTextGender.requestFocus();
            return false;
        } else if (editTextdateOfIssue.getText().toString().isEmpty()) {
            editTextdateOfIssue.setError(getString(R.string.err_msg_issuingDate));
            editTextdateOfIssue.requestFocus();
            return false;
        } else if (editTextdateOfExpiry.getText().toString().isEmpty()) {
            editTextdateOfExpiry.setError(getString(R.string.err_msg_expirationDate));
            editTextdateOfExpiry.requestFocus();
            return false;
        } else if (editTextAddress.getText().toString().isEmpty()) {
            editTextAddress.setError(getString(R.string.err_msg_address));
            editTextAddress.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Lazily gets the shared ORMLite helper. The first call comes from onCreate, where insuranceDao
     * is set, and each successful get must be matched by one releaseHelper().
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
        // The null check matches the release to the one successful get, and clearing the field
        // stops a second release.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through a user action such as the home button closes this screen and the
        // activities below it in the task with the same affinity, so the form is not left open in
        // the background.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, the whole affinity is finished before
        // super.onPause runs; otherwise pausing leaves the activity as it is.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
