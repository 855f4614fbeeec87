/*
 * Provides a form screen for adding, changing and removing one passport record through an ORMLite
 * DAO. When the launching intent carries a serialized Passport under "action_get_passport_detail",
 * the form is prefilled and the menu offers edit and delete instead of done; otherwise the screen
 * adds a new record. Each action copies the form text into one shared Passport object, writes it
 * through the DAO, returns RESULT_OK with a boolean extra naming the action, and finishes. The
 * database helper is acquired in onCreate and released in onDestroy, and leaving the screen
 * finishes the whole task affinity.
 */
package com.fenlavia.safefolder.vault.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.fenlavia.safefolder.vault.walletModels.Passport;

import java.sql.SQLException;

public class AddEditPassportDetailActivity extends BaseActivity {

    /**
     * The sixteen inputs are bound in onCreate and read by the add, edit and validation paths, so
     * any access before setContentView would find them null.
     */
    EditText editTextpassportCardNumber;
    EditText editTextgivenName;
    EditText editTextSurname;
    EditText editTextpassportNumber;
    EditText editTextdateOfIssue;
    EditText editTextdateOfExpiry;
    EditText editTextGender;
    EditText editTextdateOfBirth;
    EditText editTextplaceOfBirth;
    EditText editTextAuthority;
    EditText editTextType;
    EditText editTextCustom1;
    EditText editTextCustom2;
    EditText editTextCustom3;
    EditText editTextCustom4;
    EditText editTextCustom5;

    /**
     * One instance serves add, edit and delete alike; its contents are overwritten from the form
     * before every write, so values left from an earlier failed attempt do not survive into the
     * next one.
     */
    private final Passport passport = new Passport();

    /**
     * This is assigned in onCreate through getHelper(), which sets dbHelper, so onDestroy can
     * release the helper.
     */
    private Dao<Passport, Integer> passportDao;

    private DatabaseHelper dbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is fetched before the layout is set because only a Context is needed; getHelper
        // acquires the helper once per activity instance.
        passportDao = getHelper().getPassportIntegerDao();

        setContentView(R.layout.activity_add_edit_passport_detail);

        editTextpassportCardNumber = findViewById(R.id.editText_passport_card_number);
        editTextgivenName = findViewById(R.id.editText_given_name);
        editTextSurname = findViewById(R.id.editText_surname);
        editTextpassportNumber = findViewById(R.id.editText_passport_number);
        editTextdateOfIssue = findViewById(R.id.editText_date_of_issued);
        editTextdateOfExpiry = findViewById(R.id.editText_date_of_expiry);
        editTextGender = findViewById(R.id.editText_gender);
        editTextdateOfBirth = findViewById(R.id.editText_date_of_birth);
        editTextplaceOfBirth = findViewById(R.id.editText_place_of_birth);
        editTextAuthority = findViewById(R.id.editText_authority);
        editTextType = findViewById(R.id.editText_type);
        editTextCustom1 = findViewById(R.id.editText_custom1);
        editTextCustom2 = findViewById(R.id.editText_custom2);
        editTextCustom3 = findViewById(R.id.editText_custom3);
        editTextCustom4 = findViewById(R.id.editText_custom4);
        editTextCustom5 = findViewById(R.id.editText_custom5);

