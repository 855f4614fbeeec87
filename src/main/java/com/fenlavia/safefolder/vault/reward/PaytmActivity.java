/*
 * Lets the user send a withdrawal request for their whole wallet balance. The balance arrives as
 * the string extra "getData" (WalletHistoryActivity sends its remaining balance) and is parsed
 * into amount. Above 30 the request button is enabled and the amount shown; otherwise the button
 * is disabled and a dialog that closes the screen appears. On a tap, the number and country code
 * are checked, an analytics event is sent, and a document is added to the Firestore collection
 * "request_recharge". Only after Firestore accepts it is a withdrawal entry appended to the JSON
 * wallet history in preferences, which WalletHistoryActivity totals when it resumes.
 */
package com.fenlavia.safefolder.vault.reward;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlavia.safefolder.vault.App;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.EarnMoneyModel;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.fenlavia.safefolder.vault.util.Utility;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PaytmActivity extends AppCompatActivity {

    EditText edit_mobile_number,editCountryCode;
    /**
     * Balance parsed from the "getData" extra, or 0 when the extra is absent; it is sent with
     * String.valueOf, so 45.5 becomes "45.5".
     */
    double amount = 0;
    TextView txt_recharge_amount;
    AppCompatButton btn_recharge;
    RecyclerView mRecyclerView;
    Toolbar toolbar;
    private Context mContext;
    PreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the Firestore callbacks, which run in anonymous classes, can show toasts against
        // this activity.
        mContext = this;
        setContentView(R.layout.activity_request_recharge);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Needed by the success callback, which reads and rewrites the stored wallet history.
        preferenceUtils = new PreferenceUtils(mContext);
        setUpToolbar(mContext, toolbar);
        initView();
    }

    /**
     * The toolbar is styled but not installed as the support action bar; back navigation simply
     * finishes this activity.
     */
    public void setUpToolbar(final Context c, Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Request Recharge");
        toolbar.setTitleTextColor(ContextCompat.getColor(c, R.color.white));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(c, R.drawable.title_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        edit_mobile_number = (EditText) findViewById(R.id.edit_mobile_number);
        editCountryCode = (EditText) findViewById(R.id.editCountryCode);
        txt_recharge_amount = (TextView) findViewById(R.id.txt_recharge_amount);
        btn_recharge = (AppCompatButton) findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks must pass: the number must be exactly 10 characters and the country
                // code must contain something other than whitespace.
                if (isValidMobile(edit_mobile_number) && isNotEmpty(editCountryCode)) {
                    createRequestAnalyticsEvent(String.valueOf(amount));
                    // The values go out as typed, untrimmed, and the amount is always the full
                    // balance from the extra, never a user-entered figure.
                    writeNewRecharge(editCountryCode.getText().toString(), edit_mobile_number.getText().toString(), String.valueOf(amount));
                } else {
                    // Each failing check sets its own error, in order; an empty number fails both
                    // of the first two checks, so the second setError replaces the first message,
                    // and when the country code is also empty that field ends with focus.
                    if (!isNotEmpty(edit_mobile_number)){
                        edit_mobile_number.requestFocus();
                        edit_mobile_number.setError("Please Enter Mobile Number");
                    }
                    if (!isValidMobile(edit_mobile_number)) {
                        edit_mobile_number.requestFocus();
                        edit_mobile_number.setError("Please enter valid mobile number");
                    }
                    if (!isNotEmpty(editCountryCode)){
                        editCountryCode.requestFocus();
                        editCountryCode.setError("Please Enter Country Code");
                    }
                }
            }

        });
        // The extra is a string; Double.parseDouble throws NumberFormatException if it is not
        // numeric text.
        if (getIntent().getStringExtra("getData") != null) {
            amount = Double.parseDouble(getIntent().getStringExtra("getData"));
            createAnalyticsEvent(String.valueOf(amount));
            // The test is strictly greater than 30, so a balance of exactly 30.00 gets the
            // low-balance path while 30.5 enables the button.
            if (amount > 30) {
                btn_recharge.setEnabled(true);
                btn_recharge.setAlpha(1f);
                // Two fixed decimals, so 30.5 is shown as "₹30.50".
                DecimalFormat df = new DecimalFormat("0.00");
                txt_recharge_amount.setText("₹" + df.format(amount));
            } else {
                btn_recharge.setEnabled(false);
                btn_recharge.setAlpha(.3f);
                showLowBalanceDialog();
            }
        } else {
            // Without the extra there is no balance to withdraw, so the screen behaves as for a
            // low balance.
            btn_recharge.setEnabled(false);
            btn_recharge.setAlpha(.3f);
            showLowBalanceDialog();
        }
    }
    /**
     * The dialog is not cancelable, so its only exit is the positive button, and that button
     * finishes the activity; a low-balance user cannot stay on this screen.
     */
    public void showLowBalanceDialog() {
        AlertDialog.Builder builder;
        // From API 21 the Material alert theme is used; older devices get the default dialog look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setCancelable(false);
        builder.setTitle("Low Balance!!")
                .setMessage("Your balance amount is below to minimum,\n Minimum Balance is 30 Rs.is required to withdraw ")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(R.mipmap.ic_safe_folder)
                .show();
    }
    /**
     * A non-cancelable progress dialog blocks input until the Firestore add completes; both the
     * success and the failure listener cancel it, so it is never left showing.
     */
    private void writeNewRecharge(String countryCode,String mobileNumber, String amount) {
        ProgressDialog mProgressDialog = new ProgressDialog(PaytmActivity.this);
        mProgressDialog.setMessage("Sending request.....");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        Map<String, Object> postValues = new HashMap<>();
        // App's currentUser must be set, since its uid and email are read directly to tag the
        // request.
        postValues.put("uid", App.getInstance().currentUser.getUid());
        postValues.put("email", App.getInstance().currentUser.getEmail());
        postValues.put("mobileNumber", mobileNumber);
        postValues.put("countryCode", countryCode);
        postValues.put("amount", amount);
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        // add() stores the map as a new document with a generated id; the listeners below are the
        // only place the outcome is handled.
        firebaseFirestore.collection("request_recharge").add(postValues)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        mProgressDialog.cancel();
                        // The TypeToken carries the generic type so Gson rebuilds an ArrayList of
                        // EarnMoneyModel rather than untyped maps.
                        Type listType = new TypeToken<ArrayList<EarnMoneyModel>>() {}.getType();
                        ArrayList<EarnMoneyModel> earnHistory = new Gson().fromJson(preferenceUtils.getString(R.string.pref_wallet_history), listType);
                        // Here amount is the String parameter; the false flag makes
                        // WalletHistoryActivity count this entry as a withdrawal, lowering the
                        // shown balance by the requested sum.
                        earnHistory.add(new EarnMoneyModel(Utility.getCurrentDate(), "Withdraw", "Request Withdraw Point", false, amount));
                        String resultList = new Gson().toJson(earnHistory);
                        preferenceUtils.putString(R.string.pref_wallet_history, resultList).apply();
                        Toast.makeText(mContext, "Request Send Successfully", Toast.LENGTH_LONG).show();
                        // Returning to WalletHistoryActivity triggers its onResume, which
                        // recomputes totals with the new entry.
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Nothing is written locally on failure and the screen stays open, so the
                        // user can tap again to retry.
                        mProgressDialog.cancel();
                        Log.e("TAG", "User Entry Fails");
                        Toast.makeText(mContext, "Request not sent, please try again", Toast.LENGTH_LONG).show();
                    }
                });
    }
    /**
     * Null-safe, and trimming means a field of only spaces counts as empty.
     */
    private boolean isNotEmpty(EditText editText) {
        return editText != null && editText.getText().toString().trim().length() > 0;
    }
    /**
     * Only the raw length is checked; the characters themselves are not examined, so "98765 4321"
     * passes as 10 characters.
     */
    private boolean isValidMobile(EditText editText) {
        if (editText.getText().toString().isEmpty()){
            return false;
        }else {
            return editText.getText().toString().length() == 10;
        }
    }
    /**
     * Screen-view event carrying the balance as "point"; the model is handed to a new
     * AnalyticsTrackerManager whose reference is not kept.
     */
    public  void createAnalyticsEvent(String point) {
        TrackerModel t = new TrackerModel();
        t.setEvent_category("Screen");
        t.setEvent_names("PaytmActivity");
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("view", "true");
        eventProperties.put("point", point);
        t.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(PaytmActivity.this, t);
    }
    /**
     * Sent before the Firestore write starts, so the request event is logged even when that write
     * later fails.
     */
    public  void createRequestAnalyticsEvent(String point) {
        TrackerModel t = new TrackerModel();
        t.setEvent_category("Paytm");
        t.setEvent_names("Paytm-Request");
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("view", "true");
        eventProperties.put("point", point);
        t.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(PaytmActivity.this, t);
    }
}
