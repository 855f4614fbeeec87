/*
 * Shows the earn screen: a banner ad, the stored referral code with a share button, and tiles that
 * open the invite screen, open the lucky wheel or claim a daily reward. onCreate creates the
 * preference wrapper, the ad helper and the Gson list type before initView, because the click
 * handlers read and write preferences through them. A daily claim stores the day of the month
 * under pref_daily_earn. It also appends an entry to the JSON wallet-history list in preferences,
 * and the wheel screen writes to that same list. The toolbar menu opens the wallet history screen,
 * and every creation logs a screen-view analytics event.
 */
package com.fenlavia.safefolder.vault.reward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.EarnMoneyModel;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EarnTaskActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    Toolbar toolbar;
    AppCompatButton btn_invite;
    private Context mContext;
    MaxUtil adsUtil;
    /**
     * Gson list type for the wallet history, so that fromJson returns an ArrayList of
     * EarnMoneyModel and not untyped maps.
     */
    Type typeToken;
    PreferenceUtils prefs;
    TextView txt_referralId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.view_earn_task);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        prefs = new PreferenceUtils(mContext);
        adsUtil = new MaxUtil(mContext);
        // The anonymous TypeToken subclass keeps the generic element type, which erasure would
        // otherwise drop at runtime.
        typeToken = new TypeToken<ArrayList<EarnMoneyModel>>() {
        }.getType();
        setUpToolbar(mContext, toolbar);
        // initView reads prefs, adsUtil and typeToken, so it must run after they are assigned
        // above.
        initView();
        createAnalyticsEvent();
    }

    public void setUpToolbar(final Context mContext, Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Earn Task");
        // Making this toolbar the action bar is what lets onCreateOptionsMenu place the history
        // item on it.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.white));
        Drawable upArrow = ContextCompat.getDrawable(mContext, R.drawable.title_back);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        LinearLayout linear_daily = findViewById(R.id.linear_daily_earn);
        LinearLayout linear_ads = findViewById(R.id.linear_ads_earn);
        LinearLayout linear_ads_container = findViewById(R.id.linear_ads_container);
        LinearLayout linear_invite = findViewById(R.id.linear_invite);
        AppCompatButton btn_share = findViewById(R.id.btn_share);
        TextView txt_referralId = findViewById(R.id.txt_referralId);
        // When no referral id is stored, the view keeps its layout text, and the share button
        // sends whatever text the view holds.
        if (prefs.getStringnew("referral_id") != null) {
            txt_referralId.setText(prefs.getStringnew("referral_id"));
        }
        ClickShrinkUtils.applyClickShrink(btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is read from the view at click time, not captured when the listener is
                // set.
                shareFriends(txt_referralId.getText().toString());
            }
        });
        // The banner loads only when max_ad_enable is true, and an unset preference counts as
        // true.
        if (prefs.getBoolean(R.string.max_ad_enable, true)) {
            adsUtil.loadBannerAds(linear_ads_container, 1, 0);
        }
        ClickShrinkUtils.applyClickShrink(linear_invite);
        linear_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, InviteActivity.class));
            }
        });
        ClickShrinkUtils.applyClickShrink(linear_daily);

        linear_daily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null pref_daily_earn means no claim has been made, so the first claim pays 0.3
                // and later claims pay 0.4.
                if (prefs.getString(R.string.pref_daily_earn) == null) {
                    adsUtil.showRewardSuccess("0.3");
                    // getDate() is the day of the month, so the stored value is a bare number such
                    // as "15" with no month or year.
                    prefs.putString(R.string.pref_daily_earn, new Date().getDate() + "").apply();
                    ArrayList<EarnMoneyModel> walletList;
                    // With no saved history a new list is started; otherwise the whole list is
                    // parsed, extended and written back as one JSON string.
                    if (prefs.getString(R.string.pref_wallet_history) == null) {
                        walletList = new ArrayList<>();
                    } else {
                        walletList = new Gson().fromJson(prefs.getString(R.string.pref_wallet_history), typeToken);
                    }
                    walletList.add(new EarnMoneyModel(Utility.getCurrentDate(), "Daily Reward", "Earn Daily Reward Point", true, "0.3"));
                    String json = new Gson().toJson(walletList);
                    prefs.putString(R.string.pref_wallet_history, json).apply();
                } else if (!prefs.getString(R.string.pref_daily_earn).equals(new Date().getDate() + "")) {
                    adsUtil.showRewardSuccess("0.4");
                    prefs.putString(R.string.pref_daily_earn, new Date().getDate() + "").apply();
                    ArrayList<EarnMoneyModel> walletList;
                    if (prefs.getString(R.string.pref_wallet_history) == null) {
                        walletList = new ArrayList<>();
                    } else {
                        walletList = new Gson().fromJson(prefs.getString(R.string.pref_wallet_history), typeToken);
                    }
                    walletList.add(new EarnMoneyModel(Utility.getCurrentDate(), "Daily Reward", "Earn Daily Reward Point", true, "0.4"));
                    String json = new Gson().toJson(walletList);
                    prefs.putString(R.string.pref_wallet_history, json).apply();
                } else {
                    Toast.makeText(mContext, "Your Daily Earn limit is over", Toast.LENGTH_SHORT).show();
                }
            }
        });
        linear_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, LuckyWheelActivity.class));
            }
        });
    }

    /**
     * Sends a plain-text ACTION_SEND carrying the share message, the referral code and a store
     * link built from this app's package name.
     */
    public void shareFriends(String refereelId) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Download Calculator Vault Applock");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message) + "Download with my referral Code is " + refereelId + "\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
        intent.setType("text/plain");
        intent.addFlags(262144);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallethistory, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled because the method returns true, but only the history
        // item does anything.
        if (item.getItemId() == R.id.action_history) {
            startActivity(new Intent(mContext, WalletHistoryActivity.class));
        }
        return true;
    }

    /**
     * The manager is constructed and not kept, so any logging it does must be started from its
     * constructor.
     */
    public void createAnalyticsEvent() {
        TrackerModel data = new TrackerModel();
        data.setEvent_category("Screen");
        data.setEvent_names("EarnTaskActivity");
        HashMap<String, String> map = new HashMap<>();
        map.put("view", "true");
        data.setEvent_properties(map);
        new AnalyticsTrackerManager(this, data);
    }
}
