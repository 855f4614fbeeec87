/*
 * Shows a form for one business info record that either adds a new row or, when opened with a
 * record in its intent, edits or deletes that row through an OrmLite DAO. onCreate gets the DAO,
 * binds the twelve EditTexts and, if the serializable info extra is present, fills them from it.
 * onCreateOptionsMenu tests the same extra to show edit and delete instead of done. Each write
 * path validates the form, copies the texts into the one shared BusinessInfo, writes it, clears
 * the form and finishes with RESULT_OK and a boolean extra naming the action. Edit and delete take
 * the row id from a separate int extra, and the helper is released in onDestroy.
 */
package com.fenlavia.safefolder.vault.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.fenlavia.safefolder.vault.walletModels.BusinessInfo;

import java.sql.SQLException;

public class AddEditBusinessInfoDetailActivity extends BaseActivity {
    /**
     * Cached by getHelper and released and set back to null in onDestroy; null means no helper is
     * currently held.
     */
    private DatabaseHelper dbHelper;
    /**
     * One record shared by add, edit and delete; each path overwrites its text fields from the
     * form just before writing, and add leaves its id untouched.
     */
    private final BusinessInfo businessInfo = new BusinessInfo();
    /**
     * This field is assigned in onCreate, once the base context is attached. So getHelper() is
     * first called there, and this one DAO serves every insert, update and delete.
     */
    private Dao<BusinessInfo, Integer> businessInfoDao;

    /**
     * Bound in onCreate right after setContentView; every other method reads or clears these, so
     * none of them may run before onCreate.
     */
    EditText editTextcompanyName,
            editTextBusinessStatus,
            editTextEstablishedDate,
            editTextMediaResponse,
            editTextProductRating,
            editTextRating,
            editTextRewards,
            editTextCustom1,
            editTextCustom2,
            editTextCustom3,
            editTextCustom4,
            editTextCustom5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        businessInfoDao = getHelper().getBusinessInfoIntegerDao();
        setContentView(R.layout.activity_add_edit_business_info_detail);


        //initialize byID
        editTextcompanyName = findViewById(R.id.editText_company_name);
        editTextBusinessStatus = findViewById(R.id.editText_business_status);
        editTextEstablishedDate = findViewById(R.id.editText_established_date);
        editTextMediaResponse = findViewById(R.id.editText_media_response);
        editTextProductRating = findViewById(R.id.editText_product_rating);
        editTextRating = findViewById(R.id.editText_rating);
        editTextRewards = findViewById(R.id.editText_rewards);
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
        getSupportActionBar().setTitle(R.string.title_businessInfo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Keeps the soft keyboard hidden when the form opens, even if a field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The serializable info extra decides the mode: present means an existing record to view,
        // edit or delete, absent means a blank form for a new one. onCreateOptionsMenu tests the
        // same key, so both must stay in step.
        if (getIntent().getSerializableExtra("action_get_business_info_detail") != null) {

            // This local shadows the field of the same name; it only fills the form, and the field
            // is later filled from the form text instead.
            BusinessInfo businessInfo = (BusinessInfo) getIntent().getSerializableExtra("action_get_business_info_detail");

            editTextcompanyName.setText(businessInfo.companyName);
            editTextBusinessStatus.setText(businessInfo.businessStatus);
            editTextEstablishedDate.setText(businessInfo.establishedDate);
            editTextMediaResponse.setText(businessInfo.mediaResponse);
            editTextProductRating.setText(businessInfo.productRating);
            editTextRating.setText(businessInfo.rating);
            editTextRewards.setText(businessInfo.rewards);
            editTextCustom1.setText(businessInfo.custom1);
            editTextCustom2.setText(businessInfo.custom2);
            editTextCustom3.setText(businessInfo.custom3);
            editTextCustom4.setText(businessInfo.custom4);
            editTextCustom5.setText(businessInfo.custom5);

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        // Same test as in onCreate: for an existing record done is hidden and edit and delete are
        // shown; for a new one the menu keeps the visibility the wallet_menu resource gives it.
        if (getIntent().getSerializableExtra("action_get_business_info_detail") != null) {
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
                    addBusinessInfoDetails();
                }

                break;
            }

            case R.id.edit: {

                if (isEmptyValidation()) {
                    editBusinessInfoDetails();
                }


                break;
            }

            case R.id.delete: {
                deleteBusinessInfoDetails();
                break;

            }

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;

    }

