/*
 * Shows a form of eighteen text fields for one bank account record and writes it through an
 * ORMLite DAO as an insert, an update or a delete. When the launching intent carries a BankAccount
 * under action_get_bank_account_detail, the form is prefilled and the menu hides Done and shows
 * Edit and Delete; otherwise Done inserts. Each write copies the field text into the shared
 * bankAccount object, runs the DAO call, and on success clears the form, returns RESULT_OK with a
 * boolean extra naming the action, and finishes. The database helper is obtained lazily in
 * onCreate and released in onDestroy, and the activity calls finishAffinity when the user leaves
 * it or when Utility.screenOnOff returns true on pause.
 */
package com.fenlavia.safefolder.vault.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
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
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.vault.walletModels.BankAccount;

import java.sql.SQLException;
import java.util.HashMap;

public class AddEditBankAccountDetailActivity extends BaseActivity {
    /**
     * This is set in onCreate, once the base context is attached.
     */
    private Dao<BankAccount, Integer> bankAccountDao;
    /**
     * One instance is reused by the add, edit and delete paths. Each path overwrites every string
     * field from the form before its DAO call, so values from an earlier attempt do not carry
     * over.
     */
    private final BankAccount bankAccount=new BankAccount();
    /**
     * One field per string column of BankAccount. Every one is bound in onCreate, so the other
     * methods assume they are non-null.
     */
    EditText
            editTextCustom5,editTextCustom4,editTextCustom3,editTextCustom2,editTextCustom1,editTextUrl,editTextPin2
            , editTextabaRoutingNumber,editTextswiftCode,editTextsortCode,editTextSurname,editTextmotherName,editTextEmail,editTextPin, editTextaccountType, editTextaccountHolder, editTextaccountNumber, editTextbankName;
    /**
     * Stays null until getHelper first runs. onDestroy uses the null check to release the helper
     * at most once per instance.
     */
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is fetched before setContentView. Every DAO call later in this class depends on
        // it having been set here.
        bankAccountDao = getHelper().getBankAccountIntegerDao();
        setContentView(R.layout.activity_add_edit_bank_account_details);

        editTextbankName=findViewById(R.id.editText_bank_name);
        editTextaccountNumber=findViewById(R.id.editText_account_number);
        editTextaccountHolder=findViewById(R.id.editText_account_holder);
        editTextaccountType=findViewById(R.id.editText_account_type);
        editTextPin=findViewById(R.id.editText_pin);
        editTextEmail=findViewById(R.id.editText_email);
        editTextmotherName=findViewById(R.id.editText_mother_name);
        editTextSurname=findViewById(R.id.editText_surname);
        editTextsortCode=findViewById(R.id.editText_sort_code);
        editTextswiftCode=findViewById(R.id.editText_swift_code);
        editTextabaRoutingNumber=findViewById(R.id.editText_aba_routing_number);
        editTextPin2=findViewById(R.id.editText_pin2);
        editTextUrl=findViewById(R.id.editText_url);
        editTextCustom1=findViewById(R.id.editText_custom1);
        editTextCustom2=findViewById(R.id.editText_custom2);
        editTextCustom3=findViewById(R.id.editText_custom3);
        editTextCustom4=findViewById(R.id.editText_custom4);
        editTextCustom5=findViewById(R.id.editText_custom5);

