/*
 * Builds the settings screen: it fills the lock-type switches from values stored through
 * PrefUtils, wires each row to a setup screen, an external page or a stored flag, and loads banner
 * ads when the stored ad flag allows. Turning on password, PIN or pattern lock opens the matching
 * setup activity for a result (request codes 100, 200, 300). onActivityResult then re-reads all
 * three stored flags, so the switches show what the setup screen saved rather than what was
 * tapped. Most taps also log an analytics event through createSettingClickEvent. onUserLeaveHint
 * and onPause both call finishAffinity, so leaving the screen can close the whole task unless
 * checkBoolean or the screen check says otherwise.
 */
package com.fenlavia.safefolder.vault.settings;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.PrivacyPolicyActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.SplashActivity;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.fenlavia.safefolder.vault.util.Utility;

import java.util.HashMap;

public class SettingActivity extends BaseActivity {
    LinearLayout linear_remove_ads,linearFeedback;
    TextView screenLockSettingss,versionInfoTextView;
    SwitchCompat switchPassword,switchPin,switchPattern,switchFingureLock,customCallSwitch;
    SharedPreferences appPreferences;
    /**
     * Set only on API 23 and above; stays null on older devices, where the fingerprint switch is
     * hidden instead.
     */
    private FingerprintManager fingerprintManager;
    PreferenceUtils prefs;
    LinearLayout linear_ads_container;
    LinearLayout linear_setting;
    LinearLayout linear_magic;
    LinearLayout linear_change_security_question;
    /**
     * Set true only by the remove-ads row, so onUserLeaveHint does not finish the task while the
     * user is away at the store page; nothing here sets it back to false.
     */
    boolean checkBoolean;
    Context mContext;
    TextView shareWithFriendsText,advanceProtection,customCallText,textChangeSecurityQuestion,textPrivacyPolicy;
    TextView faceDownLock;
    MaxUtil adsUtil;
    LinearLayout linear_uninstall_protection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;

        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        prefs = new PreferenceUtils(mContext);

