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
import com.fenlavia.safefolder.vault.walletModels.GeneralPurpose;

import java.sql.SQLException;

/**
 * Adds a GeneralPurpose entry or, when opened from the list with its detail extra, shows one for edit
 * and delete. Every successful path sets RESULT_OK and finishes, and the list screen reloads.
 */
public class AddEditGeneralPurposeDetailActivity extends BaseActivity {

    EditText editTextTitle;
    EditText editTextNote;
    EditText editTextCustom1;
    EditText editTextCustom2;
    EditText editTextCustom3;
    EditText editTextCustom4;
    EditText editTextCustom5;

    /**
     * The single record object that add, edit and delete fill from the form before calling the DAO.
     */
    private final GeneralPurpose generalPurpose = new GeneralPurpose();

    /**
     * Taken in onCreate once a context is attached: getHelper() assigns dbHelper, which has
     * no initializer of its own, so onDestroy can release it.
     */
    private Dao<GeneralPurpose, Integer> generalPurposeDao;

    private DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generalPurposeDao = getHelper().getGeneralPurposeIntegerDao();

        setContentView(R.layout.activity_add_edit_general_purpose_detail);

        editTextTitle = findViewById(R.id.editText_title);
        editTextNote = findViewById(R.id.editText_note);
        editTextCustom1 = findViewById(R.id.editText_custom1);
        editTextCustom2 = findViewById(R.id.editText_custom2);
        editTextCustom3 = findViewById(R.id.editText_custom3);
        editTextCustom4 = findViewById(R.id.editText_custom4);
        editTextCustom5 = findViewById(R.id.editText_custom5);

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.title_generalPurpose);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // When this extra is present, the screen opens in view/edit mode.
        if (getIntent().getSerializableExtra("action_get_general_purpose_detail") != null) {
            // This local shadows the member field and only pre-fills the form.
            GeneralPurpose generalPurpose = (GeneralPurpose) getIntent().getSerializableExtra("action_get_general_purpose_detail");
            editTextTitle.setText(generalPurpose.title);
            editTextNote.setText(generalPurpose.note);
            editTextCustom1.setText(generalPurpose.custom1);
            editTextCustom2.setText(generalPurpose.custom2);
            editTextCustom3.setText(generalPurpose.custom3);
            editTextCustom4.setText(generalPurpose.custom4);
            editTextCustom5.setText(generalPurpose.custom5);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wallet_menu, menu);
        // In edit mode "done" is hidden and edit/delete are shown. Otherwise the items keep the
        // visibility from the menu resource.
        if (getIntent().getSerializableExtra("action_get_general_purpose_detail") != null) {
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
                if (isEmptyValidation())
                    addGeneralPurposeDetails();
                return true;
            case R.id.edit:
                if (isEmptyValidation())
                    editGeneralPurposeDetails();
                return true;
            case R.id.delete:
                deleteGeneralPurposeDetails();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Inserts a new row built from the form. The activity finishes only if create succeeds.
     */
    private void addGeneralPurposeDetails() {
        generalPurpose.title = editTextTitle.getText().toString();
        generalPurpose.note = editTextNote.getText().toString();
        generalPurpose.custom1 = editTextCustom1.getText().toString();
        generalPurpose.custom2 = editTextCustom2.getText().toString();
        generalPurpose.custom3 = editTextCustom3.getText().toString();
        generalPurpose.custom4 = editTextCustom4.getText().toString();
        generalPurpose.custom5 = editTextCustom5.getText().toString();

        try {
            generalPurposeDao.create(generalPurpose);
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_add_general_purpose", true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the row whose id came in the intent, using the current form text.
     */
    private void editGeneralPurposeDetails() {
        getAllGeneralPurposeByID();
        try {
            generalPurposeDao.update(generalPurpose);
            clearEditText();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("action_edit_general_purpose", true);
            setResult(RESULT_OK, intent);
            finish();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void deleteGeneralPurposeDetails() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_title))
                .setMessage(getString(R.string.delete_msg))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The member object has no id until this call, so it must come before
                        // delete.
                        getAllGeneralPurposeByID();
                        try {
                            generalPurposeDao.delete(generalPurpose);
                            clearEditText();
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent.putExtra("action_delete_general_purpose", true);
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

    private void clearEditText() {
        editTextTitle.setText("");
        editTextNote.setText("");
        editTextCustom1.setText("");
        editTextCustom2.setText("");
        editTextCustom3.setText("");
        editTextCustom4.setText("");
        editTextCustom5.setText("");
    }

    /**
     * No query happens here. The id comes from "action_getid_general_purpose", which defaults to 0, and
     * every other value comes from the form.
     */
    private void getAllGeneralPurposeByID() {
        Intent i = getIntent();
        generalPurpose.setId(i.getIntExtra("action_getid_general_purpose", 0));
        generalPurpose.setTitle(editTextTitle.getText().toString());
        generalPurpose.setNote(editTextNote.getText().toString());
        generalPurpose.setCustom1(editTextCustom1.getText().toString());
        generalPurpose.setCustom2(editTextCustom2.getText().toString());
        generalPurpose.setCustom3(editTextCustom3.getText().toString());
        generalPurpose.setCustom4(editTextCustom4.getText().toString());
        generalPurpose.setCustom5(editTextCustom5.getText().toString());
    }

    /**
     * title, note are required and are checked in that order. The first failure gets the error and
     * the focus; the other fields are optional.
     */
    private boolean isEmptyValidation() {
        if (editTextTitle.getText().toString().isEmpty()) {
            editTextTitle.setError(getString(R.string.err_msg_title));
            editTextTitle.requestFocus();
            return false;
        }
        if (editTextNote.getText().toString().isEmpty()) {
            editTextNote.setError(getString(R.string.err_msg_note));
            editTextNote.requestFocus();
            return false;
        }

        return true;
    }

    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        if (Utility.screenOnOff(AddEditGeneralPurposeDetailActivity.this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
