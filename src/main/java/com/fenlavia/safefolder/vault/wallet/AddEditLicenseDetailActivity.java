/*
 * Shows one wallet license record as a form of seventeen text fields and saves it through an
 * ORMLite DAO as a new row, an update or a deletion. Without the "action_get_license_detail" extra
 * the form starts blank and only the add path is reachable. With that extra, onCreate fills the
 * fields and the menu offers edit and delete. Each write path copies the form into the shared
 * license field, makes one DAO call, then returns RESULT_OK with a boolean extra and finishes. The
 * activity also closes its task when the user leaves it and when Utility.screenOnOff returns true
 * during a pause.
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
import com.fenlavia.safefolder.vault.walletModels.License;

import java.sql.SQLException;

public class AddEditLicenseDetailActivity extends BaseActivity {

  EditText editTextlicenseName ,editTextlicenseHolder
          ,editTextidNumber,editTextcityLocation,editTextdateIssued,editTextexpirationDate,editTextNicOrAnyNumber
          ,editTextState,editTextClass,editTextphoneNumber,editTextAddress,editTextUrl,editTextCustom1
          ,editTextCustom2,editTextCustom3,editTextCustom4,editTextCustom5;

  /**
   * Reused by all three write paths: add assigns its public fields directly, while edit and delete
   * rebuild it through setters that also set the id taken from the intent.
   */
  private License license = new License();
  /**
   * Assigned in onCreate before any menu action can run, so the write methods assume it is
   * non-null.
   */
  private Dao<License, Integer> licenseDao;
  /**
   * Created lazily by getHelper and released in onDestroy; null means no helper is held.
   */
  private DatabaseHelper dbHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before setContentView so the DAO exists as soon as the activity does; this is also what
    // first acquires the helper.
    this.licenseDao = getHelper().getLicenseIntegerDao();
    setContentView(R.layout.activity_add_edit_license_detail);
    editTextlicenseName=findViewById(R.id.editText_license_name);
    editTextlicenseHolder=findViewById(R.id.editText_license_holder);
    editTextidNumber=findViewById(R.id.editText_id_number);
    editTextcityLocation=findViewById(R.id.editText_city_location);
    editTextdateIssued=findViewById(R.id.editText_date_issued);
    editTextexpirationDate=findViewById(R.id.editText_expiration_date);
    editTextNicOrAnyNumber=findViewById(R.id.editText_nic);
    editTextState=findViewById(R.id.editText_state);
    editTextClass=findViewById(R.id.editText_class);
    editTextphoneNumber=findViewById(R.id.editText_phone_number);
    editTextAddress=findViewById(R.id.editText_address);
    editTextUrl=findViewById(R.id.editText_url);
    editTextCustom1=findViewById(R.id.editText_custom1);
    editTextCustom2=findViewById(R.id.editText_custom2);
    editTextCustom3=findViewById(R.id.editText_custom3);
    editTextCustom4=findViewById(R.id.editText_custom4);
    editTextCustom5=findViewById(R.id.editText_custom5);

    getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));


    // setStatusBarColor exists only from API 21, and the system-bar flag is needed for that color
    // to be drawn.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark,null));
    }



    getSupportActionBar().setTitle(R.string.title_license);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Keeps the keyboard closed when the form opens, even though an EditText may take focus.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    if (getIntent().getSerializableExtra("action_get_license_detail") != null) {
      // This local shadows the license field, so the record from the intent only fills the form.
      // The field itself is rebuilt later from the form text and the separate id extra.
      License license = (License) getIntent().getSerializableExtra("action_get_license_detail");
      editTextlicenseName.setText(license.licenseName);
      editTextlicenseHolder.setText(license.licenseHolder);
      editTextidNumber.setText(license.idNumber);
      editTextcityLocation.setText(license.cityLocation);
      editTextdateIssued.setText(license.dateIssued);
      editTextexpirationDate.setText(license.expirationDate);
      editTextNicOrAnyNumber.setText(license.nic);
      editTextState.setText(license.stateProvince);
      editTextClass.setText(license.licenseClass);
      editTextphoneNumber.setText(license.phoneNumber);
      editTextAddress.setText(license.address);
      editTextUrl.setText(license.url);
      editTextCustom1.setText(license.custom1);
      editTextCustom2.setText(license.custom2);
      editTextCustom3.setText(license.custom3);
      editTextCustom4.setText(license.custom4);
      editTextCustom5.setText(license.custom5);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.wallet_menu, menu);
    // Presence of the detail extra marks edit mode. In that case Done is hidden and Edit and
    // Delete are shown; otherwise the items keep the visibility set in the menu resource.
    if (getIntent().getSerializableExtra("action_get_license_detail") != null) {
      menu.findItem(R.id.done).setVisible(false);
      menu.findItem(R.id.edit).setVisible(true);
      menu.findItem(R.id.delete).setVisible(true);
    }
    return true;

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.done:
        // Add and edit are both gated by the same validation. Delete skips it, so a record can be
        // removed even with blank fields.
        if (isEmptyValidation()) {
          addLicenseDetails();
        }
        return true;
      case R.id.edit:
        if (isEmptyValidation()) {
          editLicenseDetails();
        }
        return true;
      case R.id.delete:
        deleteLicenseDetails();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void addLicenseDetails() {

    // Copies every form field, including the five unvalidated custom fields, which may be empty
    // strings.
    license.licenseName = editTextlicenseName.getText().toString();
    license.licenseHolder = editTextlicenseHolder.getText().toString();
    license.idNumber = editTextidNumber.getText().toString();
    license.cityLocation = editTextcityLocation.getText().toString();
    license.dateIssued = editTextdateIssued.getText().toString();
    license.expirationDate = editTextexpirationDate.getText().toString();
    license.nic = editTextNicOrAnyNumber.getText().toString();
    license.stateProvince = editTextState.getText().toString();
    license.licenseClass = editTextClass.getText().toString();
    license.phoneNumber = editTextphoneNumber.getText().toString();
    license.address = editTextAddress.getText().toString();
    license.url = editTextUrl.getText().toString();
    license.custom1 = editTextCustom1.getText().toString();
    license.custom2 = editTextCustom2.getText().toString();
    license.custom3 = editTextCustom3.getText().toString();
    license.custom4 = editTextCustom4.getText().toString();
    license.custom5 = editTextCustom5.getText().toString();

    try {
      // create inserts a new row. The id field is left as a new License has it, so the row's key
      // is whatever the DAO assigns on insert.
      licenseDao.create(license);
      clearEditText();
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
      intent.putExtra("action_add_license", true);
      setResult(RESULT_OK, intent);
      finish();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  private void editLicenseDetails() {
    // Must run before update, because the id from "action_getid_license" is what tells the DAO
    // which row to overwrite.
    getAllLicenseByID();
    try {
      licenseDao.update(license);
      clearEditText();
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
      intent.putExtra("action_edit_license", true);
      setResult(RESULT_OK, intent);
      finish();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  private void deleteLicenseDetails() {
    new AlertDialog.Builder(this)
            .setTitle(getString(R.string.delete_title))
            .setMessage(getString(R.string.delete_msg))
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The record is rebuilt only after the user confirms, so the id used for the
                // delete is read at that moment. Pressing No leaves the row untouched and the
                // activity open.
                getAllLicenseByID();
                try {
                  licenseDao.delete(license);
                  clearEditText();
                  Intent intent = new Intent();
                  intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                  // The deletion is reported under the same extra key that the edit path uses, so
                  // the caller receives the same signal for both.
                  intent.putExtra("action_edit_license", true);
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

  /**
   * Called only after a successful DAO call and just before finish. A failed write therefore
   * leaves the user's input in place.
   */
  private void clearEditText() {

    editTextlicenseName.setText("");
    editTextlicenseHolder.setText("");
    editTextidNumber.setText("");
    editTextcityLocation.setText("");
    editTextdateIssued.setText("");
    editTextexpirationDate.setText("");
    editTextNicOrAnyNumber.setText("");
    editTextState.setText("");
    editTextClass.setText("");
    editTextphoneNumber.setText("");
    editTextAddress.setText("");
    editTextUrl.setText("");
    editTextCustom1.setText("");
    editTextCustom2.setText("");
    editTextCustom3.setText("");
    editTextCustom4.setText("");
    editTextCustom5.setText("");
  }

  private void getAllLicenseByID() {
    Intent intent=getIntent();
    // If the extra is missing, the id defaults to 0. The update or delete then targets the row
    // with id 0.
    int id=intent.getIntExtra("action_getid_license",0);
    license.setId(id);
    license.setLicenseName(editTextlicenseName.getText().toString());
    license.setLicenseHolder(editTextlicenseHolder.getText().toString());
    license.setIdNumber(editTextidNumber.getText().toString());
    license.setCityLocation(editTextcityLocation.getText().toString());
    license.setDateIssued(editTextdateIssued.getText().toString());
    license.setExpirationDate(editTextexpirationDate.getText().toString());
    license.setNic(editTextNicOrAnyNumber.getText().toString());
    license.setStateProvince(editTextState.getText().toString());
    license.setLicenseClass(editTextClass.getText().toString());
    license.setPhoneNumber(editTextphoneNumber.getText().toString());
    license.setAddress(editTextAddress.getText().toString());
    license.setUrl(editTextUrl.getText().toString());
    license.setCustom1(editTextCustom1.getText().toString());
    license.setCustom2(editTextCustom2.getText().toString());
    license.setCustom3(editTextCustom3.getText().toString());
    license.setCustom4(editTextCustom4.getText().toString());
    license.setCustom5(editTextCustom5.getText().toString());
  }

  private boolean isEmptyValidation() {

    // Checks fields in form order and stops at the first failure, so only one error is shown at a
    // time and focus moves to that field. Twelve fields are required; custom1 to custom5 are never
    // checked. isEmpty does not trim, so a field holding a single space passes.
    if (editTextlicenseName.getText().toString().isEmpty() ) {
      editTextlicenseName.setError(getString(R.string.err_msg_licenseName));
      editTextlicenseName.requestFocus();
      return false;
    }
    if (editTextlicenseHolder.getText().toString().isEmpty()) {
      editTextlicenseHolder.setError(getString(R.string.err_msg_licenseHolder));
      editTextlicenseHolder.requestFocus();
      return false;
    }
    if (editTextidNumber.getText().toString().isEmpty()) {
      editTextidNumber.setError(getString(R.string.err_msg_idNumber));
      editTextidNumber.requestFocus();
      return false;
    }
    if (editTextcityLocation.getText().toString().isEmpty()) {
      editTextcityLocation.setError(getString(R.string.err_msg_city));
      editTextcityLocation.requestFocus();
      return false;
    }
    if (editTextdateIssued.getText().toString().isEmpty()) {
      editTextdateIssued.setError(getString(R.string.err_msg_issuingDate));
      editTextdateIssued.requestFocus();
      return false;
    }
    if (editTextexpirationDate.getText().toString().isEmpty()) {
      editTextexpirationDate.setError(getString(R.string.err_msg_expirationDate));
      editTextexpirationDate.requestFocus();
      return false;
    }
    if (editTextNicOrAnyNumber.getText().toString().isEmpty()) {
      editTextNicOrAnyNumber.setError(getString(R.string.err_msg_nicOrAnyDate));
      editTextNicOrAnyNumber.requestFocus();
      return false;
    }
    if (editTextState.getText().toString().isEmpty()) {
      editTextState.setError(getString(R.string.err_msg_stateProvince));
      editTextState.requestFocus();
      return false;
    }
    if (editTextClass.getText().toString().isEmpty()) {
      editTextClass.setError(getString(R.string.err_msg_class));
      editTextClass.requestFocus();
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
    if (editTextUrl.getText().toString().isEmpty()) {
      editTextUrl.setError(getString(R.string.err_msg_url));
      editTextUrl.requestFocus();
      return false;
    }
    // An empty URL is already caught above. This second check rejects any non-empty text that
    // Patterns.WEB_URL does not fully match, and it shows the same message as the empty case.
    if (!Patterns.WEB_URL.matcher(editTextUrl.getText().toString()).matches()) {
      editTextUrl.setError(getString(R.string.err_msg_url));
      editTextUrl.requestFocus();
      return false;
    }

    return true;
  }

  private DatabaseHelper getHelper() {
    // Acquires the ORMLite helper at most once per activity instance, so onDestroy has exactly one
    // acquisition to release.
    if (dbHelper == null) {
      dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
    }
    return dbHelper;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases only if a helper was obtained, and nulls the reference so the count held by
    // OpenHelperManager is decremented once.
    if (dbHelper != null) {
      OpenHelperManager.releaseHelper();
      dbHelper = null;
    }
  }

  @Override
  protected void onUserLeaveHint() {
    super.onUserLeaveHint();
    // finishAffinity closes this activity and the activities below it in the task that share its
    // affinity. Leaving through Home therefore drops the whole stack, and any unsaved form text is
    // lost.
    finishAffinity();
  }
  @Override
  protected void onPause() {
    // The check runs before super.onPause. When it is true, the task is finished on every pause,
    // including a pause caused by a dialog or another activity.
    if (Utility.screenOnOff(this)) {
      finishAffinity();
    }
    super.onPause();
  }
}