    //add values at database
    private void addBusinessInfoDetails() {

        // Fields are assigned directly rather than through setters, and the id is not set, so
        // create receives whatever id the object was constructed with.
        businessInfo.companyName = editTextcompanyName.getText().toString();
        businessInfo.businessStatus = editTextBusinessStatus.getText().toString();
        businessInfo.establishedDate = editTextEstablishedDate.getText().toString();
        businessInfo.mediaResponse = editTextMediaResponse.getText().toString();
        businessInfo.productRating = editTextProductRating.getText().toString();
        businessInfo.rating = editTextRating.getText().toString();
        businessInfo.rewards = editTextRewards.getText().toString();
        businessInfo.custom1 = editTextCustom1.getText().toString();
        businessInfo.custom2 = editTextCustom2.getText().toString();
        businessInfo.custom3 = editTextCustom3.getText().toString();
        businessInfo.custom4 = editTextCustom4.getText().toString();
        businessInfo.custom5 = editTextCustom5.getText().toString();

        try {
            //This is the way to insert single data at database
            businessInfoDao.create(businessInfo);
            // Runs only after create succeeds; on SQLException the stack trace is printed and the
            // form stays open with its text, so the user can try again.
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The caller reads this boolean from the result to tell which action finished; edit
            // and delete put their own keys.
            intent.putExtra("action_add_business_info", true);
            setResult(RESULT_OK, intent);
            finish();


        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //edit values at database
    private void editBusinessInfoDetails() {

        // Copies the form into the shared record and sets its id from the int extra, so update
        // writes the form text to that row.
        getAllBusinessInfoByID();
        try {
            //This is the way to upadte the particular data at database
            businessInfoDao.update(businessInfo);

            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_edit_business_info", true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    //delete values at database
    private void deleteBusinessInfoDetails() {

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
                        getAllBusinessInfoByID();

                        try {
                            //This is the way to delete the particular data at database
                            businessInfoDao.delete(businessInfo);
                            clearEditText();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("action_delete_business_info", true);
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
        editTextcompanyName.setText("");
        editTextBusinessStatus.setText("");
        editTextEstablishedDate.setText("");
        editTextMediaResponse.setText("");
        editTextProductRating.setText("");
        editTextRating.setText("");
        editTextRewards.setText("");
        editTextCustom1.setText("");
        editTextCustom2.setText("");
        editTextCustom3.setText("");
        editTextCustom4.setText("");
        editTextCustom5.setText("");

    }

    //get values according particular id
    private void getAllBusinessInfoByID() {

        final Intent intent = getIntent();
        // If the id extra is missing the default 0 is used, so update or delete then targets id 0;
        // callers must send the row id under this key along with the info extra.
        businessInfo.setId(intent.getIntExtra("action_getid_business_info", 0));
        businessInfo.setCompanyName(editTextcompanyName.getText().toString());
        businessInfo.setBusinessStatus(editTextBusinessStatus.getText().toString());
        businessInfo.setEstablishedDate(editTextEstablishedDate.getText().toString());
        businessInfo.setMediaResponse(editTextMediaResponse.getText().toString());
        businessInfo.setProductRating(editTextProductRating.getText().toString());
        businessInfo.setRating(editTextRating.getText().toString());
        businessInfo.setRewards(editTextRewards.getText().toString());
        businessInfo.setCustom1(editTextCustom1.getText().toString());
        businessInfo.setCustom2(editTextCustom2.getText().toString());
        businessInfo.setCustom3(editTextCustom3.getText().toString());
        businessInfo.setCustom4(editTextCustom4.getText().toString());
        businessInfo.setCustom5(editTextCustom5.getText().toString());

    }

    //this is the function of EditText validations
    private boolean isEmptyValidation() {

        // Checks run in form order and return at the first failure, so only one field shows an
        // error at a time: with an empty company name and empty rewards, only company name is
        // flagged. Only emptiness is tested, so a date or rating in any format passes, and the
        // five custom fields are never checked.
        if (editTextcompanyName.getText().toString().isEmpty()) {
            //Company name can't be empty
            editTextcompanyName.setError(getString(R.string.err_msg_companyName));
            editTextcompanyName.requestFocus();
            return false;
        }

        if (editTextBusinessStatus.getText().toString().isEmpty()) {
            //Business status can't be empty
            editTextBusinessStatus.setError(getString(R.string.err_msg_businessStatus));
            editTextBusinessStatus.requestFocus();
            return false;
        }

        if (editTextEstablishedDate.getText().toString().isEmpty()) {
            //Established date can't be empty
            editTextEstablishedDate.setError(getString(R.string.err_msg_establishedDate));
            editTextEstablishedDate.requestFocus();
            return false;

        }

        if (editTextMediaResponse.getText().toString().isEmpty()) {
            //Media response can't be empty
            editTextMediaResponse.setError(getString(R.string.err_msg_mediaResponse));
            editTextMediaResponse.requestFocus();
            return false;

        }

        if (editTextProductRating.getText().toString().isEmpty()) {
            //Product rating can't be empty
            editTextProductRating.setError(getString(R.string.err_msg_productRating));
            editTextProductRating.requestFocus();
            return false;

        }

        if (editTextRating.getText().toString().isEmpty()) {
            //Rating can't be empty
            editTextRating.setError(getString(R.string.err_msg_rating));
            editTextRating.requestFocus();
            return false;

        }

        if (editTextRewards.getText().toString().isEmpty()) {
            //Rewards can't be empty
            editTextRewards.setError(getString(R.string.err_msg_rewards));
            editTextRewards.requestFocus();
            return false;

        }

        // Reached only when all seven checked fields hold at least one character.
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
