/*
 * Sets a four-digit PIN in two entries through PinLockView: the first completed PIN is held in
 * updatedPassword, and the second must equal it. A match stores the PIN and makes PIN the only
 * active unlock switch. It then opens SecurityQuestionActivity, shows a reset dialog that restarts
 * from SplashActivity, or simply finishes. A mismatch drops the first entry so the user starts
 * over. The screen finishes its affinity when the user leaves it, or when Utility.screenOnOff
 * returns true in onPause.
 */
package com.fenlavia.safefolder.vault.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.SplashActivity;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;

import java.util.HashMap;

public class PinPasswordActivity extends BaseActivity {

    private static final String TAG = "PinPasswordActivity";
    private PinLockView mPinLockView;
    /**
     * First PIN entry. Null or empty means the next completed PIN is a first entry.
     */
    String updatedPassword;
    String password;
    private TextView txtEnterPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during view setup is printed, and onCreate still goes on to log the
        // analytics event.
        try {
            setContentView(R.layout.activity_pin_password);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
            }

            getSupportActionBar().setTitle(R.string.enter_pin);
            txtEnterPwd = (TextView) findViewById(R.id.txt_enter_pwd);
            IndicatorDots mIndicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);
            mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
            mPinLockView.attachIndicatorDots(mIndicatorDots);
            mPinLockView.setPinLockListener(mPinLockListener);
            // onComplete fires once four digits are entered, so every PIN compared below has that
            // length.
            mPinLockView.setPinLength(4);
            mPinLockView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.folder_color, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        createAnalyticsEvent();
    }

    private final PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            //First entry: remember the pin and ask for confirmation.
            if (TextUtils.isEmpty(updatedPassword)) {
                updatedPassword = pin;
                txtEnterPwd.setText(R.string.activity_main_confirm_password);
                // Because the switch is turned off here, a PIN entered once and never confirmed
                // leaves PIN unlock off.
                PrefUtils.setPrefSwitchPIN(PinPasswordActivity.this,false);
                // Empties the dots for the confirmation entry.
                mPinLockView.resetPinLockView();
            } else {
                //Compare password if both are same.
                if (updatedPassword.equals(pin)) {
                    PrefUtils.setPrefPinCodelock(PinPasswordActivity.this, pin);
                    PrefUtils.getPrefPinCodelock(PinPasswordActivity.this);
                    PrefUtils.setPrefSwitchPIN(PinPasswordActivity.this,true);
                    PrefUtils.setPrefSwitchPassword(PinPasswordActivity.this, false);
                    PrefUtils.setPrefSwitchPattern(PinPasswordActivity.this,false);
                    Toast.makeText(PinPasswordActivity.this, R.string.password_changed_successfully, Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    // With no stored security question, the user is sent to set one. The
                    // FLAG_ACTIVITY_NO_USER_ACTION launch does not trigger onUserLeaveHint and its
                    // finishAffinity.
                    if(TextUtils.isEmpty(PrefUtils.getPrefSecurityQuestion(PinPasswordActivity.this))){
                        startActivity(new Intent(PinPasswordActivity.this,SecurityQuestionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
                        finish();
                    }else {
                        // The INFO extra is read only when a security question already exists; any
                        // value other than INFO_RESET_PASSWORD, or no value, just finishes.
                        if (getIntent() != null
                                && getIntent().getStringExtra("INFO") != null
                                && getIntent().getStringExtra("INFO").equals("INFO_RESET_PASSWORD")) {
                            new MaterialDialog.Builder(PinPasswordActivity.this)
                                    .title("Your Pin Reset Successfully!!!")
                                    .content("Recently you have changed password now you can login with your new password")
                                    .positiveText("OK")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            // After a reset, the app restarts at SplashActivity in
                                            // a new task, and finishAffinity closes this screen
                                            // along with the activities below it that share its
                                            // affinity.
                                            Intent intent = new Intent(PinPasswordActivity.this, SplashActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            finishAffinity();
                                        }
                                    })
                                    .show();
                        } else {
                            finish();
                        }
                    }
                } else {

                    // Dropping the first entry makes the next completed PIN a new first entry
                    // instead of another confirmation.
                    updatedPassword = null;
                    Toast.makeText(PinPasswordActivity.this, R.string.enter_correct_password, Toast.LENGTH_SHORT).show();
                    txtEnterPwd.setText(R.string.activity_main_enter_password);
                    mPinLockView.resetPinLockView();
                }
            }
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, the affinity is finished before the pause
        // completes.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by user choice closes this screen, and any unconfirmed first entry is lost with
        // it.
        finishAffinity();
    }

    /**
     * Builds a screen-view event with category Screen, the activity name and view=true. Only the
     * AnalyticsTrackerManager constructor acts on it, since the instance is not kept.
     */
    public void createAnalyticsEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("PinPasswordActivity");

        HashMap<String, String> event_properties = new HashMap<>();
        event_properties.put("view", "true");
        trackerModel.setEvent_properties(event_properties);

        new AnalyticsTrackerManager(this , trackerModel);
    }
}
