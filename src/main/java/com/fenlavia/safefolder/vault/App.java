/*
 * Runs app-wide startup and decides when interstitial ads are preloaded and shown. onCreate
 * creates the preference wrapper, publishes the singleton, draws randomNumber, initializes
 * Firebase, seeds the theme preferences from a raw JSON file, and starts WorkManager and a checker
 * worker. loadotherInterstialAds asks adsUtil to preload an interstitial only when preference
 * flags and a random-or-country gate all pass. showAppInterstial shows whichever ad object adsUtil
 * holds, and when that ad closes it calls loadotherInterstialAds again. The static
 * isShowInterstial flag is shared by these paths and tracks whether an ad is on screen. prefs is
 * created in onCreate, so the ad methods must not run before it.
 */
package com.fenlavia.safefolder.vault;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.adsload.PreferenceUtils;
import com.fenlavia.safefolder.vault.model.Theme;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.vault.worker.WorkerStarter;
import com.fenlavia.safefolder.wifitransfer.base.BaseApplication;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class App extends BaseApplication {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static App sInstance;
    public MaxUtil adsUtil;
    public FirebaseUser currentUser;
    /**
     * Raised when a show is attempted or an ad is displayed, and lowered by the dismissed, failed
     * or hidden callbacks, so other code can tell whether an interstitial is up.
     */
    public static boolean isShowInterstial = false;
    /**
     * Drawn once per process in onCreate in the range 0 to 11; the value 8 lets ads preload
     * whatever the country code is.
     */
    public static int randomNumber = 0;
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static App getInstance() {
        return sInstance;
    }
    PreferenceUtils prefs;

    public void initAds() {
        loadotherInterstialAds();
    }


    public void loadotherInterstialAds() {
        // The master ad switch defaults to true, but the exit-app flag defaults to false, so
        // nothing is preloaded unless that flag has been stored as true.
        if (prefs.getBoolean(R.string.google_ad_enable, true)) {
            try {
                if (prefs.getBoolean(R.string.exit_app_enable, false)) {
                    if (prefs.getBoolean(R.string.exit_app_enable, false)) {
                        // The country code is read from the ad utility's own preferences; null is
                        // turned into an empty string so the equalsIgnoreCase calls cannot throw,
                        // and the empty string matches none of the codes.
                        String countryCode = adsUtil.getPrefUtils().getString(R.string.pref_ip_entry);
                        if (countryCode == null)
                            countryCode = "";
                        // Example: randomNumber 3 with code "in" matches IN case-insensitively and
                        // loads; randomNumber 8 with "US" also loads; randomNumber 3 with "US"
                        // loads nothing.
                        if (randomNumber == 8 || countryCode.equalsIgnoreCase("PK")
                                || countryCode.equalsIgnoreCase("ID") ||
                                countryCode.equalsIgnoreCase("IN") || countryCode.equalsIgnoreCase("BD") ||
                                countryCode.equalsIgnoreCase("KE") || countryCode.equalsIgnoreCase("NP")) {
                            adsUtil.loadInterstitialAds(0);
                        }
                    }
                }
            } catch (ClassCastException e) {
                // A ClassCastException means a preference was read as the wrong type; the exit-app
                // entry is then overwritten with null so the mistyped value is dropped.
                e.printStackTrace();
                prefs.putString(R.string.exit_app_enable,null);
            }
        }
    }


    public void showAppInterstial() {

        // Typed as Object because adsUtil may hold a Google, StartApp or MAX interstitial, and
        // each branch below uses that SDK's own listener. The flag is raised before the null
        // check, so with no ad it stays true.
        Object mInterstitialAd = adsUtil.getInterstitials();
        isShowInterstial = true;
        if (mInterstitialAd != null) {
            if (mInterstitialAd instanceof InterstitialAd) {

                ((InterstitialAd) mInterstitialAd).setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        isShowInterstial = false;
                        loadotherInterstialAds();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);

                        isShowInterstial = false;
                        loadotherInterstialAds();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        isShowInterstial = true;

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        isShowInterstial = true;
                    }
                });
                // The show call goes through adsUtil, which shows the ad it holds, not this local
                // reference.
                adsUtil.showInterstitialAds();

            } else if (mInterstitialAd instanceof StartAppAd) {
                ((StartAppAd) mInterstitialAd).showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {

                        isShowInterstial = false;
                        loadotherInterstialAds();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                        isShowInterstial = true;
                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        isShowInterstial = false;
                    }
                });
            } else if (mInterstitialAd instanceof MaxInterstitialAd) {

                ((MaxInterstitialAd) mInterstitialAd).setListener(new MaxAdViewAdListener() {
                    @Override
                    public void onAdExpanded(MaxAd ad) {
                        Log.e("TAG", "onAdExpanded Called");
                    }

                    @Override
                    public void onAdCollapsed(MaxAd ad) {
                        Log.e("TAG", "Ad Collapsed Called");
                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        isShowInterstial = true;
                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {

                        isShowInterstial = false;
                        loadotherInterstialAds();

                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                        isShowInterstial = false;
                    }
                });
                ((MaxInterstitialAd) mInterstitialAd).showAd();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex must be installed right after the base context is attached and before classes
        // from secondary dex files are loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/fenlavia/safefolder/vault/App;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        // Created first because loadotherInterstialAds reads prefs and would fail if it were still
        // null.
        prefs = new PreferenceUtils(this);
        sInstance = this;
        Random rand = new Random();
        // nextInt(12) returns 0 to 11 inclusive; for example, a draw of 8 opens the country gate
        // for every region.
        randomNumber = 0 + rand.nextInt((11 + 1) - 0);
        FirebaseApp.initializeApp(App.this);
        PrefUtils prefUtils = new PrefUtils(this);
        Type themeList = new TypeToken<ArrayList<Theme>>() {
        }.getType();
        Gson gson = new Gson();
        // With no selected theme stored, the first entry of the raw JSON list is marked selected
        // and saved as the current theme.
        if (TextUtils.isEmpty(prefUtils.getString(R.string.pref_theme))) {
            String json = Utility.getJsonRawFile(this);
            if (!json.isEmpty()) {
                final ArrayList theme = gson.fromJson(json, themeList);
                Theme l = (Theme) theme.get(0);
                l.setSelected(true);
                prefUtils.put(R.string.pref_theme, new Gson().toJson(l));
                prefUtils.apply();
            }
        }
        // If no theme list is stored, the full raw list is saved. Otherwise, if the first stored
        // theme is not local, the whole stored list is replaced by the raw one.
        if (TextUtils.isEmpty(prefUtils.getString(R.string.pref_themes))) {
            String json = Utility.getJsonRawFile(this);
            if (json != null) {
                if (!json.isEmpty()) {
                    final ArrayList theme = gson.fromJson(json, themeList);
                    prefUtils.put(R.string.pref_themes, gson.toJson(theme));
                    prefUtils.apply();
                }
            }
        } else {
            // The generic TypeToken lets Gson build Theme objects rather than generic maps, so
            // get(0) can be used as a Theme.
            ArrayList<Theme> theme = new Gson().fromJson(prefUtils.getString(R.string.pref_themes),
                    new TypeToken<ArrayList<Theme>>() {
                    }.getType());
            Theme theme1 = theme.get(0);
            if (!theme1.isLocal()) {
                String json = Utility.getJsonRawFile(this);
                if (json != null) {
                    if (!json.isEmpty()) {
                        final ArrayList theme_list = gson.fromJson(json, themeList);
                        prefUtils.put(R.string.pref_themes, gson.toJson(theme_list));
                        prefUtils.apply();
                    }
                }
            }
        }

        // WorkManager is initialized here with a default configuration before the checker worker
        // is started.
        WorkManager.initialize(this, new Configuration.Builder().build());
        WorkerStarter.startServiceCheckerWorker();
    }

}
