/*
 * Collects a new password twice and, when both entries match, stores it through PrefUtils as the
 * active lock, switching the PIN and pattern locks off. If no security question is saved yet, it
 * starts SecurityQuestionActivity next. When the "INFO" extra is "INFO_RESET_PASSWORD", it shows a
 * confirmation dialog whose OK restarts at SplashActivity and clears the task; otherwise it just
 * finishes. A true "no_action_bar" extra shows a styled toolbar with an up arrow, and a false one
 * hides the action bar. Like the question screen, it ends the task stack when the user leaves or
 * on a screen-triggered pause, and it logs a screen-view analytics event in onCreate.
 */
package com.fenlavia.safefolder.vault.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.SplashActivity;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.util.HashMap;

public class SetPasswordActivity extends BaseActivity {

    EditText editTextPassword, editConfirmPassword;
    private CheckBox checkBoxShowPassword;
    private Button buttonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        if (getIntent().getBooleanExtra("no_action_bar", false)) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
            getSupportActionBar().setTitle(R.string.password);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
            }
        } else {
            getSupportActionBar().hide();
        }
        // Keeps the keyboard hidden on entry, so neither password field opens it automatically.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editTextPassword = (EditText) findViewById(R.id.edit_text_password);
        editConfirmPassword = (EditText) findViewById(R.id.edit_confirm_password);

        checkBoxShowPassword = (CheckBox) findViewById(R.id.check_box_show_password);
        buttonSubmit = (Button) findViewById(R.id.button_submit);

        // The checkbox changes the input type of the first password field only; the confirm field
        // keeps the input type from the layout.
        checkBoxShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When b is false, the field gets TYPE_CLASS_TEXT combined with the password
                // variation; when b is true, it gets the password variation flag alone.
                if (!b) {
                    editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    editTextPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        ClickShrinkUtils.applyClickShrink(buttonSubmit);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate() sets an error on the first field that fails and returns false, so
                // nothing is saved until both fields are filled and equal.
                if (validate()) {
                    if (editTextPassword.getText().toString().isEmpty()) {
                        PrefUtils.setPrefSwitchPassword(SetPasswordActivity.this, false);
                        editTextPassword.setError(getString(R.string.err_msg_password));
                        editTextPassword.requestFocus();
                    } else {
                        // After these four writes, password is the only one of the three lock
                        // switches turned on.
                        PrefUtils.setPrefPassword(SetPasswordActivity.this, editTextPassword.getText().toString());
                        PrefUtils.setPrefSwitchPassword(SetPasswordActivity.this, true);
                        PrefUtils.setPrefSwitchPIN(SetPasswordActivity.this, false);
                        PrefUtils.setPrefSwitchPattern(SetPasswordActivity.this, false);
                        Toast.makeText(SetPasswordActivity.this, R.string.passoword_set, Toast.LENGTH_LONG).show();
                        // An empty saved question means first-time setup, so the question screen
                        // follows. FLAG_ACTIVITY_NO_USER_ACTION stops Android from calling this
                        // activity's onUserLeaveHint for that launch, which would otherwise run
                        // finishAffinity and close the task.
                        if (TextUtils.isEmpty(PrefUtils.getPrefSecurityQuestion(SetPasswordActivity.this))) {
                            Intent securityQuestionIntent = new Intent(SetPasswordActivity.this, SecurityQuestionActivity.class);
                            securityQuestionIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(securityQuestionIntent);
                        } else {
                            // RESULT_OK is set here only when a question already exists; in the
                            // other branch the result comes from the up arrow or onDestroy.
                            setResult(RESULT_OK);
                        }

                        // The null checks guard against a missing extra before equals is called;
                        // only the exact string "INFO_RESET_PASSWORD" selects the reset dialog.
                        if (getIntent() != null && getIntent().getStringExtra("INFO") != null && getIntent().getStringExtra("INFO").equals("INFO_RESET_PASSWORD")) {
                            new MaterialDialog.Builder(SetPasswordActivity.this)
                                    .title("Your Password Reset Successfully!!!")
                                    .content("Recently you have changed password now you can login with your new password")
                                    .positiveText("OK")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // SplashActivity starts as a new task, the result is
                                            // set to 0 (the value of RESULT_CANCELED), and
                                            // finishAffinity clears the old stack, so the user
                                            // signs in again with the new password.
                                            Intent loginIntent = new Intent(SetPasswordActivity.this, SplashActivity.class);
                                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(loginIntent);
                                            setResult(0);
                                            finishAffinity();
                                        }
                                    })
                                    .show();
                        } else {
                            // Outside the reset flow, this screen finishes right after any
                            // question-screen launch, so that screen returns to whatever lies
                            // beneath it.
                            finish();
                        }

                    }
                }
            }
        });
        // Runs on each onCreate, including when the activity is recreated after a configuration
        // change.
        createAnalyticsEvent();
    }

    /**
     * The checks run in order and stop at the first failure. For example, password "abc" with
     * confirm "abd" passes both empty checks, then fails the case-sensitive equality test, sets
     * the mismatch error on the confirm field and returns false.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(editTextPassword.getText().toString())) {
            editTextPassword.setError(getString(R.string.activity_main_enter_password));
            return false;
        }
        if (TextUtils.isEmpty(editConfirmPassword.getText().toString())) {
            editConfirmPassword.setError(getString(R.string.enter_confitm_password));
            return false;
        }
        if (!editTextPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
            editConfirmPassword.setError(getString(R.string.passowrd_doesnt_match));
            return false;
        }
        return true;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through Home or the app switcher ends the whole affinity stack, so the
        // half-filled form is not kept.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // The stack is torn down only when Utility.screenOnOff(this) returns true.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow reports RESULT_OK and closes the screen whether or not a password was
            // saved.
            case android.R.id.home: {
                setResult(RESULT_OK);
                finish();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a "Screen" event named "SetPasswordActivity" with properties {"view": "true"}. The
     * AnalyticsTrackerManager instance is not kept, so any sending happens inside its constructor.
     */
    public void createAnalyticsEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("SetPasswordActivity");
        HashMap<String, String> event_prop = new HashMap<String, String>();
        event_prop.put("view", "true");
        trackerModel.setEvent_properties(event_prop);
        new AnalyticsTrackerManager(SetPasswordActivity.this, trackerModel);
    }

}
