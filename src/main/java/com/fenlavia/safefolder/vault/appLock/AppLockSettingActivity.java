/*
 * Shows the app-lock settings screen. Two switches save the vibration and new-install-notification
 * flags through PrefUtils. Four tappable rows either open the theme, password-change or fake-cover
 * screens or show a FAQ dialog. Each row tap first records an ApplicationSetting analytics event,
 * and onCreate records a Screen view event. Activities are started with
 * FLAG_ACTIVITY_NO_USER_ACTION while onUserLeaveHint finishes the task affinity, so the two must
 * stay paired or moving to another screen would close the app's activities.
 */
package com.fenlavia.safefolder.vault.appLock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.safedk.android.utils.Logger;

import java.util.HashMap;

/**
 * Holds the row views, the two switches and the switch values read at creation; prefUtils comes
 * from BaseActivity and is assigned in onCreate.
 */
public class AppLockSettingActivity extends BaseActivity implements View.OnClickListener {
    TextView changeTheme, changeApplockPassword, fakeCover, applockFAQs;
    SwitchCompat vibrateSetting, notifyNewInstall;
    /**
     * Initial switch states, read once in onCreate; later toggles go straight to preferences and
     * do not update these fields.
     */
    private boolean isVibrate, isNotifyNewInstall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_lock_setting);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Applock Settings");

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.toolbar_gradient1));

        // Status-bar colouring needs API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }

        prefUtils = new PrefUtils(AppLockSettingActivity.this);
        changeTheme = (TextView) findViewById(R.id.txt_change_theme);
        changeApplockPassword = (TextView) findViewById(R.id.txt_change_applock_password);
        fakeCover = (TextView) findViewById(R.id.fakeCover);
        applockFAQs = findViewById(R.id.txt_applock_info);
        vibrateSetting = findViewById(R.id.vibrationSwitch);
        notifyNewInstall = findViewById(R.id.notifyNewInstallSwitch);

        changeTheme.setOnClickListener(this);
        changeApplockPassword.setOnClickListener(this);
        fakeCover.setOnClickListener(this);
        applockFAQs.setOnClickListener(this);

        // The stored values are applied with setChecked before the listeners are attached, so this
        // initial sync never writes back to preferences; both default to false when never set.
        isVibrate = prefUtils.getBoolean(R.string.pref_key_vibrate, false);
        isNotifyNewInstall = prefUtils.getBoolean(R.string.pref_key_notify_new_install, false);
        vibrateSetting.setChecked(isVibrate);
        notifyNewInstall.setChecked(isNotifyNewInstall);

        vibrateSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed separates a user tap from programmatic changes such as state
                // restoration, so only a real toggle is saved.
                if(buttonView.isPressed()){
                    prefUtils.put(R.string.pref_key_vibrate,isChecked);
                    prefUtils.apply();
                }
            }
        });

        notifyNewInstall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    prefUtils.put(R.string.pref_key_notify_new_install, isChecked);
                    prefUtils.apply();
                }
            }
        });

        createAnalyticsEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_change_theme:

                createApplicationSettingClickEvent("Change Theme");
                Intent intent = new Intent(AppLockSettingActivity.this, ChangeThemeActivity.class);
                // NO_USER_ACTION suppresses onUserLeaveHint on this activity during the launch;
                // without it that callback would call finishAffinity and close these screens as
                // the theme screen opens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                safedk_AppLockSettingActivity_startActivity(this, intent);
                break;

            case R.id.txt_change_applock_password:

                createApplicationSettingClickEvent("Change AppLockPassword");
                Intent appLockIntent = new Intent(AppLockSettingActivity.this, ApplicationLockActivity.class);
                appLockIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // Sends ACTION_UPDATE_PASSWORD under the ACTION key; this is the only launch from
                // this screen that carries an extra.
                appLockIntent.putExtra("ACTION", "ACTION_UPDATE_PASSWORD");
                safedk_AppLockSettingActivity_startActivity(this, appLockIntent);
                break;

            case R.id.fakeCover:

                createApplicationSettingClickEvent("FakeCover");
                Intent intentFakeCover = new Intent(AppLockSettingActivity.this, FakeLockCoverPagerActivity.class);
                intentFakeCover.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                safedk_AppLockSettingActivity_startActivity(this, intentFakeCover);
                break;

            case R.id.txt_applock_info:
                createApplicationSettingClickEvent("ApplockInfoDialog");
                showInfoDialog();
                break;
        }
    }

    /**
     * Not cancelable, so back or an outside tap will not close it; only the OK button dismisses.
     */
    public void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppLockSettingActivity.this);
        builder.setTitle(R.string.faq)
                .setMessage(R.string.choose_apps_info)
                .setCancelable(false)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, the affinity is finished here as well, with
        // finishAffinity requested before super.onPause runs.
        if (Utility.screenOnOff(AppLockSettingActivity.this)) {
            finishAffinity();
        }
        super.onPause();
    }

    /**
     * Records a Screen view with view=true; the AnalyticsTrackerManager instance is not kept, and
     * constructing it is the whole call.
     */
    public void createAnalyticsEvent(){

        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("AppLockSettingActivity");

        HashMap<String,String> properties = new HashMap<>();
        properties.put("view","true");

        trackerModel.setEvent_properties(properties);

        new AnalyticsTrackerManager(this,trackerModel);

    }

    /**
     * The label from onClick goes into the Setting property; for example, tapping the FAQ row
     * sends Setting=ApplockInfoDialog under the ApplicationSetting Click event.
     */
    public void createApplicationSettingClickEvent(String type){
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("ApplicationSetting");
        trackerModel.setEvent_names("ApplicationSetting Click");

        HashMap<String,String> properties = new HashMap<>();
        properties.put("Setting",type);

        trackerModel.setEvent_properties(properties);

        new AnalyticsTrackerManager(this,trackerModel);
    }

    // Logs the call and starts the activity, skipping a null intent.
    public static void safedk_AppLockSettingActivity_startActivity(AppLockSettingActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fenlavia/safefolder/vault/appLock/AppLockSettingActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
