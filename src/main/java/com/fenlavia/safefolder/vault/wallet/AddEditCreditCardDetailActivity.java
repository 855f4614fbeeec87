/*
 * Lets the user add a credit card record, or view, change and delete one, through an ORMLite DAO.
 * onCreate gets the DAO from a lazily acquired database helper and binds sixteen text fields. When
 * the launching intent carries a serialized card, onCreate fills the fields and
 * onCreateOptionsMenu shows the edit and delete items. Save and edit first pass the empty-field
 * check. Each action then copies the fields into the shared creditCard object, runs create, update
 * or delete, and finishes with RESULT_OK and a boolean extra naming the action. onDestroy releases
 * the helper, and leaving the screen can end the whole affinity.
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
import com.fenlavia.safefolder.vault.walletModels.CreditCard;

import java.sql.SQLException;

public class AddEditCreditCardDetailActivity extends BaseActivity {
    /**
     * Null until getHelper first runs and again after onDestroy releases it. Because both places
     * check for null, each acquisition is matched by at most one release.
     */
    private DatabaseHelper dbHelper;

    /**
     * One instance is shared by add, edit and delete, and each fills it from the text fields
     * before its DAO call. The card read from the intent in onCreate goes into a local variable of
     * the same name, so it never lands in this field.
     */
    private final CreditCard creditCard = new CreditCard();
    /**
     * This is set in onCreate through getHelper(), which also sets dbHelper, so onDestroy
     * finds the helper set and releases it.
     */
    private Dao<CreditCard, Integer> creditCardDao;

    /**
     * Sixteen fields in all. isEmptyValidation checks only eleven of them, so the five custom
     * fields and any field it skips may be saved empty.
     */
    EditText editTextcardName, editTextcardNumber, editTextexpirationDate, editTextCvc, editTextissuingDate, editTextPin, editTextstartDate, editTextphoneNumber,
            editTextUrl, editTextUsername, editTextPasword, editTextCustom1, editTextCustom2, editTextCustom3, editTextCustom4, editTextCustom5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is fetched before the layout is set. Every menu action depends on it being
        // non-null.
        creditCardDao = getHelper().getCreditCardIntegerDao();
        setContentView(R.layout.activity_add_edit_credit_card_detail);

        editTextcardName=findViewById(R.id.editText_card_name);
        editTextcardNumber= findViewById(R.id.editText_card_number);
        editTextexpirationDate= findViewById(R.id.editText_expiration_date);
        editTextCvc= findViewById(R.id.editText_cvc);
        editTextissuingDate= findViewById(R.id.editText_issuing_date);
        editTextPin= findViewById(R.id.editText_pin);
        editTextstartDate= findViewById(R.id.editText_start_date);
        editTextphoneNumber= findViewById(R.id.editText_phone_number);
        editTextUrl= findViewById(R.id.editText_url);
        editTextUsername= findViewById(R.id.editText_user_name);
        editTextPasword= findViewById(R.id.editText_password);
        editTextCustom1= findViewById(R.id.editText_custom1);
        editTextCustom2= findViewById(R.id.editText_custom2);
        editTextCustom3= findViewById(R.id.editText_custom3);
        editTextCustom4= findViewById(R.id.editText_custom4);
        editTextCustom5= findViewById(R.id.editText_custom5);

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // setStatusBarColor exists only from API 21. Older devices keep the default status bar,
        // while the toolbar gradient above still applies.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null)); //status bar or the time bar at the top
        }

        getSupportActionBar().setTitle(R.string.title_creditCard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the keyboard closed even when a field gains focus at start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);     //prevent keyboard to open at activity start.


        // The presence of this extra marks view/edit mode and its absence marks a new card.
        // onCreateOptionsMenu tests the same key to choose its items, so both checks must keep the
        // key in step.
        if(getIntent().getSerializableExtra("action_get_credit_card_detail")!=null) {
            CreditCard creditCard=(CreditCard) getIntent().getSerializableExtra("action_get_credit_card_detail");
            editTextcardName.setText(creditCard.cardName);
            editTextcardNumber.setText(creditCard.cardNumber);
            editTextexpirationDate.setText(creditCard.expirationDate);
            editTextCvc.setText(creditCard.cvc);
            editTextissuingDate.setText(creditCard.issuingDate);
            editTextPin.setText(creditCard.pin);
            editTextstartDate.setText(creditCard.startDate);
            editTextphoneNumber.setText(creditCard.phoneNumber);
            editTextUrl.setText(creditCard.url);
            editTextUsername.setText(creditCard.username);
            editTextPasword.setText(creditCard.password);
            editTextCustom1.setText(creditCard.custom1);
            editTextCustom2.setText(creditCard.custom2);
            editTextCustom3.setText(creditCard.custom3);
            editTextCustom4.setText(creditCard.custom4);
            editTextCustom5.setText(creditCard.custom5);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_menu, menu);

        if(getIntent().getSerializableExtra("action_get_credit_card_detail")!=null) {
            // In edit mode the done item is hidden, so a second row cannot be created from an
            // existing card. The defaults for a new card come from the menu resource.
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
                // Add and edit run only when every required field passes. On failure the first
                // failing field shows its error and takes focus, and the activity stays open.
                if (isEmptyValidation()) {
                    addCreditCardDetails();
                }
                return true;
            case R.id.edit:
                if (isEmptyValidation()) {
                    editCreditCardDetails();
                }
                return true;
            case R.id.delete:
                // Delete skips validation, because the confirmation dialog and the id from the
                // intent are all it needs.
                deleteCreditCardDetails();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads all sixteen fields into creditCard directly and inserts a new row. No id is set here,
     * unlike the edit and delete paths.
     */
    private void addCreditCardDetails() {
        creditCard.cardName=editTextcardName.getText().toString();
        creditCard.cardNumber=editTextcardNumber.getText().toString();
        creditCard.expirationDate=editTextexpirationDate.getText().toString();
        creditCard.cvc=editTextCvc.getText().toString();
        creditCard.issuingDate=editTextissuingDate.getText().toString();
        creditCard.pin=editTextPin.getText().toString();
        creditCard.startDate=editTextstartDate.getText().toString();
        creditCard.phoneNumber=editTextphoneNumber.getText().toString();
        creditCard.url=editTextUrl.getText().toString();
        creditCard.username=editTextUsername.getText().toString();
        creditCard.password=editTextPasword.getText().toString();
        creditCard.custom1=editTextCustom1.getText().toString();
        creditCard.custom2=editTextCustom2.getText().toString();
        creditCard.custom3=editTextCustom3.getText().toString();
        creditCard.custom4=editTextCustom4.getText().toString();
        creditCard.custom5=editTextCustom5.getText().toString();

        // If create throws SQLException, only the stack trace is printed. No result is set and the
        // activity stays open with its input intact, so the user can try again.
        try {
            creditCardDao.create(creditCard);
            clearEditText();
            Intent intent=new Intent();
            // The result intent carries a boolean extra under an action-specific key. A caller can
            // then tell an add from an edit or a delete even though all three return RESULT_OK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_add_credit_card",true);
            setResult(RESULT_OK,intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    private void editCreditCardDetails() {
        // Loads the id from the intent and the current field text into creditCard. update matches
        // the row by that id.
        getAllCreditCardByID();
        try {
            creditCardDao.update(creditCard);
        } catch (SQLException e) {
            e.printStackTrace();
            // Returning on failure keeps the screen open and sets no result, so the caller never
            // receives a false success.
            return;
        }

        clearEditText();
        Intent intent=new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("action_edit_credit_card",true);
        setResult(RESULT_OK,intent);
        finish();

    }

    /**
     * Nothing is deleted until the user confirms. Choosing no just dismisses the dialog and leaves
     * the card and screen unchanged.
     */
    private void deleteCreditCardDetails() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The row to delete is matched by the id from the intent. The field values
                        // copied along with it do not affect which row is removed.
                        getAllCreditCardByID();
                        try {
                            creditCardDao.delete(creditCard);
                        } catch (SQLException e) {
                            e.printStackTrace();
                            return;
                        }

                        clearEditText();
                        Intent intent=new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent.putExtra("action_delete_credit_card",true);
                        setResult(RESULT_OK,intent);
                        finish();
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
        editTextcardName.setText("");
        editTextcardNumber.setText("");
        editTextexpirationDate.setText("");
        editTextCvc.setText("");
        editTextissuingDate.setText("");
        editTextPin.setText("");
        editTextstartDate.setText("");
        editTextphoneNumber.setText("");
        editTextUrl.setText("");
        editTextUsername.setText("");
        editTextPasword.setText("");
        editTextCustom1.setText("");
        editTextCustom2.setText("");
        editTextCustom3.setText("");
        editTextCustom4.setText("");
        editTextCustom5.setText("");
    }
    /**
     * Sets creditCard's id from the intent extra, then copies every field through the setters. If
     * the extra is missing, the id defaults to 0, so update or delete would target the row with id
     * 0.
     */
    private void getAllCreditCardByID() {
        Intent intent=getIntent();
        creditCard.setId(intent.getIntExtra("action_getid_credit_card", 0));

        creditCard.setCardName(editTextcardName.getText().toString());
        creditCard.setCardNumber(editTextcardNumber.getText().toString());
        creditCard.setExpirationDate(editTextexpirationDate.getText().toString());
        creditCard.setCvc(editTextCvc.getText().toString());
        creditCard.setIssuingDate(editTextissuingDate.getText().toString());
        creditCard.setPin(editTextPin.getText().toString());
        creditCard.setStartDate(editTextstartDate.getText().toString());
        creditCard.setPhoneNumber(editTextphoneNumber.getText().toString());
        creditCard.setUrl(editTextUrl.getText().toString());
        creditCard.setUsername(editTextUsername.getText().toString());
        creditCard.setPassword(editTextPasword.getText().toString());
        creditCard.setCustom1(editTextCustom1.getText().toString());
        creditCard.setCustom2(editTextCustom2.getText().toString());
        creditCard.setCustom3(editTextCustom3.getText().toString());
        creditCard.setCustom4(editTextCustom4.getText().toString());
        creditCard.setCustom5(editTextCustom5.getText().toString());


    }
    /**
     * Checks fields in a fixed order and stops at the first failure: card name, number,
     * expiration, CVC, issuing date, PIN, start date, URL, phone, username, then password. For
     * example, with an empty CVC and an empty PIN, only the CVC gets an error and focus. The PIN
     * error shows on the next attempt.
     */
    private boolean isEmptyValidation() {
        if(editTextcardName.getText().toString().isEmpty()) {
            editTextcardName.setError(getString(R.string.err_msg_cardName));
            editTextcardName.requestFocus();
            return false;
        } else if (editTextcardNumber.getText().toString().isEmpty()) {
            editTextcardNumber.setError(getString(R.string.err_msg_cardNumber));
            editTextcardNumber.requestFocus();
            return false;
        } else if (editTextexpirationDate.getText().toString().isEmpty()) {
            editTextexpirationDate.setError(getString(R.string.err_msg_expirationDate));
            editTextexpirationDate.requestFocus();
            return false;
        } else if (editTextCvc.getText().toString().isEmpty()) {
            editTextCvc.setError(getString(R.string.err_msg_cvc));
            editTextCvc.requestFocus();
            return false;
        } else if (editTextissuingDate.getText().toString().isEmpty()) {
            editTextissuingDate.setError(getString(R.string.err_msg_issuingDate));
            editTextissuingDate.requestFocus();
            return false;
        } else if (editTextPin.getText().toString().isEmpty()) {
            editTextPin.setError(getString(R.string.err_msg_pin));
            editTextPin.requestFocus();
            return false;
        } else if (editTextstartDate.getText().toString().isEmpty()) {
            editTextstartDate.setError(getString(R.string.err_msg_startDate));
            editTextstartDate.requestFocus();
            return false;
        }
        else if (editTextUrl.getText().toString().isEmpty()) {
            editTextUrl.setError(getString(R.string.err_msg_url));
            editTextUrl.requestFocus();
            return false;
        }
        else if(!Patterns.WEB_URL.matcher(editTextUrl.getText().toString()).matches()){
            editTextUrl.setError(getString(R.string.err_msg_url));
            editTextUrl.requestFocus();
            return false;
        } else if (editTextphoneNumber.getText().toString().isEmpty()) {
            editTextphoneNumber.setError(getString(R.string.err_msg_phoneNumber));
            editTextphoneNumber.requestFocus();
            return false;
        } else if (editTextUsername.getText().toString().isEmpty()) {
            editTextUsername.setError(getString(R.string.err_msg_username));
            editTextUsername.requestFocus();
            return false;
        } else if (editTextPasword.getText().toString().isEmpty()) {
            editTextPasword.setError(getString(R.string.err_msg_password));
            editTextPasword.requestFocus();
            return false;
        }
        return true;
    }
    /**
     * Acquires the helper from OpenHelperManager only on first use and caches it. Repeated calls
     * then never add an extra acquisition that onDestroy would not release.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return  dbHelper;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases only if a helper was acquired, and clears the reference so a second call cannot
        // release twice.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Finishing the affinity when the user leaves, for example by pressing Home, closes this
        // screen and the activities below it with the same affinity in the task. Coming back then
        // cannot land directly on this card.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, the same affinity-wide finish runs on every
        // pause. It runs before super.onPause.
        if(Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

}
