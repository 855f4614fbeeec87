/*
 * Collects the details of one ATM card through a form and adds, updates or deletes that card in
 * the database through an ORMLite DAO. If the launching intent carries an ATM under
 * "action_get_atm_detail", the form is filled from it and the menu switches to edit and delete;
 * otherwise it saves a new record. Add and edit both run the same empty-field validation first.
 * After each successful write, the activity clears the form, returns RESULT_OK with a boolean
 * extra naming the action, and finishes. Menu-item tips are shown through MaterialShowcaseView,
 * and a screen-view analytics event is sent on creation.
 */
package com.fenlavia.safefolder.vault.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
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
import com.fenlavia.safefolder.vault.walletModels.ATM;

import java.sql.SQLException;
import java.util.HashMap;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class AddEditAtmDetailsActivity extends BaseActivity {

    private EditText card_name;
    private EditText bank_name;
    private EditText pin;
    private EditText holder_name;
    private EditText card_number;
    private EditText account_number;
    private EditText phone_number;
    private EditText url;
    private EditText custom1;
    private EditText custom2;
    private EditText custom3;
    private EditText custom4;
    private EditText custom5;

    /**
     * Add, edit and delete all fill and write this one ATM instance; add sets its fields directly,
     * while edit and delete go through getAllAtmByID, which also sets its id.
     */
    private final ATM ATM = new ATM();
    /**
     * This is assigned in onCreate, once a base context exists, and it opens the helper through
     * getHelper(), which onDestroy later releases.
     */
    private Dao<ATM, Integer> atmDao;
    /**
     * Stays null until getHelper first opens it and is set back to null in onDestroy, so the
     * helper is released at most once.
     */
    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is fetched before the layout is set, so the database helper is open before any
        // menu action can reach atmDao.
        atmDao = getHelper().getAtmIntegerDao();
        setContentView(R.layout.activity_add_edit_atm_details);

        card_name = (EditText) findViewById(R.id.editText_cardname);
        bank_name = (EditText) findViewById(R.id.editText_bankname);
        pin = (EditText) findViewById(R.id.editText_pin);
        holder_name = (EditText) findViewById(R.id.editText_holdername);
        card_number = (EditText) findViewById(R.id.editText_cardnumber);
        account_number = (EditText) findViewById(R.id.editText_accountnumber);
        phone_number = (EditText) findViewById(R.id.editText_phonenumber);
        url = (EditText) findViewById(R.id.editText_url);
        custom1 = (EditText) findViewById(R.id.editText_custom1);
        custom2 = (EditText) findViewById(R.id.editText_custom2);
        custom3 = (EditText) findViewById(R.id.editText_custom3);
        custom4 = (EditText) findViewById(R.id.editText_custom4);
        custom5 = (EditText) findViewById(R.id.editText_custom5);

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // setStatusBarColor exists only from API 21 onward, and the system-bar background flag
        // must be set for that color to be drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.title_atm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Keeps the soft keyboard hidden when the window gains focus, so the form opens without
        // the keyboard covering it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The presence of this serializable extra is the only test for edit mode;
        // onCreateOptionsMenu repeats the same test to choose which menu items to show.
        if (getIntent().getSerializableExtra("action_get_atm_detail") != null) {
            ATM atm = (ATM) getIntent().getSerializableExtra("action_get_atm_detail");
            card_name.setText(atm.cardName);
            bank_name.setText(atm.bankName);
            pin.setText(atm.pin);
            holder_name.setText(atm.holderName);
            card_number.setText(atm.cardNumber);
            account_number.setText(atm.accountNumber);
            phone_number.setText(atm.phoneNumber);
            url.setText(atm.url);
            custom1.setText(atm.custom1);
            custom2.setText(atm.custom2);
            custom3.setText(atm.custom3);
            custom4.setText(atm.custom4);
            custom5.setText(atm.custom5);
        }
        createAnalyticsEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds item to the action bar
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        // In edit mode, done is hidden and edit and delete are shown; in add mode, the visibility
        // set in the menu resource is left unchanged.
        if (getIntent().getSerializableExtra("action_get_atm_detail") != null) {
            presentShowCaseViewSequence();
            menu.findItem(R.id.done).setVisible(false);
            menu.findItem(R.id.edit).setVisible(true);
            menu.findItem(R.id.delete).setVisible(true);
        } else {
            // In add mode, only the done item is highlighted, after 1000 ms.
            presentShowcaseView(1000);
        }
        return true;
    }

    private void presentShowcaseView(int withDelay) {
        // The target view is looked up in a posted task, which runs after onCreateOptionsMenu
        // returns, so the menu has had a chance to create its action views first.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View menuItem = findViewById(R.id.done);
                // singleUse ties this tip to the id "sequence_11", so the library shows it once
                // and then skips it on later visits.
                new MaterialShowcaseView.Builder(AddEditAtmDetailsActivity.this)
                        .setTarget(menuItem)
                        .setContentText("Click \"\u2714\" icon to save your ATM card detail.")
                        .setDelay(withDelay)
                        .setDismissOnTouch()
                        .setMaskColour(ResourcesCompat.getColor(getResources(), R.color.color_light_black, null))
                        .singleUse("sequence_11")
                        .show();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                // Both save paths write only when every required field passes isEmptyValidation;
                // otherwise the first failing field shows its error and nothing is written.
                if (isEmptyValidation()) addAtmDetails();
                return true;
            case R.id.edit:
                if (isEmptyValidation()) editAtmDetails();
                return true;
            case R.id.delete:
                deleteAtmDetails();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void presentShowCaseViewSequence() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(500); // half second between each showcase view

                // The id "sequence_12" makes the edit and delete tips a single-use sequence, kept
                // separate from the add-mode tip's id.
                MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(AddEditAtmDetailsActivity.this, "sequence_12");

                sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
                    @Override
                    public void onShow(MaterialShowcaseView itemView, int position) {
                    }
                });
                sequence.setConfig(config);

                View menuItem = findViewById(R.id.edit);
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(AddEditAtmDetailsActivity.this)
                        .setTarget(menuItem)
                        .setContentText("You can edit your details by tapping this icon.")
                        .setMaskColour(ResourcesCompat.getColor(getResources(), R.color.color_light_black, null))
                        .setDismissOnTouch()
                        .build());

                View menuItem1 = findViewById(R.id.delete);
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(AddEditAtmDetailsActivity.this)
                        .setTarget(menuItem1)
                        .setContentText("You can permanently delete your detail by tapping this icon.")
                        .setMaskColour(ResourcesCompat.getColor(getResources(), R.color.color_light_black, null))
                        .setDismissOnTouch()
                        .build());

                sequence.start();
            }
        });
    }

    /**
     * Copies every field, including the five custom fields that validation does not require, into
     * the shared ATM and inserts it as a new row.
     */
    private void addAtmDetails() {
        ATM.cardName = card_name.getText().toString();
        ATM.bankName = bank_name.getText().toString();
        ATM.pin = pin.getText().toString();
        ATM.holderName = holder_name.getText().toString();
        ATM.cardNumber = card_number.getText().toString();
        ATM.accountNumber = account_number.getText().toString();
        ATM.phoneNumber = phone_number.getText().toString();
        ATM.url = url.getText().toString();
        ATM.custom1 = custom1.getText().toString();
        ATM.custom2 = custom2.getText().toString();
        ATM.custom3 = custom3.getText().toString();
        ATM.custom4 = custom4.getText().toString();
        ATM.custom5 = custom5.getText().toString();

        // If the write throws SQLException, the stack trace is printed, no result is set, and the
        // activity stays open with the form still filled in.
        try {
            atmDao.create(ATM);
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra("action_add_atm", true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * getAllAtmByID must run first, because update finds the row by the id it copies from the
     * intent.
     */
    private void editAtmDetails() {
        getAllAtmByID();
        try {
            atmDao.update(ATM);
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            intent.putExtra("action_edit_atm", true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is deleted until the user confirms; the negative button only closes the dialog.
     */
    private void deleteAtmDetails() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete uses the id from the intent, and the form values copied here
                        // play no part in choosing the row.
                        getAllAtmByID();
                        try {
                            atmDao.delete(ATM);
                            clearEditText();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            intent.putExtra("action_delete_atm", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Loads the shared ATM from the intent's id and the current form text through setters, so edit
     * and delete act on the record that the caller passed in.
     */
    private void getAllAtmByID() {
        Intent intent = getIntent();
        // If the caller did not supply "action_getid_atm", the id falls back to 0.
        ATM.setId(intent.getIntExtra("action_getid_atm", 0));
        ATM.setCardName(card_name.getText().toString());
        ATM.setBankName(bank_name.getText().toString());
        ATM.setPin(pin.getText().toString());
        ATM.setHolderName(holder_name.getText().toString());
        ATM.setCardNumber(card_number.getText().toString());
        ATM.setAccountNumber(account_number.getText().toString());
        ATM.setPhoneNumber(phone_number.getText().toString());
        ATM.setUrl(url.getText().toString());
        ATM.setCustom1(custom1.getText().toString());
        ATM.setCustom2(custom2.getText().toString());
        ATM.setCustom3(custom3.getText().toString());
        ATM.setCustom4(custom4.getText().toString());
        ATM.setCustom5(custom5.getText().toString());
    }

    private void clearEditText() {
        card_name.setText("");
        bank_name.setText("");
        pin.setText("");
        holder_name.setText("");
        card_number.setText("");
        account_number.setText("");
        phone_number.setText("");
        url.setText("");
        custom1.setText("");
        custom2.setText("");
        custom3.setText("");
        custom4.setText("");
        custom5.setText("");
    }

    /**
     * Fields are checked in form order and only the first failure is reported. For example, with a
     * card name filled in and the bank name empty, only bank_name gets the error and focus, and
     * the fields after it are not checked. The custom fields are never checked.
     */
    private boolean isEmptyValidation() {
        if (card_name.getText().toString().isEmpty()) {
            card_name.setError(getString(R.string.err_msg_cardName));
            card_name.requestFocus();
            return false;
        } else if (bank_name.getText().toString().isEmpty()) {
            bank_name.setError(getString(R.string.err_msg_bankName));
            bank_name.requestFocus();
            return false;
        } else if (pin.getText().toString().isEmpty()) {
            pin.setError(getString(R.string.err_msg_pin));
            pin.requestFocus();
            return false;
        } else if (holder_name.getText().toString().isEmpty()) {
            holder_name.setError(getString(R.string.err_msg_holderName));
            holder_name.requestFocus();
            return false;
        } else if (card_number.getText().toString().isEmpty()) {
            card_number.setError(getString(R.string.err_msg_cardNumber));
            card_number.requestFocus();
            return false;
        } else if (account_number.getText().toString().isEmpty()) {
            account_number.setError(getString(R.string.err_msg_accountNumber));
            account_number.requestFocus();
            return false;
        } else if (phone_number.getText().toString().isEmpty()) {
            phone_number.setError(getString(R.string.err_msg_phoneNumber));
            phone_number.requestFocus();
            return false;
        } else if (url.getText().toString().isEmpty()) {
            url.setError(getString(R.string.err_msg_url));
            url.requestFocus();
            return false;
        } else if (!Patterns.WEB_URL.matcher(url.getText().toString()).matches()) {
            url.setError(getString(R.string.err_msg_url));
            url.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the helper lazily and caches it, so repeated calls in one activity take only one
     * ORMLite reference that onDestroy can release.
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
        // Releasing only when a helper was obtained keeps ORMLite's count of open helpers balanced
        // with the single getHelper acquisition.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // When the user leaves the app, for example by pressing Home, this activity and those
        // below it in the same task are finished.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // Whether to finish the task on pause depends only on what Utility.screenOnOff returns;
        // the call runs before super.onPause.
        if (Utility.screenOnOff(this))
            finishAffinity();
        super.onPause();
    }

    /**
     * Builds a "Screen" category event named after this activity, with the property view set to
     * "true", and hands it to AnalyticsTrackerManager at construction.
     */
    public void createAnalyticsEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("AddEditAtmDetailsActivity");

        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        trackerModel.setEvent_properties(properties);
        new AnalyticsTrackerManager(this, trackerModel);
    }
}