        // The toolbar background and title are styled in code, so the support action bar must
        // exist for this theme or these calls fail.
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // The status bar color API exists only from Lollipop on, and it has no effect unless
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }

        getSupportActionBar().setTitle(R.string.title_passportCard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the soft keyboard closed when the window first gains focus, even though the screen
        // is made of text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The presence of this extra is the only switch between edit mode and add mode;
        // onCreateOptionsMenu repeats the same test to pick the menu actions.
        if (getIntent().getSerializableExtra("action_get_passport_detail")!=null) {
            // This local shadows the member passport, so the passed record only fills the form and
            // the member object stays empty until a save rebuilds it.
            Passport passport = (Passport) getIntent().getSerializableExtra("action_get_passport_detail");
            editTextpassportCardNumber.setText(passport.passportCardNumber);
            editTextgivenName.setText(passport.givenName);
            editTextSurname.setText(passport.surname);
            editTextpassportNumber.setText(passport.passportNumber);
            editTextdateOfIssue.setText(passport.dateOfIssue);
            editTextdateOfExpiry.setText(passport.dateOfExpiry);
            editTextGender.setText(passport.gender);
            editTextdateOfBirth.setText(passport.dateOfBirth);
            editTextplaceOfBirth.setText(passport.placeOfBirth);
            editTextAuthority.setText(passport.authority);
            editTextType.setText(passport.type);
            editTextCustom1.setText(passport.custom1);
            editTextCustom2.setText(passport.custom2);
            editTextCustom3.setText(passport.custom3);
            editTextCustom4.setText(passport.custom4);
            editTextCustom5.setText(passport.custom5);
        }

    }

    /**
     * The same wallet menu is shared with other screens; it is adjusted here based on whether a
     * record was passed in.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu,menu);
        // In edit mode done is hidden and edit and delete are shown; in add mode each item keeps
        // the visibility it was inflated with.
        if (getIntent().getSerializableExtra("action_get_passport_detail")!=null){
            MenuItem item = menu.findItem(R.id.done);
            item.setVisible(false);
            item = menu.findItem(R.id.edit);
            item.setVisible(true);
            item = menu.findItem(R.id.delete);
            item.setVisible(true);
        }

        // Returning true makes the menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()){
            // Validation runs before both add and edit, so an empty required field stops the write
            // and leaves the activity open.
            case R.id.done :
                if(isEmptyValidation())
                    addPassportDetails();
                return true;
            case R.id.edit:
                if(isEmptyValidation())
                    editPassportDetails();
                return true;
            // Delete skips validation because it only needs the id; the confirmation dialog guards
            // it instead.
            case R.id.delete:
                deletePassportDetails();
                return true;
            default:
                // Items not handled here, such as the up button enabled in onCreate, fall through
                // to the superclass.
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Reads every input by direct field assignment and inserts a new row. The id is not set here,
     * so creation relies on how the Passport id column is defined.
     */
    private void addPassportDetails() {
        passport.passportCardNumber = editTextpassportCardNumber.getText().toString();
        passport.givenName = editTextgivenName.getText().toString();
        passport.surname = editTextSurname.getText().toString();
        passport.passportNumber = editTextpassportNumber.getText().toString();
        passport.dateOfIssue = editTextdateOfIssue.getText().toString();
        passport.dateOfExpiry = editTextdateOfExpiry.getText().toString();
        passport.gender = editTextGender.getText().toString();
        passport.dateOfBirth = editTextdateOfBirth.getText().toString();
        passport.placeOfBirth = editTextplaceOfBirth.getText().toString();
        passport.authority = editTextAuthority.getText().toString();
        passport.type = editTextType.getText().toString();
        passport.custom1 = editTextCustom1.getText().toString();
        passport.custom2 = editTextCustom2.getText().toString();
        passport.custom3 = editTextCustom3.getText().toString();
        passport.custom4 = editTextCustom4.getText().toString();
        passport.custom5 = editTextCustom5.getText().toString();

        try {
            // The activity closes only when create returns without an SQLException; on failure the
            // stack trace is printed, no result is set, and the typed text stays in the form.
            passportDao.create(passport);
            clearEditText();
            Intent intent = new Intent();
            // The result intent carries a boolean extra naming the action, so the caller can tell
            // add, edit and delete apart while all three return RESULT_OK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_add_passport",true);
            // setResult must come before finish for the caller to receive this intent.
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the member object from the form plus the id passed in the intent, then updates that
     * row. The result is set and the activity finishes only if the update succeeded.
     */
    private void editPassportDetails() {
        getAllPassportByID();
        try {
            // ORMLite update matches the row by the id set in getAllPassportByID, so the intent's
            // id extra decides which row changes.
            passportDao.update(passport);
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_edit_passport",true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation first; nothing is deleted until the positive button is pressed.
     */
    private void deletePassportDetails() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The object is rebuilt here so that it carries the id from the intent,
                        // which delete uses to find the row.
                        getAllPassportByID();
                        try {
                            // As with add and edit, an SQLException leaves the screen open with no
                            // result set.
                            passportDao.delete(passport);
                            clearEditText();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("action_delete_passport",true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Cancelling only closes the dialog; the record and the form are unchanged.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Empties all sixteen inputs. It runs just before finish on each successful write.
     */
    private void clearEditText() {
        editTextpassportCardNumber.setText("");
        editTextgivenName.setText("");
        editTextSurname.setText("");
        editTextpassportNumber.setText("");
        editTextdateOfIssue.setText("");
        editTextdateOfExpiry.setText("");
        editTextGender.setText("");
        editTextdateOfBirth.setText("");
        editTextplaceOfBirth.setText("");
        editTextAuthority.setText("");
        editTextType.setText("");
        editTextCustom1.setText("");
        editTextCustom2.setText("");
        editTextCustom3.setText("");
        editTextCustom4.setText("");
        editTextCustom5.setText("");
    }

    /**
     * Copies the form into the shared object through setters and sets the id from
     * "action_getid_passport", which reads as 0 when the extra is absent.
     */
    private void getAllPassportByID() {
        Intent i = getIntent();
        passport.setId(i.getIntExtra("action_getid_passport",0));
        passport.setPassportCardNumber(editTextpassportCardNumber.getText().toString());
        passport.setGivenName(editTextgivenName.getText().toString());
        passport.setSurname(editTextSurname.getText().toString());
        passport.setPassportNumber(editTextpassportNumber.getText().toString());
        passport.setDateOfIssue(editTextdateOfIssue.getText().toString());
        passport.setDateOfExpiry(editTextdateOfExpiry.getText().toString());
        passport.setGender(editTextGender.getText().toString());
        passport.setDateOfBirth(editTextdateOfBirth.getText().toString());
        passport.setPlaceOfBirth(editTextplaceOfBirth.getText().toString());
        passport.setAuthority(editTextAuthority.getText().toString());
        passport.setType(editTextType.getText().toString());
        passport.setCustom1(editTextCustom1.getText().toString());
        passport.setCustom2(editTextCustom2.getText().toString());
        passport.setCustom3(editTextCustom3.getText().toString());
        passport.setCustom4(editTextCustom4.getText().toString());
        passport.setCustom5(editTextCustom5.getText().toString());
    }

    /**
     * Checks the eleven required fields in form order and stops at the first empty one, so at most
     * one error is shown at a time. For example, with the card number filled but the given name
     * empty, the given name gets its error and focus, and surname and the later fields are not
     * checked. The five custom fields may be left empty.
     */
    private boolean isEmptyValidation() {

        if (editTextpassportCardNumber.getText().toString().isEmpty()) {
            editTextpassportCardNumber.setError(getString(R.string.err_msg_passportcardNumber));
            editTextpassportCardNumber.requestFocus();
            return false;
        }
        if (editTextgivenName.getText().toString().isEmpty()) {
            editTextgivenName.setError(getString(R.string.err_msg_givenName));
            editTextgivenName.requestFocus();
            return false;
        }
        if (editTextSurname.getText().toString().isEmpty()) {
            editTextSurname.setError(getString(R.string.err_msg_surname));
            editTextSurname.requestFocus();
            return false;
        }
        if (editTextpassportNumber.getText().toString().isEmpty()) {
            editTextpassportNumber.setError(getString(R.string.err_msg_passportNumber));
            editTextpassportNumber.requestFocus();
            return false;
        }
        if (editTextdateOfIssue.getText().toString().isEmpty()) {
            editTextdateOfIssue.setError(getString(R.string.err_msg_issuingDate));
            editTextdateOfIssue.requestFocus();
            return false;
        }
        if (editTextdateOfExpiry.getText().toString().isEmpty()) {
            editTextdateOfExpiry.setError(getString(R.string.err_msg_expirationDate));
            editTextdateOfExpiry.requestFocus();
            return false;
        }
        if (editTextGender.getText().toString().isEmpty()) {
            editTextGender.setError(getString(R.string.err_msg_sex));
            editTextGender.requestFocus();
            return false;
        }
        if (editTextdateOfBirth.getText().toString().isEmpty()) {
            editTextdateOfBirth.setError(getString(R.string.err_msg_dateOfBirth));
            editTextdateOfBirth.requestFocus();
            return false;
        }
        if (editTextplaceOfBirth.getText().toString().isEmpty()) {
            editTextplaceOfBirth.setError(getString(R.string.err_msg_placeOfBirth));
            editTextplaceOfBirth.requestFocus();
            return false;
        }
        if (editTextAuthority.getText().toString().isEmpty()) {
            editTextAuthority.setError(getString(R.string.err_msg_authority));
            editTextAuthority.requestFocus();
            return false;
        }
        if (editTextType.getText().toString().isEmpty()) {
            editTextType.setError(getString(R.string.err_msg_type));
            editTextType.requestFocus();
            return false;
        }

        // Reached only when every required field has at least one character; whitespace-only text
        // counts as filled.
        return true;

    }

    /**
     * Acquires the shared ORMLite helper at most once per instance, so the single releaseHelper
     * call in onDestroy balances the single getHelper call here.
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
        // Releasing only when a helper was acquired, then clearing the field, keeps the acquire
        // and release counts paired.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }
    /**
     * When the user leaves through something like the Home key, this activity and those below it
     * in the task with the same affinity are finished, so the form is not left open in the
     * background.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // If Utility.screenOnOff returns true for this activity, the whole affinity is finished
        // before the pause completes.
        if (Utility.screenOnOff(AddEditPassportDetailActivity.this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
