/*
 * Drives the rewards area under Robolectric through real clicks. Each test reaches a screen
 * through the Flow helpers, then checks the wallet history, the latest dialog or toast, or the ad
 * views. The wallet history is a JSON list of EarnMoneyModel stored under pref_wallet_history.
 * history() reads that list back fresh after each step, so tests compare counts before and after a
 * click instead of holding on to a list. enableAds writes the same preferences the remote ad
 * configuration sets, and the ad tests call it before opening any screen.
 */
package com.fenlavia.safefolder.vault.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.App;
import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.EarnMoneyModel;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.Mrec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    private static List<EarnMoneyModel> history() {
        String json = new PreferenceUtils(RuntimeEnvironment.getApplication()).getString(R.string.pref_wallet_history);
        // A missing preference gives an empty list instead of null, so size() checks work on a
        // fresh install. The TypeToken tells Gson the element type; without it the entries would
        // not come back as EarnMoneyModel objects and getEarn() could not be called on them.
        return json == null ? new ArrayList<>() : new Gson().fromJson(json, new TypeToken<ArrayList<EarnMoneyModel>>() {
        }.getType());
    }

    /** What the remote ad configuration sets: ads on, the given network first. */
    private static void enableAds(String priority) {
        PreferenceUtils prefs = new PreferenceUtils(RuntimeEnvironment.getApplication());
        prefs.put(R.string.ad_app_enable, true);
        prefs.putString(R.string.priority_ads, priority);
        prefs.apply();
    }

    private static EarnTaskActivity earnTask() {
        // Every reward test starts from Flow.home() and reaches EarnTaskActivity through the
        // R.id.home_rewards entry, so the real navigation is exercised each time.
        return Flow.open(Flow.home(), R.id.home_rewards, EarnTaskActivity.class);
    }

    @Test
    public void dailyEarnCreditsOncePerDay() {
        EarnTaskActivity earn = earnTask();
        // The first tap of the day writes exactly one history entry of "0.3" and shows the same
        // amount in the earn dialog with the rupee sign in front.
        earn.findViewById(R.id.linear_daily_earn).performClick();
        assertEquals(1, history().size());
        assertEquals("0.3", history().get(0).getEarn());
        assertEquals("₹0.3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_view_earn)).getText().toString());

        // A second tap on the same day adds nothing: the history stays at one entry and a limit
        // toast is shown instead.
        earn.findViewById(R.id.linear_daily_earn).performClick();
        assertEquals(1, history().size());
        assertEquals("Your Daily Earn limit is over", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void luckyWheelSpinOutcomeFollowsAndSixSpinsADay() {
        // Ads are switched on with max_ad first, so the wheel's ad-backed outcome can finish and
        // credit the wallet.
        enableAds("max_ad");
        EarnTaskActivity earn = earnTask();
        earn.findViewById(R.id.linear_ads_earn).performClick();
        LuckyWheelActivity wheel = Flow.next(earn, LuckyWheelActivity.class);
        // Six spins are allowed per day. Each spin ends in one of three outcomes, told apart below
        // by the dialog it leaves behind.
        for (int spin = 0; spin < 6; spin++) {
            int before = history().size();
            // The earlier dialog is kept so that a spin which shows nothing new fails the identity
            // check that follows.
            Dialog previous = ShadowDialog.getLatestDialog();
            wheel.findViewById(R.id.btn_play).performClick();
            // Advances the main looper by ten seconds so the spin's delayed work, including the
            // outcome dialog, has run before anything is checked.
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue("an outcome is shown", shown != previous);
            // A dialog containing txt_view_earn means a direct win, which is credited at once as
            // one new entry.
            if (shown.findViewById(R.id.txt_view_earn) != null) {
                assertEquals(before + 1, history().size());
            } else if (shown instanceof AlertDialog) {
                // "Watch Ad and Chance to win N Rs.": the rewarded ad credits the wallet.
                ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
                assertEquals(before + 1, history().size());
                // The ad-backed prize is stored with two decimals and is either 3.00 or 5.00, as
                // the regex allows.
                assertTrue(history().get(before).getEarn().matches("[35]\\.00"));
            } else {
                // Any other kind of dialog is a no-win outcome and leaves the history count
                // unchanged.
                assertEquals(before, history().size());
            }
        }
        // A seventh spin on the same day is refused with a toast and does not spin.
        wheel.findViewById(R.id.btn_play).performClick();
        assertEquals("Your Daily Reward limit over", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void luckyWheelLandsOnSixthSliceAndRecordsTwo() {
        EarnTaskActivity earn = earnTask();
        earn.findViewById(R.id.linear_ads_earn).performClick();
        LuckyWheelActivity wheel = Flow.next(earn, LuckyWheelActivity.class);
        // The wheel's per-day slot keys are kept in the pref_file_default preferences file.
        SharedPreferences slots = wheel.getSharedPreferences("pref_file_default", 0);
        boolean six = false;
        // The slice is random, so the test keeps spinning, up to 300 times, until a ₹2 win
        // appears.
        for (int spin = 0; spin < 300 && !six; spin++) {
            for (int i = 0; i < 6; i++) {
                // Each key is the day of the month plus a slot index; on the 14th, for example,
                // they are "14_0" through "14_5". Clearing them before every spin stops the
                // six-a-day limit from ending the search early.
                slots.edit().remove(new java.util.Date().getDate() + "_" + i).commit();
            }
            wheel.findViewById(R.id.btn_play).performClick();
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
            // A spin that shows no dialog, or a dialog without txt_view_earn, counts as "not yet".
            TextView credited = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.txt_view_earn);
            six = credited != null && credited.getText().toString().equals("₹2");
        }
        assertTrue(six);
        // The sixth slice is recorded as the plain string "2" with no decimals, unlike the
        // ad-backed prizes.
        assertEquals("2", history().get(history().size() - 1).getEarn());
    }

    @Test
    public void inviteSharesReferralText() {
        EarnTaskActivity earn = earnTask();
        earn.findViewById(R.id.linear_invite).performClick();
        InviteActivity invite = Flow.next(earn, InviteActivity.class);
        invite.findViewById(R.id.btn_invite).performClick();
        // The share request is the next intent InviteActivity starts, and its text carries the
        // referral code.
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral Code is SAFEFOLDER"));
    }

    @Test
    public void historyTotalsAndRechargeRequest() throws Exception {
        PreferenceUtils prefs = new PreferenceUtils(RuntimeEnvironment.getApplication());
        List<EarnMoneyModel> list = new ArrayList<>();
        // Seeds one credit of 40 and one debit of 5; the boolean marks whether an entry adds to
        // the balance.
        list.add(new EarnMoneyModel("01-Jan-2026", "Daily Reward", "x", true, "40"));
        list.add(new EarnMoneyModel("02-Jan-2026", "Withdraw", "y", false, "5"));
        prefs.putString(R.string.pref_wallet_history, new Gson().toJson(list)).apply();

        EarnTaskActivity earn = earnTask();
        shadowOf(earn).clickMenuItem(R.id.action_history);
        WalletHistoryActivity history = Flow.next(earn, WalletHistoryActivity.class);
        // The totals sum entries according to their add flag, and the balance is 40 - 5 = 35. All
        // three values are shown with two decimals.
        assertEquals("Total Earn: ₹40.00", ((TextView) history.findViewById(R.id.txt_total_earn)).getText().toString());
        assertEquals("Total Withdraw: ₹5.00", ((TextView) history.findViewById(R.id.txt_total_withdraw)).getText().toString());
        assertEquals("₹35.00", ((TextView) history.findViewById(R.id.txt_balance)).getText().toString());

        shadowOf(history).clickMenuItem(R.id.action_recharge);
        PaytmActivity paytm = Flow.next(history, PaytmActivity.class);
        EditText number = paytm.findViewById(R.id.edit_mobile_number);
        // A five-digit number fails validation: the field gets an error and no history entry is
        // written.
        number.setText("12345");
        paytm.findViewById(R.id.btn_recharge).performClick();
        assertEquals("Please enter valid mobile number", number.getError().toString());
        assertEquals(2, history().size());

        number.setText("9876543210");
        paytm.findViewById(R.id.btn_recharge).performClick();
        ShadowLooper.idleMainLooper();
        // A ten-digit number passes. The recharge then withdraws the whole balance, which is
        // recorded as "35.0" with isAdd false.
        assertEquals(3, history().size());
        assertFalse(history().get(2).isAdd());
        assertEquals("35.0", history().get(2).getEarn());
        // The request is also written as JSON to firestore/request_recharge.json in the app's
        // files directory. The test checks that it carries the number and that the recharge screen
        // is finishing.
        File store = new File(paytm.getFilesDir(), "firestore/request_recharge.json");
        assertTrue(new String(java.nio.file.Files.readAllBytes(store.toPath())).contains("9876543210"));
        assertTrue(paytm.isFinishing());
    }

    @Test
    public void startAppAdsFillHomeSliderAndBanner() {
        enableAds("start_ad");
        MainActivity home = Flow.home();
        ShadowLooper.idleMainLooper();
        ViewPager slider = home.findViewById(R.id.home_slider);
        // The first slider page holds the rectangle ad one level down, inside the LinearLayout in
        // slider_ads_container.
        LinearLayout rectangle = slider.getChildAt(0).findViewById(R.id.slider_ads_container);
        assertTrue(((LinearLayout) rectangle.getChildAt(0)).getChildAt(0) instanceof Mrec);

        LinearLayout container = new LinearLayout(home);
        // With start_ad first, MaxUtil's banner loader puts a Banner view into the container it is
        // given.
        new MaxUtil(home).loadBannerAds(container, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(container.getChildAt(0) instanceof Banner);
    }

    @Test
    public void adMobExitInterstitialClearsItsFlagAndReloads() {
        enableAds("google_ad");
        PreferenceUtils prefs = new PreferenceUtils(RuntimeEnvironment.getApplication());
        prefs.put(R.string.exit_app_enable, true);
        prefs.putString(R.string.pref_ip_entry, "IN");
        prefs.apply();
        // The exit-ad flag, pref_ip_entry and the device ANDROID_ID are all set before Flow.home()
        // builds the app's screens.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Flow.home();
        ShadowLooper.idleMainLooper();
        // App has loaded a Google InterstitialAd by this point. Its object is kept so it can be
        // compared with the one present after showing.
        Object first = App.getInstance().adsUtil.getInterstitials();
        assertTrue(first instanceof InterstitialAd);
        App.getInstance().showAppInterstial();
        // isShowInterstial is true while the ad is up. It is cleared once the dismissal runs on
        // the looper.
        assertTrue(App.isShowInterstial);
        ShadowLooper.idleMainLooper();
        assertFalse(App.isShowInterstial);
        // Dismissal also loads a new interstitial, so the object stored afterwards is a different
        // one.
        assertNotSame(first, App.getInstance().adsUtil.getInterstitials());
    }

    @Test
    public void lowBalanceRefusesRecharge() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaytmActivity.class).putExtra("getData", "12.5");
        // Opening PaytmActivity directly with a balance of 12.5 in getData disables the recharge
        // button and shows a "Low Balance!!" alert.
        PaytmActivity paytm = Robolectric.buildActivity(PaytmActivity.class, intent).setup().get();
        assertFalse(paytm.findViewById(R.id.btn_recharge).isEnabled());
        assertEquals("Low Balance!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void adsFillBannerShowInterstitialsAndWebDialog() {
        enableAds("max_ad");
        PreferenceUtils prefs = new PreferenceUtils(RuntimeEnvironment.getApplication());
        prefs.put(R.string.exit_app_enable, true);
        prefs.putString(R.string.pref_ip_entry, "IN");
        prefs.apply();
        MainActivity home = Flow.home();
        ShadowLooper.idleMainLooper();

        // The exit interstitial that App loaded at start shows, then reports hidden.
        App.getInstance().showAppInterstial();
        assertTrue(App.isShowInterstial);
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(App.isShowInterstial);

        MaxUtil ads = new MaxUtil(home);
        LinearLayout container = new LinearLayout(home);
        ads.loadBannerAds(container, 0, 0);
        ShadowLooper.idleMainLooper();
        // The banner loader adds exactly one view to the container.
        assertEquals(1, container.getChildCount());
        ads.loadInterstitialAds(0);
        ShadowLooper.idleMainLooper();
        // After loadInterstitialAds(0) and an idle looper, the ad returned for showing is a
        // MaxInterstitialAd.
        assertTrue(ads.showInterstitialAds() instanceof MaxInterstitialAd);

        // The HTML is loaded unchanged into the dialog's WebView. The number 7 becomes the
        // preference key that the negative button writes.
        ads.showWebViewDialog("<b>Hello</b>", 7);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.webview));
        assertEquals("<b>Hello</b>", shadowOf((android.webkit.WebView) dialog.findViewById(R.id.webview)).getLastLoadData().data);
        dialog.findViewById(R.id.txt_negative_dialog).performClick();
        // Pressing the negative button stores true under the key "7" in pref_file_default.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("pref_file_default", 0).getBoolean("7", false));
    }
}
