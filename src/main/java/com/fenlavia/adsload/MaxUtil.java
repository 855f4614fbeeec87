/*
 * Loads and shows banner, medium-rectangle, interstitial and rewarded ads from AppLovin MAX,
 * StartApp and Google AdMob. The network is chosen from a priority preference, and after repeated
 * failures the code falls back to another network named in preferences. The constructor caches the
 * ad switch and priority from PreferenceUtils. initMaxUtil applies EU and California privacy
 * settings from an IP lookup, then starts the AdMob and AppLovin SDKs. Each loader picks one of
 * three ad unit ids at random and counts its tries; on failure it either retries itself or hands
 * off to another network's loader with the count reset to zero. Loaded interstitials and MAX views
 * sit in fields read by showInterstitialAds, getInterstitials and onDestroy, and a rewarded MAX ad
 * writes its payout to a JSON wallet history and shows result dialogs.
 */
package com.fenlavia.adsload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlavia.adsload.model.EarnMoneyModel;
import com.fenlavia.adsload.model.IPEntry;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.ads.banner.Mrec;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class MaxUtil {
    /**
     * High and Low bound the random slot pick used by every loader: nextInt(High - Low) + Low with
     * 3 and 0 calls nextInt(3), which yields 0, 1 or 2, one value per ad unit preference slot.
     */
    int High = 3;
    int Low = 0;
    /**
     * AdMob interstitial, written by the load callback in newInterstitialAd; it is set to null
     * after it is shown or when a load fails, so showInterstitialAds never presents the same
     * instance twice.
     */
    private InterstitialAd mInterstitialAd;
    private int[] rainbow200;
    private int[] rainbow500;
    private Context context;
    /**
     * Replaced by a new MaxInterstitialAd on every MAX interstitial load; showInterstitialAds and
     * getInterstitials check it before the StartApp and AdMob interstitials.
     */
    private MaxInterstitialAd maxInterstitialAd;
    private MaxRewardedAd maxRewardedAd;
    /**
     * StartApp interstitial created by startAppLoadInterstitial; it counts as available only once
     * isReady reports true.
     */
    private StartAppAd startInterstitialAd;
    private StartAppAd startRewardAd;
    /**
     * Every MAX banner and MRE view created here is appended to this list, which is created on
     * first use, so onDestroy can destroy each one.
     */
    ArrayList<MaxAdView> maxAdViews;
    /**
     * Both values are read only once, in the constructor, so a preference change takes effect only
     * for a MaxUtil created afterwards.
     */
    private boolean ad_enable;
    /**
     * Compared with MAX_AD, START_AD and GOOGLE_AD by the dispatchers; any other value, including
     * the empty default, makes them load nothing.
     */
    private String priority_ads;
    /**
     * Gson type for ArrayList<EarnMoneyModel>, needed because a generic list type cannot be passed
     * to fromJson as a plain class literal.
     */
    Type typeToken;
    private static String TAG = "MAXAD";
    /**
     * These three strings are the values that the priority preference and the per-network next-ad
     * preferences are matched against.
     */
    private static String MAX_AD = "max_ad";
    private static String GOOGLE_AD = "google_ad";
    private static String START_AD = "start_ad";

    PreferenceUtils prefUtils;

    /**
     * Reads the two colour arrays from resources and caches the ad switch (default false) and the
     * priority network (default empty). With the defaults, every MAX and AdMob loader and
     * dispatcher returns without loading.
     */
    public MaxUtil(Context mContext) {
        this.context = mContext;
        prefUtils = new PreferenceUtils(context);
        rainbow200 = context.getResources().getIntArray(R.array.rainbow_200);
        rainbow500 = context.getResources().getIntArray(R.array.rainbow_500);
        ad_enable = prefUtils.getBoolean(R.string.ad_app_enable, false);
        priority_ads = prefUtils.getString(R.string.priority_ads, "");
    }

    /**
     * Privacy setup runs only when an IP lookup response is given, but both SDKs are always
     * initialised. The privacy settings are applied first, so they are in place before the SDKs
     * start.
     */
    public void initMaxUtil(Context context, String ipResponse) {
        if (ipResponse != null) {
            Gson gson = new Gson();
            // The response string is parsed as an IPEntry; EUState reads its country code and
            // setCCPACompliance reads its region name.
            IPEntry ipEntry = gson.fromJson(ipResponse.toString(), IPEntry.class);
            //General Data Privacy Regulation(EU User)
            EUState(ipEntry);
            //California Consumer Privacy Act(California)
            setCCPACompliance(ipEntry);
        }
        //Init Admob Sdk
        MobileAds.initialize(context);
        // The mediation provider is set on the AppLovin instance before initializeSdk. The init
        // callback is empty, so the later loaders do not wait for initialisation to finish.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });
    }

    /**
     * Start App SDk General Data Protection Regulation(GDPR) and Facebook(GDPR)
     */
    public void EUState(IPEntry ipEntry) {
        // The EU branch sets StartApp user consent to true with the current time and applies
        // restricted Facebook data processing options. Any other country gets an empty options
        // array, which leaves Facebook processing unrestricted.
        Log.e("TAG", "Eu State max");

        ArrayList<String> _countries = new ArrayList<>(
                Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
                        "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "NL", "PL",
                        "PT", "RO", "SK", "SI", "ES", "SE", "EU"));

        // Matching is exact against upper-case two-letter codes, so a lower-case or missing
        // country code falls into the non-EU branch.
        if (_countries.contains(ipEntry.getCountryCode())) {
            //StartApp Consent
            StartAppSDK.setUserConsent(context, "pas",
                    System.currentTimeMillis(),
                    true);
            // Facebook Ads GDPR
            AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);
        } else {
            //Facebook Ads GDPR
            AdSettings.setDataProcessingOptions(new String[]{});
        }
    }

    /**
     * The StartApp privacy string is written to the SDK extras for every user. Only the Facebook
     * data processing restriction depends on the region.
     */
    public void setCCPACompliance(IPEntry ipEntry) {
        Log.e("TAG", "setCCPACompliance MAX");
        StartAppSDK.getExtras(context).edit()
                .putString("IABUSPrivacy_String",
                        "1YNN").apply();

        // The region comparison ignores case, so "california" and "CALIFORNIA" both match. A null
        // region name simply does not match.
        if ("California".equalsIgnoreCase(ipEntry.getRegionName())) {
            //Facebook Ads
            AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);
        }
    }

    public PreferenceUtils getPrefUtils() {
        return prefUtils;
    }

    /**
     * Popup banner ads load
     *
     * @param adContainer linear_ad_container
     *                    adMode 0:Banner 1:MRE
     */
    public View loadBannerAds(LinearLayout adContainer, int adMode, int tryCount) {
        // The route is chosen by priority_ads. adMode 0 loads a standard banner, and any other
        // value loads a 300x250 medium rectangle.
        if (Utility.isOnline(context) && ad_enable) {
            // A view is returned only for MRE requests on StartApp or MAX. Standard banners, AdMob
            // requests and the offline or disabled case all return null.
            if (priority_ads.equals(START_AD)) {
                if (adMode == 0) {
                    startAppLoadBannerAds(adContainer, tryCount);
                } else {
                    View view = startAppLoadMreAds(adContainer, tryCount);
                    return view;
                }
            } else if (priority_ads.equals(MAX_AD)) {
                Log.e(TAG, "Load MAX BannerAds");
                if (adMode == 0) {
                    loadMaxBannerAds(adContainer, tryCount);
                } else {
                    View view = loadMaxMREAds(adContainer, tryCount);
                    return view;
                }
            } else if (priority_ads.equals(GOOGLE_AD)) {
                Log.e(TAG, "Load Google BannerAds");
                if (adMode == 0) {
                    loadAdmobAdaptiveBannerAds(adContainer, tryCount);
                } else {
                    loadAdmobMREBanner(adContainer, tryCount);
                }
            }
        }
        return null;
    }

    /**
     * Interstitial ads from the network with priority
     */
    public void loadInterstitialAds(int tryCount) {
        // Dispatches to the loader for priority_ads. Each loader stores its ad in a field that
        // showInterstitialAds later reads.
        if (Utility.isOnline(context) && ad_enable) {
            if (priority_ads.equals(START_AD)) {
                startAppLoadInterstitial(tryCount);
            } else if (priority_ads.equals(MAX_AD)) {
                loadMaxInterstitialAds(tryCount);
            } else if (priority_ads.equals(GOOGLE_AD)) {
                loadAdmobInterstial(tryCount);
            }
        }
    }

    public void loadRewardAds(Context context, int tryCount, int rewardAmt) {
        // Only StartApp and MAX have rewarded loaders here, so with GOOGLE_AD as priority this
        // call loads nothing.
        if (Utility.isOnline(context) && ad_enable) {
            if (priority_ads.equals(START_AD)) {
                startAppLoadRewardAds(context, tryCount, rewardAmt);
            } else if (priority_ads.equals(MAX_AD)) {
                loadMaxRewardAds(context, tryCount, rewardAmt);
            }
        }
    }

    /**
     * AppLovin Banner Ad Load
     */
    public void loadMaxBannerAds(LinearLayout adContainer, int tryCount) {
        // The retry limit and the fallback network are read before the asynchronous load, and the
        // listener captures them. A failure callback therefore uses the values from the time the
        // load started.
        if (Utility.isOnline(context) && ad_enable) {
            // With the default limit of 2, a first call with tryCount 0 fails, then retries with
            // 1; that retry fails with newTry 2, which is not below 2, so the fallback runs. That
            // is two MAX attempts in all.
            int ad_max_try = prefUtils.getInteger(R.string.pref_max_max_try, 2);
            String failed_ads = prefUtils.getString(R.string.pref_max_next_ad, "");

            Random random = new Random();
            // The random value selects one of three ad unit preference slots, spreading requests
            // across the configured MAX banner units.
            int rand = random.nextInt(High - Low) + Low;
            String BANNERID;
            if (rand == 0) {
                BANNERID = prefUtils.getString(R.string.pref_max_banner_ad1, R.string.max_banner);
            } else if (rand == 1) {
                BANNERID = prefUtils.getString(R.string.pref_max_banner_ad2, R.string.max_banner);
            } else if (rand == 2) {
                BANNERID = prefUtils.getString(R.string.pref_max_banner_ad3, R.string.max_banner);
            } else {
                BANNERID = prefUtils.getString(R.string.pref_max_banner_ad2, R.string.max_banner);
            }

            // The context is cast to Activity, so this loader requires an Activity context; any
            // other Context throws ClassCastException here.
            MaxAdView adView = new MaxAdView(BANNERID, (Activity) context);
            if (maxAdViews == null) {
                maxAdViews = new ArrayList<>();
            }
            maxAdViews.add(adView);
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // On success both the container and the view are made visible, undoing the
                    // GONE set by an earlier failure, and auto refresh is started.
                    adContainer.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);
                    adView.startAutoRefresh();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(TAG, "Failed Error:::" + error.getCode() + "===Error Message" + error.getMessage());
                    // The container is hidden before any retry, so no empty space shows while the
                    // next attempt loads.
                    adContainer.setVisibility(View.GONE);
                    int newTry = tryCount + 1;
                    // Each retry creates a new MaxAdView, replaces the container's children and
                    // adds one more entry to maxAdViews.
                    if (newTry < ad_max_try) {
                        loadMaxBannerAds(adContainer, newTry);
                    } else {
                        // Once tries run out, the MAX fallback preference chooses the next loader
                        // with the count reset to zero. If that preference names MAX_AD, a fresh
                        // round of MAX attempts starts. An empty value ends the chain.
                        if (!failed_ads.equals("")) {
                            if (failed_ads.equals(MAX_AD)) {
                                loadMaxBannerAds(adContainer, 0);
                            } else if (failed_ads.equals(START_AD)) {
                                startAppLoadBannerAds(adContainer, 0);
                            } else if (failed_ads.equals(GOOGLE_AD)) {
                                loadAdmobAdaptiveBannerAds(adContainer, 0);
                            }
                        }
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.e(TAG, "Error:::" + error.getCode() + "===Error Message" + error.getMessage());
                    // A display failure only hides the container; unlike a load failure, it starts
                    // no retry or fallback.
                    adContainer.setVisibility(View.GONE);
                }
            });

            // Stretch to the width of the screen for banners to be fully functional
            int width = ViewGroup.LayoutParams.MATCH_PARENT;

            // Banner height comes from the banner_height dimension
            int heightPx = context.getResources().getDimensionPixelSize(R.dimen.banner_height);
            // The banner spans the container width, and its height comes from the banner_height
            // dimension converted to pixels.
            FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(width, heightPx);
            adView.setLayoutParams(frameLayout);

            // Removing the old children first keeps a single ad in the container when the method
            // is called again on retry or fallback.
            adContainer.removeAllViews();
            adContainer.addView(adView);

            // The call returns at once; the result arrives through the listener above.
            adView.loadAd();
        }
    }

    /**
     * AppLovin MAX Interstitial Ad
     */
    public void loadMaxInterstitialAds(int tryCount) {

        // This uses the same three-slot random pick as the banner loader, but over the MAX
        // interstitial unit preferences.
        if (Utility.isOnline(context) && ad_enable) {
            Random random = new Random();
            int rand = random.nextInt(High - Low) + Low;
            String ADID;
            if (rand == 0) {
                ADID = prefUtils.getString(R.string.pref_max_interstial_ad1, R.string.max_interstial);
            } else if (rand == 1) {
                ADID = prefUtils.getString(R.string.pref_max_interstial_ad2, R.string.max_interstial);
            } else if (rand == 2) {
                ADID = prefUtils.getString(R.string.pref_max_interstial_ad3, R.string.max_interstial);
            } else {
                ADID = prefUtils.getString(R.string.pref_max_interstial_ad2, R.string.max_interstial);
            }
            int ad_max_try = prefUtils.getInteger(R.string.pref_max_max_try, 2);
            String failed_ads = prefUtils.getString(R.string.pref_max_next_ad, "");

            // Each load replaces the field with a new instance. showInterstitialAds can only
            // present it once its isReady returns true.
            maxInterstitialAd = new MaxInterstitialAd(ADID, (Activity) context);
            maxInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(TAG, "MAX Ad Load Failed onInterstitialFailed" + error.getMessage() + "Error Code::" + error.getCode());
                    // The retry count follows the same rule as the banners: with the default limit
                    // of 2, the ad is tried twice before the fallback step.
                    int newTry = tryCount + 1;
                    if (newTry < ad_max_try) {
                        // The field is cleared before the retry, so showInterstitialAds cannot
                        // pick up the failed instance while the next one is created.
                        maxInterstitialAd = null;
                        loadMaxInterstitialAds(newTry);
                    } else {
                        // At this point only START_AD leads to another load, a StartApp
                        // interstitial starting at try 0. MAX_AD and GOOGLE_AD end the chain here.
                        if (!failed_ads.equals("")) {
                            if (failed_ads.equals(MAX_AD)) {

                            } else if (failed_ads.equals(START_AD)) {
                                startAppLoadInterstitial(0);
                            } else if (failed_ads.equals(GOOGLE_AD)) {

                            }
                        }
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });
            // The load is asynchronous and its onAdLoaded callback is empty, so readiness is
            // checked only when an ad is to be shown.
            maxInterstitialAd.loadAd();
        }
    }

    /**
     * Popup MRE ads
     *
     * @param adContainer linear_ad_container
     */
    public View loadMaxMREAds(LinearLayout adContainer, int tryCount) {
        // Locals captured by the anonymous listener must be effectively final, so this one-element
        // array lets the failure callback store the view made by a retry or fallback.
        final View[] resultView = new View[1];
        if (Utility.isOnline(context) && ad_enable) {
            Log.e(TAG, "MAX MRE Ads Call");
            Random random = new Random();
            int rand = random.nextInt(High - Low) + Low;

            String BANNERID;
            if (rand == 0) {
                BANNERID = prefUtils.getString(R.string.pref_max_rectangle_ad1, R.string.max_rectangle);
            } else if (rand == 1) {
                BANNERID = prefUtils.getString(R.string.pref_max_rectangle_ad2, R.string.max_rectangle);
            } else if (rand == 2) {
                BANNERID = prefUtils.getString(R.string.pref_max_rectangle_ad3, R.string.max_rectangle);
            } else {
                BANNERID = prefUtils.getString(R.string.pref_max_rectangle_ad2, R.string.max_rectangle);
            }

            // As with banners, an Activity context is required for the MaxAdView constructor.
            MaxAdView adView = new MaxAdView(BANNERID, (Activity) context);
            if (maxAdViews == null) {
                maxAdViews = new ArrayList<>();
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            // The view is tracked for onDestroy and placed centered with wrap-content parameters.
            // It is removed and re-added below with fixed-size parameters.
            maxAdViews.add(adView);
            adContainer.removeAllViews();
            adContainer.addView(adView, layoutParams);

            // The retry limit and the fallback network come from the same MAX preferences the
            // banner loader uses.
            int ad_max_try = prefUtils.getInteger(R.string.pref_max_max_try, 2);
            String failed_ads = prefUtils.getString(R.string.pref_max_next_ad, "");
            adView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    adContainer.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);
                    adView.startAutoRefresh();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(TAG, "Failed Error:::" + error.getCode() + "===Error Message" + error.getMessage());
                    adContainer.setVisibility(View.GONE);
                    // Failure handling: retries stay on MAX MRE. A START_AD fallback loads a
                    // StartApp MRE and a GOOGLE_AD fallback loads an AdMob medium rectangle. The
                    // view made for MAX or StartApp is kept in resultView.
                    int newTry = tryCount + 1;
                    if (newTry < ad_max_try) {
                        resultView[0] = loadMaxMREAds(adContainer, newTry);
                    } else {
                        if (!failed_ads.equals("")) {
                            if (failed_ads.equals(MAX_AD)) {
                                resultView[0] = loadMaxMREAds(adContainer, 0);
                            } else if (failed_ads.equals(START_AD)) {
                                resultView[0] = startAppLoadMreAds(adContainer, 0);
                            } else if (failed_ads.equals(GOOGLE_AD)) {
                                loadAdmobMREBanner(adContainer, 0);
                            }
                        }
                    }

                }

                @Override
                public void onAdClicked(MaxAd ad) {
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    Log.e(TAG, "Error:::" + error.getCode() + "===Error Message" + error.getMessage());
                    adContainer.setVisibility(View.GONE);
                }
            });
            // Medium rectangle size: 300x250 dp
            int width = AppLovinSdkUtils.dpToPx(context, 300);
            // AppLovinSdkUtils.dpToPx converts the 300x250 dp rectangle to pixels for this screen.
            // At density 2.0, for example, the view is 600 by 500 pixels.
            int heightPx = AppLovinSdkUtils.dpToPx(context, 250);
            FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(width, heightPx);
            adView.setLayoutParams(frameLayout);
            adView.setGravity(Gravity.CENTER_HORIZONTAL);
            // The container is cleared again and the view re-added without extra parameters, so
            // the view ends up as its only child with the fixed-size FrameLayout parameters set
            // just above.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            adView.loadAd();
            // The new view is returned right away, before it loads. The caller gets a view that
            // may still fail and be replaced inside the container.
            resultView[0] = adView;
            return adView;
        }
        return null;
    }

    /**
     * AppLovin MAX Video Reward Ad
     */
    public void loadMaxRewardAds(Context context, int tryCount, int rewardAmt) {
        // This uses the same three-slot pick as the other MAX loaders, over the rewarded unit
        // preferences. The rewardAmt argument is passed through retries and fallbacks unchanged.
        if (Utility.isOnline(context) && ad_enable) {
            Random random = new Random();
            int rand = random.nextInt(High - Low) + Low;

            String REWARDVIDEOID;
            if (rand == 0) {
                REWARDVIDEOID = prefUtils.getString(R.string.pref_max_reward_ad1, R.string.max_reward);
            } else if (rand == 1) {
                REWARDVIDEOID = prefUtils.getString(R.string.pref_max_reward_ad2, R.string.max_reward);
            } else if (rand == 2) {
                REWARDVIDEOID = prefUtils.getString(R.string.pref_max_reward_ad3, R.string.max_reward);
            } else {
                REWARDVIDEOID = prefUtils.getString(R.string.pref_max_reward_ad1, R.string.max_reward);
            }

            int ad_max_try = prefUtils.getInteger(R.string.pref_max_max_try, 2);
            String failed_ads = prefUtils.getString(R.string.pref_max_next_ad, "");

            // The rewarded ad comes from MaxRewardedAd.getInstance for the chosen unit and an
            // Activity, and it is stored in the field that showRewardAd reads.
            maxRewardedAd = MaxRewardedAd.getInstance(REWARDVIDEOID, (Activity) context);
            maxRewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // The rewarded ad is shown as soon as it loads. Calling loadRewardAds
                    // therefore both fetches and presents the video, without a separate show step.
                    showRewardAd();
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    Log.e(TAG, "MAX Ad Load Failed onAdLoadFailed Reward" + error.getMessage() + "Error Code::" + error.getCode());
                    int newTry = tryCount + 1;
                    // The field is cleared before the retry. The next call assigns it again before
                    // that instance's listener can fire.
                    if (newTry < ad_max_try) {
                        maxRewardedAd = null;
                        loadMaxRewardAds(context, newTry, rewardAmt);
                    } else {
                        // Once tries run out, only START_AD leads to another load, a StartApp
                        // rewarded video starting at try 0. The other values end the chain.
                        if (!failed_ads.equals("")) {
                            if (failed_ads.equals(MAX_AD)) {

                            } else if (failed_ads.equals(START_AD)) {
                                startAppLoadRewardAds(context, 0, rewardAmt);
                            } else if (failed_ads.equals(GOOGLE_AD)) {

                            }
                        }
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }

                @Override
                public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                    // The payout comes from the rewardAmt argument, not from the MaxReward amount,
                    // which is only logged.
                    Log.e("TAG", "onRewarded! currency: " + reward.getLabel() + "  amount: " + reward.getAmount());
                    Random r = new Random();
                    double randomValue = rewardAmt;
                    // The "0.00" pattern always gives two decimals, so a rewardAmt of 5 is shown
                    // and stored as "5.00".
                    DecimalFormat df = new DecimalFormat("0.00");
                    showRewardSuccess(String.valueOf(df.format(randomValue)));

                    typeToken = new TypeToken<ArrayList<EarnMoneyModel>>() {
                    }.getType();
                    ArrayList<EarnMoneyModel> earnMoneyModelList;
                    // Existing history is read from preferences as a JSON list of EarnMoneyModel.
                    // When nothing is stored, a new empty list is used instead.
                    if (prefUtils.getString(R.string.pref_wallet_history) != null) {
                        earnMoneyModelList = new Gson().fromJson(prefUtils.getString(R.string.pref_wallet_history), typeToken);
                    } else {
                        earnMoneyModelList = new ArrayList<>();
                    }

                    // The entry records the current date, fixed title and description text, a true
                    // flag and the formatted amount. It is appended so earlier entries stay in
                    // order.
                    EarnMoneyModel earnMoneyModel = new EarnMoneyModel(Utility.getCurrentDate(), "Daily Earn", "View Daily Reward Video", true, String.valueOf(df.format(randomValue)));
                    earnMoneyModelList.add(earnMoneyModel);
                    String json = new Gson().toJson(earnMoneyModelList);
                    // The whole list is serialised back into the same preference key and saved
                    // with apply(), which writes asynchronously.
                    prefUtils.putString(R.string.pref_wallet_history, json).apply();
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }
            });
            // Load the first rewarded ad
            maxRewardedAd.loadAd();
        }
    }

    public void showRewardAd() {
        // maxRewardedAd must have been set by loadMaxRewardAds before this call; the ad is shown
        // only if it reports ready, otherwise nothing happens.
        if (maxRewardedAd.isReady()) {
            maxRewardedAd.showAd();
        }
    }

    /***********************START APP SDK AD**********************/

    /**
     * StartApp Banner Ad Load
     */
    public void startAppLoadBannerAds(LinearLayout adContainer, int tryCount) {
        // The StartApp loaders check the start_ad_enable preference, read on each call with a
        // default of true, instead of the cached ad_enable flag.
        boolean isStartEnable = prefUtils.getBoolean(R.string.start_ad_enable, true);
        if (Utility.isOnline(context) && isStartEnable) {
            Log.e(TAG, "Banner Ads Call");
            // An Activity context is required here too, because the Banner is built from the cast
            // context.
            Banner banner = new Banner((Activity) context);
            adContainer.removeAllViews();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            // StartApp has its own retry limit and fallback preferences, separate from the MAX and
            // AdMob keys.
            int ad_max_try = prefUtils.getInteger(R.string.pref_start_max_try, 2);
            String failed_ads = prefUtils.getString(R.string.pref_start_next_ad, "");

            // The banner is added before its listener is set and before loadAd, so it occupies the
            // container while loading and is hidden on failure.
            adContainer.addView(banner, layoutParams);
            banner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View arg0) {
                    Log.e(TAG, "Banned Ad onReceiveAd");
                    adContainer.setVisibility(View.VISIBLE);
                    banner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View arg0) {
                    Log.e(TAG, "Banned Ad Failed to Received");
                    adContainer.setVisibility(View.GONE);
                    int newTry = tryCount + 1;
                    // With the default limit of 2, a failure at try 0 retries once at try 1, and a
                    // failure there moves on to the fallback step.
                    if (newTry < ad_max_try) {
                        Log.e(TAG, "startAppLoadBannerAds: Failed Call with Try Count==>" + newTry);
                        startAppLoadBannerAds(adContainer, newTry);
                    } else {
                        Log.e(TAG, "startAppLoadBannerAds: Failed Call Else with Try Count==>" + newTry);
                        // The fallback keeps the ad type as a standard banner: MAX and AdMob
                        // banner loaders, or a fresh StartApp round when the value is START_AD.
                        if (!failed_ads.equals("")) {
                            if (failed_ads.equals(MAX_AD)) {
                                loadMaxBannerAds(adContainer, 0);
                            } else if (failed_ads.equals(START_AD)) {
                                startAppLoadBannerAds(adContainer, 0);
                            } else if (failed_ads.equals(GOOGLE_AD)) {
                                loadAdmobAdaptiveBannerAds(adContainer, 0);
                            }
                        }
                    }
                }

                @Override
                public void onImpression(View arg0) {
                }

                @Override
                public void onClick(View view) {

                }
            });

            banner.loadAd();
        }
    }

    /**
     * StartApp MRE Banner Ad Load
     */
    public View startAppLoadMreAds(LinearLayout adContainer, int tryCount) {
        Log.e(TAG, "Mrec Ads Call");
        // Unlike the other StartApp loaders, this logs before checking whether StartApp is enabled
        // or the device is online.
        boolean isStartEnable = prefUtils.getBoolean(R.string.start_ad_enable, true);
        if (Utility.isOnline(context) && isStartEnable) {
            // The Mrec is built from the plain context, with no Activity cast, and it is returned
            // to the caller before it loads.
            Mrec mrec = new Mrec(context);
            adContainer.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            adContainer.addView(mrec, layoutParams);

            int ad_max_try = prefUtils.getInteger(R.string.pref_start_max_try, 2);
            String failed_ads = prefUtils.getString(R.string.pref_start_next_ad, "");

            mrec.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View arg0) {
                    Log.e(TAG, "Mrec Ad onReceiveAd");
                    adContainer.setVisibility(View.VISIBLE);
                    mrec.setVisibility(View.VISIBLE);
                    // After a successful receive, showBanner is called explicitly so the rectangle
                    // is displayed.
                    mrec.showBanner();
                }

                @Override
                public void onFailedToReceiveAd(View arg0) {
                    Log.e(TAG, "Mrec Ad Failed to Received");
                    adContainer.setVisibility(View.GONE);
                    int newTry = tryCount + 1;
                    if (newTry < ad_max_try) {
                        Log.e(TAG, "startAppLoadMreAds: Failed Call with Try Count==>" + newTry);
                        startAppLoadMreAds(adContainer, newTry);
                    } else {
                        Log.e(TAG, "startAppLoadMreAds: Failed Call Else with Try Count==>" + newTry);
                        if (!failed_ads.equals("")) {
                            // When the fallback is START_AD, a standard StartApp banner is loaded
                            // instead of another rectangle. MAX_AD and GOOGLE_AD keep the
                            // rectangle format.
                            if (failed_ads.equals(START_AD)) {
                                startAppLoadBannerAds(adContainer, 0);
                            } else if (failed_ads.equals(MAX_AD)) {
                                loadMaxMREAds(adContainer, 0);
                            } else if (failed_ads.equals(GOOGLE_AD)) {
                                loadAdmobMREBanner(adContainer, 0);
                            }
                        }
                    }
                }

                @Override
                public void onImpression(View arg0) {
                    // On impression the view is shown again. If the view passed in has no parent,
                    // it is added to the container, so a detached impression view still appears.
                    Log.e(TAG, "Mrec Ad onImpression");
                    adContainer.setVisibility(View.VISIBLE);
                    mrec.setVisibility(View.VISIBLE);
                    mrec.showBanner();
                    if (arg0.getParent() == null) {
                        adContainer.addView(arg0);
                    }
                }

                @Override
                public void onClick(View view) {

                }
            });

            // The Mrec is returned right after the load starts, so loadBannerAds hands back a view
            // that may still fail and be swapped out.
            mrec.loadAd();
            return mrec;
        }
        return null;
    }

    /**
     * StartApp Interstitial AD Load
     */
    public void startAppLoadInterstitial(int tryCount) {
        boolean isStartEnable = prefUtils.getBoolean(R.string.start_ad_enable, true);
        if (Utility.isOnline(context) && isStartEnable) {
            // A new StartAppAd replaces the field on each attempt. showInterstitialAds uses it
            // only once isReady returns true.
            startInterstitialAd = new StartAppAd(context);
            int ad_max_try = prefUtils.getInteger(R.string.pref_start_max_try, 2);
            String failed_ads = prefUtils.getString(R.string.pref_start_next_ad, "");
            // This callback-based loadAd stores the ad in the instance; onReceiveAd is empty
            // because showInterstitialAds checks readiness when it is called.
            startInterstitialAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    Log.e(TAG, "startAppLoadInterstial Failed To load" + tryCount);
                    int newTry = tryCount + 1;
                    // The retry limit is the StartApp one. After the last try, only a MAX_AD
                    // fallback starts another load; other values end the chain.
                    if (newTry < ad_max_try) {
                        startAppLoadInterstitial(newTry);
                    } else {
                        if (!failed_ads.equals("")) {
                            if (failed_ads.equals(MAX_AD)) {
                                loadMaxInterstitialAds(0);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * StartApp Reward Ad Load
     */
    public void startAppLoadRewardAds(Context context, int tryCount, int rewardAmt) {
        boolean isStartEnable = prefUtils.getBoolean(R.string.start_ad_enable, true);
        if (Utility.isOnline(context) && isStartEnable) {
            // The StartApp rewarded ad is stored in its own field, apart from the interstitial, so
            // one load does not replace the other.
            startRewardAd = new StartAppAd(context);
            int ad_max_try = prefUtils.getInteger(R.string.pref_start_max_try, 2);
            String failed_ads = prefUtils.getString(R.string.pref_start_next_ad, "");

            // The REWARDED_VIDEO mode asks StartApp for a rewarded video instead of the default
            // interstitial format.
            startRewardAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {

                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    Log.e(TAG, "startAppLoadInterstial Failed To load" + tryCount);
                    int newTry = tryCount + 1;
                    // Retries pass the same context and rewardAmt. After the last try, only MAX_AD
                    // moves on, to the MAX rewarded loader, which shows its ad as soon as it
                    // loads.
                    if (newTry < ad_max_try) {
                        startAppLoadRewardAds(context, newTry, rewardAmt);
                    } else {
                        if (!failed_ads.equals("")) {
                            if (failed_ads.equals(MAX_AD)) {
                                loadMaxRewardAds(context, 0, rewardAmt);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the first available interstitial, in this order: MAX, then StartApp, then AdMob. It
     * returns the object it showed, or null when none is ready.
     */
    public Object showInterstitialAds() {
        if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
            maxInterstitialAd.showAd();
            return maxInterstitialAd;
        } else if (startInterstitialAd != null && startInterstitialAd.isReady()) {
            startInterstitialAd.showAd();
            return startInterstitialAd;
        } else if (mInterstitialAd != null) {
            InterstitialAd shownAd = mInterstitialAd;
            // The AdMob show call needs an Activity. With another context the ad is returned
            // without being shown, and the field is kept.
            if (context instanceof Activity) {
                mInterstitialAd.show((Activity) context);
                // The field is cleared after showing, so a second call cannot show the same AdMob
                // ad again; a new one must be loaded first.
                mInterstitialAd = null;
            }
            return shownAd;
        } else {
            return null;
        }
    }

    /**
     * Uses the same order and readiness checks as showInterstitialAds, but only reports which
     * interstitial would be shown, without showing it.
     */
    public Object getInterstitials() {
        if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
            return maxInterstitialAd;
        } else if (startInterstitialAd != null && startInterstitialAd.isReady()) {
            return startInterstitialAd;
        } else if (mInterstitialAd != null) {
            return mInterstitialAd;
        } else {
            return null;
        }
    }

    /**
     * The MAX interstitial and every tracked MAX view are destroyed through the SDK. The StartApp
     * and AdMob interstitials are only dropped from their fields.
     */
    public void onDestroy() {
        if (maxInterstitialAd != null) {
            maxInterstitialAd.destroy();
        }
        if (startInterstitialAd != null) {
            startInterstitialAd = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        // The loop calls destroy on each view created by loadMaxBannerAds and loadMaxMREAds since
        // this object was built.
        if (maxAdViews != null && maxAdViews.size() > 0) {
            for (MaxAdView maxAdView : maxAdViews) {
                maxAdView.destroy();
            }
        }
    }

    /**
     * Shows HTML content in a dialog
     */
    public void showWebViewDialog(String message, long id) {
        // Opens a full-content dialog without a title that renders the given HTML in a WebView
        // with JavaScript enabled.
        Dialog dialog_rate = new Dialog(context, R.style.MyDialog);
        dialog_rate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so the negative button below is the only way to close
        // it.
        dialog_rate.setCancelable(false);
        dialog_rate.setContentView(R.layout.dialog_webview);
        WebView webView = dialog_rate.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // loadData renders the message string as HTML in UTF-8, with no base URL.
        webView.loadData(message, "text/html", "UTF-8");

        TextView txt_negative_earn = dialog_rate.findViewById(R.id.txt_negative_dialog);
        txt_negative_earn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is stored as a preference key, so id 42 writes true under key "42",
                // marking that message as dismissed.
                prefUtils.putBoolean(String.valueOf(id), true).apply();
                dialog_rate.dismiss();
            }
        });
        dialog_rate.show();
    }

    /**
     * Reward Success
     */
    public void showRewardSuccess(String randomValue) {
        // Shows the non-cancelable success dialog with the earned amount. When Google ads are
        // enabled, an MRE ad is loaded inside the dialog.
        Dialog dialog_rate = new Dialog(context, R.style.MyDialog);
        dialog_rate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_rate.setCancelable(false);
        dialog_rate.setContentView(R.layout.dialog_sucess_earn);

        // The google_ad_enable preference decides whether an ad is loaded here, yet loadBannerAds
        // picks the network from priority_ads.
        boolean isCategoryAdMobEnable = prefUtils.getBoolean(R.string.google_ad_enable, true);

        LinearLayout adContainer = dialog_rate.findViewById(R.id.linear_ads_container);
        if (isCategoryAdMobEnable) {
            // adMode 1 requests a medium rectangle from the priority network, starting at try 0.
            loadBannerAds(adContainer, 1, 0);
        }

        TextView txt_view_earn = dialog_rate.findViewById(R.id.txt_view_earn);
        // The amount already formatted by the caller is shown after a rupee sign, for example
        // "₹5.00".
        txt_view_earn.setText("₹" + randomValue);

        TextView txt_negative_earn = dialog_rate.findViewById(R.id.txt_negative_dialog);
        txt_negative_earn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_rate.dismiss();
                // Closing the dialog also shows any interstitial that is ready, following the
                // order in showInterstitialAds.
                showInterstitialAds();
            }
        });
        dialog_rate.show();
    }

    /**
     * Reward Fail
     */
    public void showRewardFail() {
        // Builds a fail dialog like the success one, with an optional MRE ad, but it shows it only
        // when the context is an Activity that is not finishing.
        Dialog dialog_rate = new Dialog(context, R.style.MyDialog);
        dialog_rate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_rate.setCancelable(false);
        dialog_rate.setContentView(R.layout.dialog_fail_earn);

        boolean isCategoryAdMobEnable = prefUtils.getBoolean(R.string.google_ad_enable, true);
        LinearLayout adContainer = dialog_rate.findViewById(R.id.linear_ads_container);
        if (isCategoryAdMobEnable) {
            loadBannerAds(adContainer, 1, 0);
        }

        TextView txt_negative_earn = dialog_rate.findViewById(R.id.txt_negative_dialog);
        txt_negative_earn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_rate.dismiss();
            }
        });
        // The finishing check prevents showing a dialog on an Activity that is closing; for a
        // non-Activity context the dialog is built but never shown.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog_rate.show();
            }
        }
    }

    //1.Admob MRE
    public void loadAdmobMREBanner(LinearLayout linear_ad_container, int tryCount) {
        // Loads an AdMob 300x250 medium rectangle. Any exception during setup is caught and
        // logged, so a failure here never reaches the caller.
        if (Utility.isOnline(context) && ad_enable) {
            try {
                // The Android ID is hashed with MD5 and upper-cased into deviceId.
                String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String deviceId = Utility.md5(android_id).toUpperCase();

                Random random = new Random();
                int rand = random.nextInt(High - Low) + Low;

                String BANNERID;
                // Each of the three slots reads its own Google banner unit preference; the medium
                // rectangle and the adaptive banner share these same unit keys.
                if (rand == 0) {
                    BANNERID = prefUtils.getString(R.string.pref_google_banner_ad_3, R.string.banner_unit1);
                } else if (rand == 1) {
                    BANNERID = prefUtils.getString(R.string.pref_google_banner_ad1, R.string.banner_unit2);
                } else if (rand == 2) {
                    BANNERID = prefUtils.getString(R.string.pref_google_banner_ad2, R.string.banner_ad_time_lock);
                } else {
                    BANNERID = prefUtils.getString(R.string.pref_google_banner_ad_3, R.string.banner_unit1);
                }

                int ad_max_try = prefUtils.getInteger(R.string.pref_google_max_try, 2);
                String failed_ads = prefUtils.getString(R.string.pref_google_next_ad, "");

                // A new AdView is created on each attempt and replaces the container's children,
                // so retries do not stack up views.
                AdView adView = new com.google.android.gms.ads.AdView(context);
                adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(BANNERID);
                linear_ad_container.removeAllViews();
                linear_ad_container.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        adView.setVisibility(View.GONE);
                        int newTry = tryCount + 1;
                        // With the default Google limit of 2, two AdMob attempts run before the
                        // fallback step; only the view is hidden on failure, not the container.
                        if (newTry < ad_max_try) {
                            loadAdmobMREBanner(linear_ad_container, newTry);
                        } else {
                            Log.e(TAG, "Admob loadMREBannerAds: Failed Call Error:" + loadAdError.getMessage());
                            // The fallback keeps the rectangle format: MAX_AD and START_AD load
                            // MRE views from those networks. Other values, including GOOGLE_AD,
                            // end the chain here.
                            if (!failed_ads.equals("")) {
                                if (failed_ads.equals(MAX_AD)) {
                                    loadMaxMREAds(linear_ad_container, 0);
                                } else if (failed_ads.equals(START_AD)) {
                                    startAppLoadMreAds(linear_ad_container, 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        linear_ad_container.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.VISIBLE);
                        Log.e("LARGE", "onAdLoaded: k");
                    }
                });
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                Log.e("LARGE", "loadBannerAds: " + e.getMessage());
            }
        }
    }

    //2.AdMob Adaptive Banner
    public void loadAdmobAdaptiveBannerAds(LinearLayout linear_ad_container, int tryCount) {
        // Loads an AdMob adaptive banner sized to the screen width. It uses the same unit
        // preferences, retry limit and fallback keys as the AdMob rectangle.
        if (Utility.isOnline(context) && ad_enable) {
            Log.e(TAG, "loadAdaptiveBannerAds: Call");
            try {
                String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String deviceId = Utility.md5(android_id).toUpperCase();
                Random random = new Random();
                int rand = random.nextInt(High - Low) + Low;
                String BANNERID;
                if (rand == 0) {
                    BANNERID = prefUtils.getString(R.string.pref_google_banner_ad_3, R.string.banner_unit1);
                } else if (rand == 1) {
                    BANNERID = prefUtils.getString(R.string.pref_google_banner_ad1, R.string.banner_unit2);
                } else if (rand == 2) {
                    BANNERID = prefUtils.getString(R.string.pref_google_banner_ad2, R.string.banner_ad_time_lock);
                } else {
                    BANNERID = prefUtils.getString(R.string.pref_google_banner_ad_3, R.string.banner_unit1);
                }
                int ad_max_try = prefUtils.getInteger(R.string.pref_google_max_try, 2);
                String failed_ads = prefUtils.getString(R.string.pref_google_next_ad, "");
                AdView adView = new AdView(context);
                // getAdSize needs an Activity context to read the display, so a non-Activity
                // context throws, and the catch below logs it.
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(BANNERID);
                linear_ad_container.removeAllViews();
                linear_ad_container.addView(adView);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        adView.setVisibility(View.GONE);
                        // Unlike the rectangle loader, this hides the whole container on failure,
                        // so no blank strip remains during retries.
                        linear_ad_container.setVisibility(View.GONE);
                        int newTry = tryCount + 1;
                        // With the default limit of 2, one retry follows the first failure; the
                        // second failure moves on to the fallback network.
                        if (newTry < ad_max_try) {
                            Log.e(TAG, "loadAdaptiveBannerAds: Failed Call with K==>" + newTry + "Reason==>" + loadAdError.getMessage());
                            loadAdmobAdaptiveBannerAds(linear_ad_container, newTry);
                        } else {
                            Log.e(TAG, "loadAdaptiveBannerAds: Failed Call Else with K==>" + newTry);
                            // The fallback keeps the standard banner format. GOOGLE_AD restarts
                            // AdMob adaptive banners at try 0.
                            if (!failed_ads.equals("")) {
                                if (failed_ads.equals(MAX_AD)) {
                                    loadMaxBannerAds(linear_ad_container, 0);
                                } else if (failed_ads.equals(START_AD)) {
                                    startAppLoadBannerAds(linear_ad_container, 0);
                                } else if (failed_ads.equals(GOOGLE_AD)) {
                                    loadAdmobAdaptiveBannerAds(linear_ad_container, 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(TAG, "Adaptive Banner onAdLoaded: ");
                        linear_ad_container.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.VISIBLE);
                    }
                });
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                adView.loadAd(adRequest);

            } catch (Exception e) {
                Log.e("TAG", "Adaptive Banner Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Computes the anchored adaptive banner size for the full screen width in dp, in the current
     * orientation.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The pixel width is divided by density and truncated. For example, 1080 pixels at density
        // 2.75 gives 392.7, which becomes 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Return the optimal size depends on the orientation.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Starts an AdMob interstitial load when the device is online and ads are enabled; otherwise,
     * or on an exception, it returns null.
     */
    public InterstitialAd loadAdmobInterstial(int tryCount) {
        if (Utility.isOnline(context) && ad_enable) {
            try {
                // The load is asynchronous, so the value returned and assigned here is whatever
                // the field held when loading began; the new ad is stored later by the load
                // callback.
                mInterstitialAd = newInterstitialAd(tryCount);
                return mInterstitialAd;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Picks an interstitial unit from three preference slots, starts the AdMob load, and sets up
     * retry and fallback in the callback using the Google preference keys.
     */
    private InterstitialAd newInterstitialAd(int tryCount) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = Utility.md5(android_id).toUpperCase();

        String AD_ID;

        Random random = new Random();
        int rand = random.nextInt(High - Low) + Low;

        // rand 0 uses the third preference slot, 1 the first and 2 the second, so all three
        // interstitial unit keys can be chosen.
        if (rand == 0) {
            AD_ID = prefUtils.getString(R.string.pref_google_interstial_ad3, R.string.interstial_app_exit);
        } else if (rand == 1) {
            AD_ID = prefUtils.getString(R.string.pref_google_interstial_ad1, R.string.interstial_unit1);
        } else if (rand == 2) {
            AD_ID = prefUtils.getString(R.string.pref_google_interstial_ad2, R.string.interstial_unit2);
        } else {
            AD_ID = prefUtils.getString(R.string.pref_google_interstial_ad3, R.string.interstial_app_exit);
        }

        int ad_max_try = prefUtils.getInteger(R.string.pref_google_max_try, 2);
        String failed_ads = prefUtils.getString(R.string.pref_google_next_ad, "");

        // A default AdRequest is built with no extras.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(context, AD_ID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // A successful load stores the ad in the field that showInterstitialAds and
                // getInterstitials read.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.toString());
                // The field is cleared on failure, so no earlier ad is shown while the retry or
                // fallback runs.
                mInterstitialAd = null;
                int newTry = tryCount + 1;
                Log.e("TAG", "Ad Load Failed" + loadAdError.toString());
                // With the default limit of 2, one AdMob retry follows the first failure, then the
                // fallback. GOOGLE_AD starts a fresh AdMob round at try 0, while MAX_AD and
                // START_AD store their ads in their own fields.
                if (newTry < ad_max_try) {
                    mInterstitialAd = loadAdmobInterstial(newTry);
                } else {
                    if (!failed_ads.equals("")) {
                        if (failed_ads.equals(MAX_AD)) {
                            loadMaxInterstitialAds(0);
                        } else if (failed_ads.equals(START_AD)) {
                            startAppLoadInterstitial(0);
                        } else if (failed_ads.equals(GOOGLE_AD)) {
                            mInterstitialAd = loadAdmobInterstial(0);
                        }
                    }
                }
            }
        });
        // Returns the field as it stands right after load is called, before either callback has
        // run.
        return mInterstitialAd;
    }

}