        //default Title bar colour on Activity
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));

        // status bar colour
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));

        }

        getSupportActionBar().setTitle(R.string.title_bankAccount);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //AvoidKeyboard at Start
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);



        // The record's ID is not taken from this object. Edit and delete read it from the separate
        // int extra action_getid_bank_account instead.
        if(getIntent().getSerializableExtra("action_get_bank_account_detail")!=null){
            BankAccount bd=(BankAccount) getIntent().getSerializableExtra("action_get_bank_account_detail");
            editTextbankName.setText(bd.bankName);
            editTextaccountNumber.setText(bd.accountNumber);
            editTextaccountHolder.setText(bd.accountHolder);
            editTextaccountType.setText(bd.accountType);
            editTextPin.setText(bd.pin);
            editTextEmail.setText(bd.email);
            editTextmotherName.setText(bd.motherName);
            editTextSurname.setText(bd.surname);
            editTextsortCode.setText(bd.sortCode);
            editTextswiftCode.setText(bd.swiftCode);
            editTextabaRoutingNumber.setText(bd.abaRoutingNumber);
            editTextPin2.setText(bd.pin2);
            editTextUrl.setText(bd.url);
            editTextCustom1.setText(bd.custom1);
            editTextCustom2.setText(bd.custom2);
            editTextCustom3.setText(bd.custom3);
            editTextCustom4.setText(bd.custom4);
            editTextCustom5.setText(bd.custom5);
        }
        // Runs on every onCreate, so a recreated activity builds the screen event again.
        createAnalyticsEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        // Uses the same extra check as onCreate, so the menu and the prefilled form always agree
        // on whether this is edit mode.
        if(getIntent().getSerializableExtra("action_get_bank_account_detail")!=null){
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
            case R.id.done:
                // Validation runs before any field is copied. If any required field fails, nothing
                // is written and the activity stays open with the error shown.
                if(isEmptyValidation())
                {
                    addBankAccountDetails();
                }
                return true;
            case R.id.edit:
                if(isEmptyValidation())
                {
                    editBankAccountDetails();
                }
                return true;
            // Delete skips validation and goes straight to a confirmation dialog, so a record can
            // be removed even if the form holds invalid text.
            case R.id.delete:

                deleteBankAccountDetails();
                return true;
            default:
                // Any other item, including the Up button enabled in onCreate, is passed to the
                // superclass.
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Copies the fields directly rather than through setters and never sets an ID, unlike
     * getAllBankAccountByID.
     */
    private void addBankAccountDetails() {

        bankAccount.bankName=editTextbankName.getText().toString();
        bankAccount.accountNumber=editTextaccountNumber.getText().toString();
        bankAccount.accountHolder=editTextaccountHolder.getText().toString();
        bankAccount.accountType=editTextaccountType.getText().toString();
        bankAccount.pin=editTextPin.getText().toString();
        bankAccount.email=editTextEmail.getText().toString();
        bankAccount.motherName=editTextmotherName.getText().toString();
        bankAccount.surname=editTextSurname.getText().toString();
        bankAccount.sortCode=editTextsortCode.getText().toString();
        bankAccount.swiftCode=editTextswiftCode.getText().toString();
        bankAccount.abaRoutingNumber=editTextabaRoutingNumber.getText().toString();
        bankAccount.pin2=editTextPin2.getText().toString();
        bankAccount.url=editTextUrl.getText().toString();
        bankAccount.custom1=editTextCustom1.getText().toString();
        bankAccount.custom2=editTextCustom2.getText().toString();
        bankAccount.custom3=editTextCustom3.getText().toString();
        bankAccount.custom4=editTextCustom4.getText().toString();
        bankAccount.custom5=editTextCustom5.getText().toString();
        try {
            // On an SQLException the stack trace is printed and the method returns. The form keeps
            // its text and the activity stays open, so the user can retry.
            bankAccountDao.create(bankAccount);
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The caller can tell which action finished from which boolean extra is present: add,
            // edit or delete.
            intent.putExtra("action_add_bank_account", true);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private void editBankAccountDetails(){

        // This must run before update because it sets the ID that ORMLite uses to find the row to
        // change.
        getAllBankAccountByID();
        try {
            // On an SQLException the form keeps its input and the activity stays open, as on
            // the add path.
            bankAccountDao.update(bankAccount);
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_edit_bank_account", true);
            setResult(Activity.RESULT_OK, intent);
            finish();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    private void deleteBankAccountDetails(){

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // This runs only after the user confirms. The object is filled from the intent
                    // ID and the current form before the delete call, so the delete targets the ID
                    // passed in by the caller.
                    public void onClick(DialogInterface dialog, int which) {

                        getAllBankAccountByID();
                        try {

                            bankAccountDao.delete(bankAccount);
                            clearEditText();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("action_delete_bank_account", true);
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing leaves the form and the stored record unchanged.
                dialog.dismiss();
            }
        }).show();


    }


    /**
     * This is called only after a DAO call succeeds and just before finish. It empties all
     * eighteen fields, including the five custom ones.
     */
    private void clearEditText() {

        editTextbankName.setText("");
        editTextaccountNumber.setText("");
        editTextaccountHolder.setText("");
        editTextaccountType.setText("");
        editTextPin.setText("");
        editTextEmail.setText("");
        editTextmotherName.setText("");
        editTextSurname.setText("");
        editTextsortCode.setText("");
        editTextswiftCode.setText("");
        editTextabaRoutingNumber.setText("");
        editTextPin2.setText("");
        editTextUrl.setText("");
        editTextCustom1.setText("");
        editTextCustom2.setText("");
        editTextCustom3.setText("");
        editTextCustom4.setText("");
        editTextCustom5.setText("");
    }

    /**
     * Fills bankAccount with the ID passed in the intent and the current field values.
     */
    private void getAllBankAccountByID() {
        Intent i = getIntent();
        // If the caller did not pass action_getid_bank_account, the ID becomes 0.
        bankAccount.setId(i.getIntExtra("action_getid_bank_account", 0));
        bankAccount.setBankName(editTextbankName.getText().toString());
        bankAccount.setAccountNumber(editTextaccountNumber.getText().toString());
        bankAccount.setAccountHolder(editTextaccountHolder.getText().toString());
        bankAccount.setAccountType(editTextaccountType.getText().toString());
        bankAccount.setPin(editTextPin.getText().toString());
        bankAccount.setEmail(editTextEmail.getText().toString());
        bankAccount.setMotherName(editTextmotherName.getText().toString());
        bankAccount.setSurname(editTextSurname.getText().toString());
        bankAccount.setSortCode(editTextsortCode.getText().toString());
        bankAccount.setSwiftCode(editTextswiftCode.getText().toString());
        bankAccount.setAbaRoutingNumber(editTextabaRoutingNumber.getText().toString());
        bankAccount.setPin2(editTextPin2.getText().toString());
        bankAccount.setUrl(editTextUrl.getText().toString());
        bankAccount.setCustom1(editTextCustom1.getText().toString());
        bankAccount.setCustom2(editTextCustom2.getText().toString());
        bankAccount.setCustom3(editTextCustom3.getText().toString());
        bankAccount.setCustom4(editTextCustom4.getText().toString());
        bankAccount.setCustom5(editTextCustom5.getText().toString());

    }

    /**
     * @return false and sets an error message if a required field is empty or invalid, else true
     */
    private boolean isEmptyValidation() {
        // The checks run in a fixed order and stop at the first failure. Only that one field gets
        // an error and focus; later fields are not checked until it is fixed.
        if (editTextbankName.getText().toString().isEmpty()) {//bank name
            editTextbankName.setError(getString(R.string.err_msg_bankName));
            editTextbankName.requestFocus();
            return false;
        }
        if (editTextaccountNumber.getText().toString().isEmpty()) {//accountNumber
            editTextaccountNumber.setError(getString(R.string.err_msg_accountNumber));
            editTextaccountNumber.requestFocus();
            return false;
        }
        if (editTextaccountHolder.getText().toString().isEmpty()) {//accountHolder
            editTextaccountHolder.setError(getString(R.string.err_msg_accountHolder));
            editTextaccountHolder.requestFocus();
            return false;
        }
        if (editTextaccountType.getText().toString().isEmpty()) {//accountType
            editTextaccountType.setError(getString(R.string.err_msg_accountType));
            editTextaccountType.requestFocus();
            return false;
        }
        if (editTextPin.getText().toString().isEmpty()) {//pin
            editTextPin.setError(getString(R.string.err_msg_pin));
            editTextPin.requestFocus();
            return false;
        }
        if (editTextEmail.getText().toString().isEmpty()) {//email
            editTextEmail.setError(getString(R.string.err_msg_email));
            editTextEmail.requestFocus();
            return false;
        }

        // String.matches tests the whole text against the pattern, so extra characters before or
        // after an otherwise valid email make it fail. For example, text with no @ fails here even
        // though it passed the empty check above.
        if (!editTextEmail.getText().toString().matches(Patterns.EMAIL_ADDRESS.toString())){
            editTextEmail.setError(getString(R.string.err_msg_email));
            editTextEmail.requestFocus();
            return false;
        }

        if (editTextmotherName.getText().toString().isEmpty()) {//motherName
            editTextmotherName.setError(getString(R.string.err_msg_motherName));
            editTextmotherName.requestFocus();
            return false;
        }
        // The URL is checked before the surname, so a blank URL is reported first even though its
        // field comes later in the list of fields.
        if (editTextUrl.getText().toString().isEmpty()) {//url
            editTextUrl.setError(getString(R.string.err_msg_url));
            editTextUrl.requestFocus();
            return false;
        }else{
            // WEB_URL accepts a web address, with or without a scheme and a path.
            if (!Patterns.WEB_URL.matcher(editTextUrl.getText().toString()).matches()) {
                editTextUrl.setError(getString(R.string.err_msg_url));
                editTextUrl.requestFocus();
                return false;
            }
        }
        // The five custom fields are never checked, so they may be left empty or hold any text.
        if (editTextSurname.getText().toString().isEmpty()) {//surname
            editTextSurname.setError(getString(R.string.err_msg_surname));
            editTextSurname.requestFocus();
            return false;
        }
        if (editTextsortCode.getText().toString().isEmpty()) {//sortCode
            editTextsortCode.setError(getString(R.string.err_msg_sortCode));
            editTextsortCode.requestFocus();
            return false;
        }
        if (editTextswiftCode.getText().toString().isEmpty()) {//swiftCode
            editTextswiftCode.setError(getString(R.string.err_msg_swiftCode));
            editTextswiftCode.requestFocus();
            return false;
        }
        if (editTextabaRoutingNumber.getText().toString().isEmpty()) {//abaRoutingNumber
            editTextabaRoutingNumber.setError(getString(R.string.err_msg_abaRoutingNumber));
            editTextabaRoutingNumber.requestFocus();
            return false;
        }
        if (editTextPin2.getText().toString().isEmpty()) {//pin2
            editTextPin2.setError(getString(R.string.err_msg_pin2));
            editTextPin2.requestFocus();
            return false;
        }
        return true;
    }

    private DatabaseHelper getHelper() {
        // OpenHelperManager counts each getHelper call. Caching the helper here means the single
        // releaseHelper in onDestroy balances the one acquisition.
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            // Releasing only when dbHelper is non-null keeps the count balanced even if getHelper
            // never ran.
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }

    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through a user action such as Home closes this activity and the ones below it in
        // the task that share its affinity.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, the task's activities with this affinity are
        // finished before the pause completes.
        if(Utility.screenOnOff(this)){
            finishAffinity();
        }
        super.onPause();
    }

    public void createAnalyticsEvent(){
        // Builds a Screen category event named after this activity with the single property
        // view=true. The model is then handed to the AnalyticsTrackerManager constructor.
        TrackerModel trackerModel=new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("AddEditBankAccountDetailActivity");
        HashMap<String,String> map = new HashMap<>();
        map.put("view","true");
        trackerModel.setEvent_properties(map);
        new AnalyticsTrackerManager(this,trackerModel);
    }
}
