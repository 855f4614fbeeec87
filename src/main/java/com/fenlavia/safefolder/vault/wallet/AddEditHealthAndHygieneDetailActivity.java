/*
 * Lets the user create, update or delete one health-and-hygiene wallet record through a form of
 * sixteen text fields, stored with an ORMLite DAO. onCreate gets the DAO from a lazily created
 * DatabaseHelper, binds the fields, and pre-fills them when the intent carries a serialized
 * record. That same extra makes the options menu hide Done and show Edit and Delete. Each menu
 * action copies the form into one shared model instance, runs the matching DAO call, returns
 * RESULT_OK with a boolean flag naming the action, and finishes. The helper is released in
 * onDestroy, and the activity finishes its task affinity when the user leaves it or when a utility
 * check on pause returns true.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.vault.walletModels.HealthandHygiene;

import java.sql.SQLException;

public class AddEditHealthAndHygieneDetailActivity extends BaseActivity {

    private DatabaseHelper dbHelper;
    private Dao<HealthandHygiene, Integer> healthAndHygieneDao;
    /**
     * A single model instance, created in the constructor and reused by add, edit and delete. Each
     * path overwrites its fields from the form right before the DAO call, so stale values from
     * earlier edits never reach the database.
     */
    private final HealthandHygiene healthAndHygiene;
    EditText editTextcardTitle;
    EditText editTextidNumber;
    EditText editTextBloodGroup;
    EditText editTextPlan;
    EditText editTextTelephone;
    EditText editTextInfectionAllergy;
    EditText editTextHealthNumber;
    EditText editTextEmergencyNumber;
    EditText editTextUrl, editTextUsername, editTextPassword;
    EditText editTextCustom1, editTextCustom2, editTextCustom3, editTextCustom4, editTextCustom5;

    public AddEditHealthAndHygieneDetailActivity() {
        healthAndHygiene = new HealthandHygiene();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetching the DAO here is the first call to getHelper, so this is where the database
        // helper is opened. It happens before the layout is set, and every later DAO call relies
        // on this field being non-null.
        healthAndHygieneDao = getHelper().getHealthAndHygieneIntegerDao();
        setContentView(R.layout.activity_add_edit_health_and_hygiene_detail);

        editTextcardTitle = findViewById(R.id.editText_card_title);
        editTextidNumber = findViewById(R.id.editText_id_number);
        editTextBloodGroup = findViewById(R.id.editText_blood_group);
        editTextPlan = findViewById(R.id.editText_plan);
        editTextTelephone = findViewById(R.id.editText_telephone);
        editTextInfectionAllergy = findViewById(R.id.editText_infection_allergy);
        editTextHealthNumber = findViewById(R.id.editText_health_number);
        editTextEmergencyNumber = findViewById(R.id.editText_emergency_number);
        editTextUrl = findViewById(R.id.editText_url);
        editTextUsername = findViewById(R.id.editText_username);
        editTextPassword = findViewById(R.id.editText_password);
        editTextCustom1 = findViewById(R.id.editText_custom1);
        editTextCustom2 = findViewById(R.id.editText_custom2);
        editTextCustom3 = findViewById(R.id.editText_custom3);
        editTextCustom4 = findViewById(R.id.editText_custom4);
        editTextCustom5 = findViewById(R.id.editText_custom5);

        //change the color of toolbar
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        //change the color of status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        //SetTitle
        getSupportActionBar().setTitle(R.string.title_healthAndHygiene);
        //Back Button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Keeps the soft keyboard hidden when the window gains focus, even though the first field
        // would otherwise take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //check intent action and set value for edit
        if (getIntent().getSerializableExtra("action_get_health-and_hygiene_detail") != null) {
            // The record arrives as a Serializable copy, so filling the form from it never touches
            // the database. Its id is not read here; edits and deletes take the id from a separate
            // int extra instead.
            HealthandHygiene healthandHygiene = (HealthandHygiene) getIntent().getSerializableExtra("action_get_health-and_hygiene_detail");

            editTextcardTitle.setText(healthandHygiene.cardTitle);
            editTextidNumber.setText(healthandHygiene.idNumber);
            editTextBloodGroup.setText(healthandHygiene.bloodGroup);
            editTextPlan.setText(healthandHygiene.plan);
            editTextTelephone.setText(healthandHygiene.telephone);
            editTextInfectionAllergy.setText(healthandHygiene.infectionAllergy);
            editTextHealthNumber.setText(healthandHygiene.healthNumber);
            editTextEmergencyNumber.setText(healthandHygiene.emergencyNumber);
            editTextUrl.setText(healthandHygiene.url);
            editTextUsername.setText(healthandHygiene.username);
            editTextPassword.setText(healthandHygiene.password);
            editTextCustom1.setText(healthandHygiene.custom1);
            editTextCustom2.setText(healthandHygiene.custom2);
            editTextCustom3.setText(healthandHygiene.custom3);
            editTextCustom4.setText(healthandHygiene.custom4);
            editTextCustom5.setText(healthandHygiene.custom5);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is used unchanged for a new record. Only edit mode changes the
        // visibility of its items below.
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        //Edit and Delete when an existing entry is opened
        if (getIntent().getSerializableExtra("action_get_health-and_hygiene_detail") != null) {
            // while editing details Done button disabled
            MenuItem menuItem = menu.findItem((R.id.done));
            // Hiding Done in edit mode means an open record can only be updated or deleted, never
            // inserted again as a duplicate row.
            menuItem.setVisible(false);
            //While editing, Delete and Edit buttons are visible
            menu.findItem(R.id.edit).setVisible(true);
            menu.findItem(R.id.delete).setVisible(true);
        }
        // Returning true is what makes the menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                //add health and hygiene detail
                if (isEmptyValidation()) {
                    addHealthAndHygieneDetails();
                }
                return true;
            case R.id.edit:
                //edit health and hygiene detail
                if (isEmptyValidation()) {
                    editHealthAndHygieneDetails();
                }
                return true;
            case R.id.delete:
                //delete health and hygiene detail
                deleteHealthAndHygieneDetails();
                return true;
            default:
                // Any other item, including the up arrow enabled in onCreate, is passed to the
                // superclass.
                return super.onOptionsItemSelected(item);
        }

    }

    //add health and hygiene details to DB
    private void addHealthAndHygieneDetails() {
        // Every form value, empty custom fields included, is copied into the shared model.
        // getText().toString() yields "" for an empty field, so no column is set to null from
        // here.
        healthAndHygiene.cardTitle = editTextcardTitle.getText().toString();
        healthAndHygiene.idNumber = editTextidNumber.getText().toString();
        healthAndHygiene.bloodGroup = editTextBloodGroup.getText().toString();
        healthAndHygiene.plan = editTextPlan.getText().toString();
        healthAndHygiene.telephone = editTextTelephone.getText().toString();
        healthAndHygiene.infectionAllergy = editTextInfectionAllergy.getText().toString();
        healthAndHygiene.healthNumber = editTextHealthNumber.getText().toString();
        healthAndHygiene.emergencyNumber = editTextEmergencyNumber.getText().toString();
        healthAndHygiene.url = editTextUrl.getText().toString();
        healthAndHygiene.username = editTextUsername.getText().toString();
        healthAndHygiene.password = editTextPassword.getText().toString();
        healthAndHygiene.custom1 = editTextCustom1.getText().toString();
        healthAndHygiene.custom2 = editTextCustom2.getText().toString();
        healthAndHygiene.custom3 = editTextCustom3.getText().toString();
        healthAndHygiene.custom4 = editTextCustom4.getText().toString();
        healthAndHygiene.custom5 = editTextCustom5.getText().toString();

        try {

            // create inserts a new row. The steps after it run only when no SQLException is
            // thrown. On failure the stack trace is printed and the form stays filled on screen.
            healthAndHygieneDao.create(healthAndHygiene);
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // The caller can tell an add from an edit or delete by which boolean extra is present:
            // action_add_health_hygiene, action_edit_health_hygiene or
            // action_delete_health_hygiene.
            intent.putExtra("action_add_health_hygiene", true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //update health and hygiene details in DB
    private void editHealthAndHygieneDetails() {

        // update writes every column of the model to the row matching its id. The model therefore
        // has to carry the id from the intent and the current form values before the call.
        getAllHealthAndHygieneByID();
        try {

            healthAndHygieneDao.update(healthAndHygiene);
            // This runs only after update returns, so the caller gets RESULT_OK only on success.
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_edit_health_hygiene", true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    //delete health and hygiene details from DB
    private void deleteHealthAndHygieneDetails() {

        // The record is removed only on the positive button. The negative button just closes the
        // dialog and leaves the activity as it was.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The model is filled before delete because the DAO finds the row by the
                        // id set in that method. The form values copied along with it do not
                        // affect which row is removed.
                        getAllHealthAndHygieneByID();
                        try {
                            // As with add and edit, the result is set and the activity finishes
                            // only when delete throws no SQLException. A failure is printed and
                            // the activity stays open.
                            healthAndHygieneDao.delete(healthAndHygiene);
                            clearEditText();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("action_delete_health_hygiene", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    //clear EditText
    private void clearEditText() {
        // The form is emptied on each successful add, edit or delete, right before finish.
        editTextcardTitle.setText("");
        editTextidNumber.setText("");
        editTextBloodGroup.setText("");
        editTextPlan.setText("");
        editTextTelephone.setText("");
        editTextInfectionAllergy.setText("");
        editTextHealthNumber.setText("");
        editTextEmergencyNumber.setText("");
        editTextUrl.setText("");
        editTextUsername.setText("");
        editTextPassword.setText("");
        editTextCustom1.setText("");
        editTextCustom2.setText("");
        editTextCustom3.setText("");
        editTextCustom4.setText("");
        editTextCustom5.setText("");
    }

    // fill the model with the id from the intent and the values from the form
    private void getAllHealthAndHygieneByID() {

        Intent intent = getIntent();
        // The id comes from its own int extra, not from the serialized record. If that extra is
        // absent the id falls back to 0, and update or delete then targets the row with id 0.
        healthAndHygiene.setId(intent.getIntExtra("action_getid_health_hygiene", 0));
        healthAndHygiene.setCardTitle(editTextcardTitle.getText().toString());
        healthAndHygiene.setIdNumber(editTextidNumber.getText().toString());
        healthAndHygiene.setBloodGroup(editTextBloodGroup.getText().toString());
        healthAndHygiene.setPlan(editTextPlan.getText().toString());
        healthAndHygiene.setTelephone(editTextTelephone.getText().toString());
        healthAndHygiene.setInfectionAllergy(editTextInfectionAllergy.getText().toString());
        healthAndHygiene.setHealthNumber(editTextHealthNumber.getText().toString());
        healthAndHygiene.setEmergencyNumber(editTextEmergencyNumber.getText().toString());
        healthAndHygiene.setUrl(editTextUrl.getText().toString());
        healthAndHygiene.setUsername(editTextUsername.getText().toString());
        healthAndHygiene.setPassword(editTextPassword.getText().toString());
        healthAndHygiene.setCustom1(editTextCustom1.getText().toString());
        healthAndHygiene.setCustom2(editTextCustom2.getText().toString());
        healthAndHygiene.setCustom3(editTextCustom3.getText().toString());
        healthAndHygiene.setCustom4(editTextCustom4.getText().toString());
        healthAndHygiene.setCustom5(editTextCustom5.getText().toString());
    }

    /**
     * Returns true only when the eleven non-custom fields are all non-empty and the URL matches
     * Patterns.WEB_URL. The five custom fields are optional.
     */
    private boolean isEmptyValidation() {


        // Fields are checked in a fixed order: card title, id number, blood group, plan,
        // telephone, infection/allergy, health number, emergency number, username, password, then
        // URL. Only the first empty one gets the error and the focus.
        if (editTextcardTitle.getText().toString().isEmpty()) {
            editTextcardTitle.setError(getString(R.string.err_msg_cardTitle));
            editTextcardTitle.requestFocus();
            return false;
        } else if (editTextidNumber.getText().toString().isEmpty()) {
            editTextidNumber.setError(getString(R.string.err_msg_idNumber));
            editTextidNumber.requestFocus();
            return false;
        } else if (editTextBloodGroup.getText().toString().isEmpty()) {
            editTextBloodGroup.setError(getString(R.string.err_msg_bloodGroup));
            editTextBloodGroup.requestFocus();
            return false;
        } else if (editTextPlan.getText().toString().isEmpty()) {
            editTextPlan.setError(getString(R.string.err_msg_plan));
            editTextPlan.requestFocus();
            return false;
        } else if (editTextTelephone.getText().toString().isEmpty()) {
            editTextTelephone.setError(getString(R.string.err_msg_telephone));
            editTextTelephone.requestFocus();
            return false;
        } else if (editTextInfectionAllergy.getText().toString().isEmpty()) {
            editTextInfectionAllergy.setError(getString(R.string.err_msg_infectionAllergy));
            editTextInfectionAllergy.requestFocus();
            return false;
        } else if (editTextHealthNumber.getText().toString().isEmpty()) {
            editTextHealthNumber.setError(getString(R.string.err_msg_healthNumber));
            editTextHealthNumber.requestFocus();
            return false;
        } else if (editTextEmergencyNumber.getText().toString().isEmpty()) {
            editTextEmergencyNumber.setError(getString(R.string.err_msg_emergencyNumber));
            editTextEmergencyNumber.requestFocus();
            return false;
        } else if (editTextUsername.getText().toString().isEmpty()) {
            editTextUsername.setError(getString(R.string.err_msg_username));
            editTextUsername.requestFocus();
            return false;
        } else if (editTextPassword.getText().toString().isEmpty()) {
            editTextPassword.setError(getString(R.string.err_msg_password));
            editTextPassword.requestFocus();
            return false;
        } else if (editTextUrl.getText().toString().isEmpty()) {
            editTextUrl.setError(getString(R.string.err_msg_url));
            editTextUrl.requestFocus();
            return false;
        } else if (!Patterns.WEB_URL.matcher(editTextUrl.getText().toString()).matches()) {
            editTextUrl.setError(getString(R.string.err_msg_url));
            editTextUrl.requestFocus();
            return false;
        }
        return true;
    }


    //get the DatabaseHelper instance, creating it on first use
    private DatabaseHelper getHelper() {
        // The helper is created lazily on first use, which is the DAO lookup in onCreate.
        if (dbHelper == null) {
            // OpenHelperManager keeps a usage count for the shared helper. Each getHelper here is
            // paired with exactly one releaseHelper in onDestroy.
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The release happens only if the helper was actually obtained. Setting the field to null
        // afterwards stops a second release from lowering the shared count twice.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // When the user leaves by their own choice, for example by pressing Home, this activity
        // and the activities below it in the task with the same affinity are finished. Returning
        // to the app then does not land back on this form.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // Utility.screenOnOff is checked before super.onPause. When it returns true,
        // finishAffinity closes this activity and those below it with the same affinity, dropping
        // any unsaved form input.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