        adsUtil = new MaxUtil(mContext);
        linear_ads_container =  findViewById(R.id.linear_ads_container);
        // Both banners load only while the stored max_ad_enable flag is true, which is also its
        // default when no value has been stored.
        if(adsUtil != null && prefs.getBoolean(R.string.max_ad_enable, true)) {
            adsUtil.loadBannerAds(linear_ads_container, 1, 0);
            adsUtil.loadBannerAds(findViewById(R.id.linearAds2), 0, 0);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.toolbar_gradient1));
        // setStatusBarColor and the system-bar background flag exist only from API 21, hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.settings);

        switchPassword = findViewById(R.id.switch_password);
        switchPin = findViewById(R.id.switch_pin);
        switchPattern = findViewById(R.id.switch_pattern);
        switchFingureLock = findViewById(R.id.switch_fingure_lock);
        customCallSwitch = findViewById(R.id.hide_switch);

        linear_magic = findViewById(R.id.linear_magic);
        linear_change_security_question = findViewById(R.id.linear_change_security_question);
        textPrivacyPolicy = findViewById(R.id.textPrivacyPolicy);
        linear_remove_ads = findViewById(R.id.linear_remove_ads);
        faceDownLock = findViewById(R.id.faceDownLock);
        linear_uninstall_protection = findViewById(R.id.linear_uninstall_protection);
        versionInfoTextView =  findViewById(R.id.versionInfoText);
        shareWithFriendsText = findViewById(R.id.shareWithFriendsText);
        linearFeedback = findViewById(R.id.linearFeedback);

        linear_setting = findViewById(R.id.linear_setting);

        // The version row shows the installed versionName; if the lookup throws, the row keeps
        // whatever text the layout gives it.
        final PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
            versionInfoTextView.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Fingerprint option is only shown when the device has a sensor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager =
                    (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            // getSystemService may return null even on API 23+, so a missing manager hides the
            // switch just like a device without a sensor.
            if(fingerprintManager!=null){
                if(!fingerprintManager.isHardwareDetected()){
                    switchFingureLock.setVisibility(View.GONE);
                }else{
                    switchFingureLock.setVisibility(View.VISIBLE);
                }
            }else{
                switchFingureLock.setVisibility(View.GONE);
            }
        }else{
            switchFingureLock.setVisibility(View.GONE);
        }


        shareWithFriendsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSettingClickEvent("ShareApp");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The share text is the localized message followed directly by the store page
                // address for this app's own package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message) + Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
                sendIntent.setType("text/plain");
                // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from firing on this screen
                // when it starts another activity, so finishAffinity there is not triggered by
                // in-app navigation.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(sendIntent);
            }
        });

        // The initial setChecked runs before the listener is attached, so it reflects stored state
        // without firing the handler.
        switchPassword.setChecked(PrefUtils.getPrefSwitchPassword(SettingActivity.this));
        switchPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheked) {
                // isPressed is true only for a real tap, so calls to setChecked elsewhere (the
                // cross-unchecking below and onActivityResult) pass through this listener without
                // acting.
                if (compoundButton.isPressed()) {
                    // Turning the switch on does not store true here. onActivityResult later sets
                    // the switch from the stored value, so if the setup screen did not store it,
                    // the switch goes back to off.
                    if (isCheked) {
                        createSettingClickEvent("EnablePasswordLock");
                        Intent intent1 = new Intent(SettingActivity.this, SetPasswordActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent1.putExtra("no_action_bar", true);
                        startActivityForResult(intent1, 100);
                        // Unchecking the other two lock types only changes their display. Their
                        // listeners ignore the change because they are not pressed, so their
                        // stored flags are not written here.
                        switchPin.setChecked(false);
                        switchPattern.setChecked(false);
                    } else {
                        // Turning a lock type off takes effect at once, with no setup screen.
                        PrefUtils.setPrefSwitchPassword(SettingActivity.this, isCheked);
                    }
                }
            }
        });

        switchPin.setChecked(PrefUtils.getPrefSwitchPIN(SettingActivity.this));
        switchPin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheked) {
                if (compoundButton.isPressed()) {
                    if (isCheked) {
                        createSettingClickEvent("EnablePinLock");
                        Intent intent2 = new Intent(SettingActivity.this, PinPasswordActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent2.putExtra("ACTION", "ACTION_UPDATE_PASSWORD");
                        startActivityForResult(intent2, 200);
                        switchPattern.setChecked(false);
                        switchPassword.setChecked(false);
                    } else {
                        PrefUtils.setPrefSwitchPIN(SettingActivity.this, isCheked);
                    }
                }
            }
        });

        switchPattern.setChecked(PrefUtils.getPrefSwitchPattern(SettingActivity.this));
        switchPattern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheked) {
                if (compoundButton.isPressed()) {
                    if (isCheked) {
                        createSettingClickEvent("EnablePatternLock");
                        Intent intent3 = new Intent(SettingActivity.this, PatternPasswordActivity.class);
                        intent3.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        intent3.putExtra("from", "changepassword");
                        intent3.putExtra("ACTION", "ACTION_UPDATE_PATTERN_PASSWORD");
                        startActivityForResult(intent3, 300);
                        switchPin.setChecked(false);
                        switchPassword.setChecked(false);
                    } else {
                        PrefUtils.setPrefSwitchPattern(SettingActivity.this, isCheked);
                    }
                }
            }
        });


        switchFingureLock.setChecked(PrefUtils.getPrefSwitchFingerPrint(SettingActivity.this));
        switchPassword.setChecked(PrefUtils.getPrefSwitchPassword(SettingActivity.this));
        // This listener has no isPressed check, so the dialog buttons' setChecked(false) calls
        // come back through it with false and store false at the end.
        switchFingureLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheked) {
                if(isCheked) {
                    createSettingClickEvent("EnableFingureLock");
                    // The explanatory dialog appears when there is no sensor or no enrolled finger.
                    if (!fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(SettingActivity.this);
                        builder.setMessage(getString(R.string.fingerprint_on_off_message));
                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switchFingureLock.setChecked(false);
                            }
                        }).create();
                        // The dialog cannot be dismissed by back or outside tap, so OK is the only
                        // way out and the switch always ends unchecked.
                        builder.setCancelable(false);
                        builder.show();
                        PrefUtils.setPrefSwitchFingerPrint(SettingActivity.this, false);
                        return;
                    } else {
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(SettingActivity.this);
                        // On the usable-sensor path the dialog's OK opens password setup with
                        // request code 100, the same as the password switch. onActivityResult then
                        // refreshes the three lock switches.
                        builder.setMessage(R.string.use_fingerprint)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent1 = new Intent(SettingActivity.this, SetPasswordActivity.class);
                                        intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                        startActivityForResult(intent1, 100);
                                        switchPin.setChecked(false);
                                        switchPattern.setChecked(false);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        switchFingureLock.setChecked(false);
                                    }
                                })
                                .create();

                        builder.show();
                    }
                }
                // On the usable-sensor path true is stored right away, before the dialog is
                // answered. Cancel later stores false through the re-entered listener.
                PrefUtils.setPrefSwitchFingerPrint(SettingActivity.this,isCheked);
            }
        });
        linear_magic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(SettingActivity.this, CustomCallTutorialActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent2);
            }
        });

        linear_change_security_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    createSettingClickEvent("Change SecurityQuestion");
                    Intent intent2 = new Intent(SettingActivity.this, SecurityQuestionActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent2.putExtra("button_color", true);
                    startActivity(intent2);
            }
        });
        customCallSwitch.setChecked(PrefUtils.getPrefKeyDialLaunch(mContext));
        customCallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheked) {
                // Only a real tap changes the launcher setting. The stored dial-launch flag is
                // written first, then the alias component is turned off when checked and back on
                // when unchecked.
                if(compoundButton.isPressed() == true){
                    PrefUtils.setPrefKeyDialLaunch(mContext, isCheked);
                    PackageManager p = getPackageManager();
                    ComponentName componentName = new ComponentName(SettingActivity.this, "com.fenlavia.safefolder.vault.MainActivityAlias");
                    if(isCheked == true){
                        // DONT_KILL_APP keeps the running process alive while the package manager
                        // changes the component state.
                        p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
                        // Removing the home-screen shortcut also stores that no shortcut exists,
                        // through removeShortcut.
                        removeShortcut();
                    }else {
                        p.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
                    }
                }
            }
        });

        faceDownLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    createSettingClickEvent("FaceDownLock");
                    Intent intent = new Intent(SettingActivity.this, FaceDownLockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
            }
        });

        linear_uninstall_protection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    createSettingClickEvent("UninstallProtection");
                    Intent intent2 = new Intent(SettingActivity.this, UninstallProtectionActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent2);
            }
        });

        textPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    createSettingClickEvent("PrivacyPolicy");
                    Intent intent2 = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent2);

            }
        });
        linear_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSettingClickEvent("RemoveAds");
                Uri uri = Uri.parse("market://details?id=com.fenlavia.safefolder.vault.pro");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // These flags open the store in its own document task and keep it out of history.
                // NO_USER_ACTION is not set here, so onUserLeaveHint still fires, which is why
                // checkBoolean is set below.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + "com.fenlavia.safefolder.vault.pro")));
                }
                checkBoolean = true;
            }
        });

        linearFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSettingClickEvent("Feedback");
                Intent browserIntent ;
                try {
                    browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    browserIntent.setData(Uri.parse("https://docs.google.com/forms/d/e/FEEDBACK_FORM_ID/viewform?usp=sf_link"));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "No browser app found in your device", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the legacy launcher broadcast that asks for a shortcut to be removed. The shortcut is
     * described by a fixed name and an ACTION_MAIN intent aimed at SplashActivity, and the stored
     * shortcut flag is then set to false. Launchers that do not handle this action ignore it, but
     * the flag is cleared anyway.
     */
    private void removeShortcut() {
        Intent shortcutIntent = new Intent(getApplicationContext(), SplashActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Safe Folder and Vault");
        addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
        PrefUtils.setPrefAppShortcut(this, false);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // A user-initiated leave, such as pressing Home, closes every activity of this task
        // affinity unless the user left for the store from the remove-ads row.
        if(checkBoolean == false){
            finishAffinity();
        }
    }
    @Override
    protected void onPause() {
        // The task is finished on pause whenever Utility.screenOnOff reports true. This runs
        // before super.onPause, so it also happens when another activity of this app covers this
        // one.
        boolean screenOn = Utility.screenOnOff(SettingActivity.this);
        if (screenOn) {
            finishAffinity();
        }

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode and resultCode are not checked. After any returning screen, all three lock
        // switches are reset from storage, and the listeners ignore these calls because nothing is
        // pressed.
        switchPassword.setChecked(PrefUtils.getPrefSwitchPassword(SettingActivity.this));
        switchPin.setChecked(PrefUtils.getPrefSwitchPIN(SettingActivity.this));
        switchPattern.setChecked(PrefUtils.getPrefSwitchPattern(SettingActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adsUtil != null){
            adsUtil = null;
        }
    }

    /**
     * Builds one analytics event with category "Setting" and name "Setting Click", with the given
     * label under the single key "Setting". For example, "FaceDownLock" gives the properties
     * {Setting=FaceDownLock}. The event is handed to a new AnalyticsTrackerManager, and this
     * method keeps no reference to it.
     */
    public void createSettingClickEvent(String lockType) {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Setting");
        trackerModel.setEvent_names("Setting Click");
        HashMap<String, String> trackerProperties = new HashMap<String, String>();
        trackerProperties.put("Setting", lockType);
        trackerModel.setEvent_properties(trackerProperties);
        new AnalyticsTrackerManager(this, trackerModel);
    }
}
