/*
 * Runs a six-slice prize wheel limited to six spins a day. Each tap of play claims a per-day slot
 * in preferences, loads an interstitial ad and spins to a random slice, and the wheel's selection
 * callback then decides the outcome. Items 2 and 4 lose. Items 1 and 6 show a success for 1 and 2
 * and append those amounts to the shared JSON wallet history. Items 3 and 5 offer a rewarded ad
 * for that amount, with an interstitial if the offer is cancelled. The play handler and the
 * callback share isRoundFalse, so taps made during a spin are ignored.
 */
package com.fenlavia.safefolder.vault.reward;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.adsload.Utility;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.EarnMoneyModel;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class LuckyWheelActivity extends AppCompatActivity {
    /**
     * Wheel items in slice order, filled once in initView; the size of this list bounds the random
     * target index.
     */
    List<LuckyItem> data = new ArrayList<>();
    Toolbar toolbar;
    private Context mContext;
    Type typeToken;
    PreferenceUtils prefs;
    MaxUtil adsUtil;
    private ImageView img_back;
    private LinearLayout linear_advertise;

    /**
     * True from the moment a spin starts until the wheel reports where it landed.
     */
    boolean isRoundFalse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_lucky_wheel);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        prefs = new PreferenceUtils(mContext);
        adsUtil = new MaxUtil(mContext);
        typeToken = new TypeToken<ArrayList<EarnMoneyModel>>() {
        }.getType();
        setUpToolbar(mContext, toolbar);
        initView();
        createAnalyticsEvent();
    }

    public void setUpToolbar(final Context mContext, Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Lucky Wheel");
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
        toolbar.setVisibility(View.VISIBLE);
    }

    private void initView() {
        LuckyWheelView luckyWheelView = findViewById(R.id.lucky_wheel);
        img_back = findViewById(R.id.img_back);
        linear_advertise = findViewById(R.id.linear_advertise);
        // Unlike the earn screen, this banner loads without checking the max_ad_enable preference.
        adsUtil.loadBannerAds(linear_advertise, 1, 0);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Item text runs 1 to 6 in list order. Items 2 and 4 carry the sorry icon, and those are
        // the two outcomes treated as losses.
        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.text = "1";
        luckyItem1.icon = R.drawable.ic_spin_1;
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = "2";
        luckyItem2.icon = R.drawable.ic_spin_sorry;
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = "3";
        luckyItem3.icon = R.drawable.ic_spin_3;
        data.add(luckyItem3);
        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = "4";
        luckyItem4.icon = R.drawable.ic_spin_sorry;
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = "5";
        luckyItem5.icon = R.drawable.ic_coin_small;
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = "6";
        luckyItem6.icon = R.drawable.ic_spin_2;
        data.add(luckyItem6);


        luckyWheelView.setData(data);
        // Sets how many full turns the wheel makes before stopping: 15 to 24, chosen once per
        // screen.
        luckyWheelView.setRound(getRandomRound());

        ClickShrinkUtils.applyClickShrink(findViewById(R.id.btn_play));

        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isRoundFalse) {
                    // up to six spins per day, each tracked by a "<day>_<slot>" key
                    boolean islimitOver = false;
                    // Slot keys are "<day of month>_<0..5>", e.g. "14_0" to "14_5". The first
                    // slot not holding today's full date is marked with it and the loop stops, so
                    // the limit is reached only when all six hold today's date.
                    Date now = new Date();
                    // Date counts years from 1900 and months from 0, hence the offsets. The result
                    // is year-month-day without zero padding.
                    String today = (now.getYear() + 1900) + "-" + (now.getMonth() + 1) + "-" + now.getDate();
                    for (int i = 0; i < 6; i++) {
                        if (!today.equals(prefs.getStringnew(now.getDate() + "_" + String.valueOf(i)))) {
                            prefs.putStringnew(now.getDate() + "_" + String.valueOf(i), today).apply();
                            islimitOver = false;
                            break;
                        } else {
                            islimitOver = true;
                        }
                    }
                    // The slot is written before the spin starts, so leaving during a spin still
                    // uses up that slot.
                    if (islimitOver) {
                        Toast.makeText(mContext, "Your Daily Reward limit over", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Set before spinning, so any further tap skips this whole block until the
                    // callback clears the flag.
                    isRoundFalse = true;
                    // Loading starts here, and the only place this file shows an interstitial is
                    // the dialog's Cancel button.
                    adsUtil.loadInterstitialAds(0);
                    // If the wheel reports the same slice back, a target of 4 arrives as position
                    // 4, becomes item 5 and opens the ad dialog. A target of 1 becomes item 2 and
                    // shows a failure.
                    int index = getRandomIndex();
                    luckyWheelView.startLuckyWheelWithTargetIndex(index);
                }
            }
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(final int position) {
                // The wheel reports the slice position; the outcomes below go by the item number.
                final int index = position + 1;
                // When the activity is finishing, the result is dropped, nothing is logged or
                // credited, and the flag stays set.
                if (!isFinishing()) {
                    createLuckySpeenAnalyticsEvent(String.valueOf(index));
                    // Clearing the flag lets the next tap on play start a spin.
                    isRoundFalse = false;
                    if (index == 2 || index == 4) {
                        adsUtil.showRewardFail();
                    } else {
                        if (index == 5 || index == 3) {
                            // these rewards go through the ad dialog below
                        } else {
                            // The list is read from the same preference key the earn screen uses,
                            // then extended and written back whole.
                            ArrayList<Object> walletList;
                            if (prefs.getString(R.string.pref_wallet_history) != null) {
                                walletList = new Gson().fromJson(prefs.getString(R.string.pref_wallet_history), typeToken);
                            } else {
                                walletList = new ArrayList<>();
                            }
                            // Only 1 and 6 reach here, and the amount recorded is the one credited
                            // below: "1" for 1, "2" for 6.
                            walletList.add(new com.fenlavia.adsload.model.EarnMoneyModel(Utility.getCurrentDate(), "Daily Earn", "Lucky Wheel Reward", true, index == 6 ? "2" : String.valueOf(index)));
                            String json = new Gson().toJson(walletList);
                            prefs.putString(R.string.pref_wallet_history, json).apply();
                        }
                        // The amounts shown, 1 for item 1 and 2 for item 6, match the amounts
                        // written to the history just above.
                        if (index == 1) {
                            adsUtil.showRewardSuccess(String.valueOf(index));
                        } else if (index == 6) {
                            adsUtil.showRewardSuccess("2");
                        } else {
                            if (index == 5 || index == 3) {
                                AlertDialog.Builder mAlert = new AlertDialog.Builder(mContext);
                                // For item 3 the title reads "Watch Ad and Chance to win 3Rs."
                                mAlert.setTitle("Watch Ad and Chance to win " + index + "Rs.");
                                mAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // The item number goes to the rewarded-ad loader as the
                                        // amount; this file writes no history entry for items 3
                                        // and 5.
                                        adsUtil.loadRewardAds(mContext, 0, index);
                                    }
                                });
                                mAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        adsUtil.showInterstitialAds();
                                    }
                                });
                                mAlert.create().show();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallethistory, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, but only the history item starts an activity.
        if (item.getItemId() == R.id.action_history) {
            startActivity(new Intent(mContext, WalletHistoryActivity.class));
        }
        return true;
    }

    private int getRandomIndex() {
        // nextInt(size) gives 0 to size-1, e.g. 0–5 for six items.
        int rand = new Random().nextInt(data.size());
        return rand;
    }

    private int getRandomRound() {
        // nextInt(10) gives 0 to 9, so the result is 15 to 24.
        int rand = new Random().nextInt(10);
        return rand + 15;
    }

    public void createAnalyticsEvent() {

        TrackerModel data = new TrackerModel();
        data.setEvent_category("Screen");
        data.setEvent_names("LuckyWheelActivity");
        HashMap<String, String> map = new HashMap<>();
        map.put("view", "true");
        data.setEvent_properties(map);

        AnalyticsTrackerManager analyticsEventTracker = new AnalyticsTrackerManager(this, data);
    }

    /**
     * reward is the 1-based item number, so losing slices 2 and 4 are recorded under "point" as
     * well.
     */
    public void createLuckySpeenAnalyticsEvent(String reward) {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("LuckyWheel");
        trackerModel.setEvent_names("LuckyWheel Click");
        HashMap<String, String> map = new HashMap<>();
        map.put("spin", "true");
        map.put("point", reward);
        trackerModel.setEvent_properties(map);

        AnalyticsTrackerManager analyticsEventTracker = new AnalyticsTrackerManager(this, trackerModel);
    }

}
