/*
 * Sends a password-reset email to the signed-in user's account through Firebase Auth. initView
 * fills in the account email and wires the check button only when App holds a current user. Each
 * tap logs a click event and then calls sendEmailLink. While the request runs, a progress dialog
 * is shown. Success starts a 60-second countdown that keeps the button disabled, and failure shows
 * the exception message in a toast. A banner ad is loaded unless the ad preference is set to
 * false, and onDestroy stops the timer and the dialog.
 */
package com.fenlavia.safefolder.vault.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.App;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.util.HashMap;

public class ForgotPasswordEmailActivity extends AppCompatActivity {

    private static String TAG = ForgotPasswordEmailActivity.class.getSimpleName();
    private TextView txtEmailAddress;
    Button btnCheck;
    private TextView txtSendCode;
    CountDownTimer countDownTimer;
    Context context;
    PreferenceUtils prefs;
    MaxUtil adsUtil;
    private EditText edit_confirmation_code;
    ProgressDialog progressDialog;
    int randomVerifyCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_email);

        // context is assigned first because PreferenceUtils and MaxUtil are both built from it.
        context = this;
        prefs = new PreferenceUtils(context);
        adsUtil = new MaxUtil(context);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        edit_confirmation_code = findViewById(R.id.edit_confirmation_code);
        txtEmailAddress = findViewById(R.id.txtEmailAddress);
        txtSendCode = findViewById(R.id.txtSendCode);

        createAnalyticsEvent();
        initView();

        // getBoolean defaults to true, so banners load unless the preference has been stored
        // explicitly as false.
        if (adsUtil != null && prefs.getBoolean(R.string.max_ad_enable, true)) {
            adsUtil.loadBannerAds((LinearLayout) findViewById(R.id.linearAds), 0, 0);
        }

    }

    public void initView() {

        // With no signed-in user nothing is wired: the button gets no listener and the email text
        // keeps its layout value.
        if (App.getInstance().currentUser != null) {

            btnCheck = findViewById(R.id.button_check);
            ClickShrinkUtils.applyClickShrink(btnCheck);
            // This local shadows the field of the same name, but both come from the same view id,
            // so they refer to one view.
            TextView txtSendCode = (TextView) findViewById(R.id.txtSendCode);
            txtSendCode.setPaintFlags(txtSendCode.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            txtEmailAddress.setText(App.getInstance().currentUser.getEmail());
            txtSendCode.setText("Send Code");
            txtSendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            btnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Analytics is logged before sending, so every tap produces one click event
                    // and one reset request.
                    sendForgetPasswordClick("VerifyPassword");

                    // The current user is read again at tap time rather than captured when the
                    // view was set up.
                    sendEmailLink(App.getInstance().currentUser.getEmail());

                }
            });

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // gone. Dismissing avoids leaking the dialog's window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void sendEmailLink(String email) {
        Log.e("TAG", "Called Send Email Link");

        // The continue URL carries the user's uid and the current time in milliseconds as query
        // parameters. setHandleCodeInApp(true) asks for the link to be opened in the app, and
        // passing true with a null minimum version allows the app to be installed without any
        // version floor.
        ActionCodeSettings actionCodeSettings =
                ActionCodeSettings.newBuilder()
                        .setUrl("https://reset-links.example/passwordreset"+"?userID="+App.getInstance().currentUser.getUid()+"&time="+System.currentTimeMillis())
                        .setHandleCodeInApp(true)
                        .setAndroidPackageName(
                                getPackageName(),
                                true, /* installIfNotAvailable */
                                null    /* minimumVersion */)
                        .build();

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // A new dialog is made on every call, and the field keeps only the latest one, which is
        // the one onDestroy dismisses.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Sending..");
        progressDialog.show();
        firebaseAuth.sendPasswordResetEmail(email,actionCodeSettings)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Both branches dismiss the dialog before reporting, so it never outlives
                        // the request's result.
                        if (task.isSuccessful()) {

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Log.e("TAG", "Email sent.");
                            Toast.makeText(ForgotPasswordEmailActivity.this, "Email Sent...", Toast.LENGTH_SHORT).show();

                            // The countdown runs 60000 ms with 1000 ms ticks. For example,
                            // millisUntilFinished = 45300 gives 45300/1000 = 45 and the label
                            // "Resend mail(00:45)". "%02d" pads 5 to "05", and the value stays
                            // below 60, so the fixed "00:" minutes prefix holds.
                            countDownTimer = new CountDownTimer(60000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    btnCheck.setAlpha(0.5f);
                                    btnCheck.setText("Resend mail" + "(00:" + String.format("%02d", (millisUntilFinished / 1000)) + ")");
                                    // The button is kept disabled on every tick, so no new request
                                    // can be made until onFinish enables it again.
                                    btnCheck.setEnabled(false);
                                }

                                public void onFinish() {
                                    btnCheck.setEnabled(true);
                                    btnCheck.setAlpha(1f);
                                    btnCheck.setText("Resend mail");
                                }
                            }.start();

                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // The failure text shown to the user is the exception's own message.
                            Exception e = task.getException();
                            Log.w("TAG", "passwordResetRequest:failure"+" "+e.getMessage(), task.getException());
                            Toast.makeText(ForgotPasswordEmailActivity.this,e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    public void createAnalyticsEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("ForgotPasswordEmailActivity");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        trackerModel.setEvent_properties(properties);

        AnalyticsTrackerManager trackerManager = new AnalyticsTrackerManager(this, trackerModel);
    }

    /**
     * Only the "click" property varies with action; the category and event name are fixed.
     */
    public void sendForgetPasswordClick(String action) {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("ForgetPassword");
        trackerModel.setEvent_names("VerifyEmail");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("click", action);
        trackerModel.setEvent_properties(properties);

        AnalyticsTrackerManager trackerManager = new AnalyticsTrackerManager(this, trackerModel);
    }
}
