/*
 * Shows the wallet history stored as a JSON list of EarnMoneyModel under pref_wallet_history, with
 * totals for earnings, withdrawals and the remaining balance. The list and totals are rebuilt in
 * onResume, so entries appended by PaytmActivity after a successful request appear when the user
 * comes back. Entries whose isAdd is true count as earnings and the rest as withdrawals; the
 * balance is their difference. A menu action opens PaytmActivity with that balance as a string
 * extra.
 */
package com.fenlavia.safefolder.vault.reward;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.EarnMoneyModel;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class WalletHistoryActivity extends AppCompatActivity  {

    RecyclerView mRecyclerView;
    TextView txt_balance,txt_total_earn,txt_total_withdraw;
    Toolbar toolbar;
    /**
     * Running sums filled by getWalletData and later read by the menu handler to compute the
     * balance it passes on.
     */
    double total_balance = 0 ,total_withdraw=0;
    private Context mContext;
    PreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
       setContentView(R.layout.activity_wallet_history);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        preferenceUtils = new PreferenceUtils(mContext);
        setUpToolbar(mContext,toolbar);
        initView();
    }
    public void setUpToolbar(final Context c, Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Wallet History");
        // Installing the toolbar as the action bar is what lets onCreateOptionsMenu put its menu
        // in it.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(c, R.color.white));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(c, R.drawable.title_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.buyer_recyclerview);
        txt_balance = (TextView) findViewById(R.id.txt_balance);
        txt_total_earn = (TextView) findViewById(R.id.txt_total_earn);
        txt_total_withdraw = (TextView) findViewById(R.id.txt_total_withdraw);
        // Only layout and dividers are set up here; the adapter is attached in getWalletData on
        // every resume.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext.getApplicationContext());
        mLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecorator);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume, not only in onCreate, picks up history changed by
        // PaytmActivity while this screen was in the back stack.
        getWalletData();
    }

    public void getWalletData(){

        // Reset first so repeated resumes do not add the same entries again.
        total_balance = 0;
        total_withdraw = 0;
        Type listType = new TypeToken<ArrayList<EarnMoneyModel>>() {}.getType();
         // With nothing stored, the else branch shows zeros, attaches no adapter and sends no
         // analytics event.
         if(preferenceUtils.getString(R.string.pref_wallet_history) != null){
           ArrayList<EarnMoneyModel> earnHistory  = new Gson().fromJson(preferenceUtils.getString(R.string.pref_wallet_history), listType);
           for(int i=0; i<earnHistory.size(); i++) {
               // Per-entry try: an entry whose earn text is not a number is skipped with a stack
               // trace while the rest still count. Example: entries "10" and "5.5" with isAdd true
               // and "12" with false give earn 15.50, withdraw 12.00 and balance ₹3.50.
               try {
                   if(earnHistory.get(i).isAdd()){
                       total_balance = total_balance + Double.parseDouble(earnHistory.get(i).getEarn());
                   } else {
                       total_withdraw = total_withdraw + Double.parseDouble(earnHistory.get(i).getEarn());
                   }
               } catch (Exception b) {
                   b.printStackTrace();
               }
           }
            DecimalFormat df = new DecimalFormat("0.00");
            txt_total_earn.setText("Total Earn: ₹"+df.format(total_balance));
            txt_total_withdraw.setText("Total Withdraw: ₹"+df.format(total_withdraw));
            txt_balance.setText("₹"+df.format(total_balance-total_withdraw));
            // Reversed after summing, which does not change totals, so the newest entry (appended
            // last) is listed first.
            Collections.reverse(earnHistory);
            WalletHistoryAdapter walletHistoryAdapter = new WalletHistoryAdapter(mContext, earnHistory);
            mRecyclerView.setAdapter(walletHistoryAdapter);
            // Sends earned, withdrawn (as "point") and available, each as String.valueOf of the
            // double.
            createAnalyticsEvent(String.valueOf(total_balance),String.valueOf(total_withdraw),String.valueOf(total_balance-total_withdraw));
        } else {
             // These zeros have no decimals, unlike the "0.00" format used when history exists.
             txt_total_earn.setText("Total Earn: ₹0");
             txt_total_withdraw.setText("Total Withdraw: ₹0");
             txt_balance.setText("₹0");

         }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_paytm, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The balance goes as a String extra; with no stored history both totals stay 0, so "0.0"
        // is sent and PaytmActivity shows its low-balance dialog. Every selection returns true,
        // consuming it.
        if (id == R.id.action_recharge) {
            Intent intent = new Intent(mContext, PaytmActivity.class);
            intent.putExtra("getData",String.valueOf(total_balance-total_withdraw));
            startActivity(intent);
        }
        return true;
    }
    /**
     * Screen-view event with the three amounts computed by getWalletData.
     */
    public  void createAnalyticsEvent(String earn, String point, String available) {
        TrackerModel t = new TrackerModel();
        t.setEvent_category("Screen");
        t.setEvent_names("WalletHistoryActivity");
        HashMap<String, String> eventProperties = new HashMap<>();
        eventProperties.put("view", "true");
        eventProperties.put("earn", earn);
        eventProperties.put("point", point);
        eventProperties.put("available", available);
        t.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(WalletHistoryActivity.this, t);
    }

}
