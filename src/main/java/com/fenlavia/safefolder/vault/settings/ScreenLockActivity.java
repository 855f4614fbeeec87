/*
 * Shows the screen-lock settings and keeps three switches in line with PrefUtils flags. Slide to
 * unlock is the master switch: it enables or disables the gesture and intruder switches and starts
 * or stops LockScreenService. Turning the gesture switch on hands off to GestureSettingsActivity.
 * onResume reloads the gesture flag on return, so the stored value decides that switch's state.
 * onCreate also keeps this instance in a static field and points the static
 * BaseActivity.localSharedPreferences at the locker_pref file.
 */
package com.fenlavia.safefolder.vault.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.receiver.LockScreenService;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;

import java.util.HashMap;

public class ScreenLockActivity extends AppCompatActivity {

    SwitchCompat switchSlideToUnlock;
    SwitchCompat switchGestureLock;
    SwitchCompat switchSafeFolderScreenLock;
    SwitchCompat switchScreenIntruderProtection;
    SwitchCompat switchChargingScreenSaver;
    /**
     * Name of the private preferences file assigned to BaseActivity.localSharedPreferences in
     * onCreate.
     */
    public static final String PREFS = "locker_pref";
    /**
     * Holds the most recently created instance; the slide switch listener stops the service
     * through it.
     */
    static ScreenLockActivity mScreenActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.folder_color, null)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.folder_color, null));
        }

        mScreenActivity = ScreenLockActivity.this;
        switchSlideToUnlock = (SwitchCompat) findViewById(R.id.switch_slide_to_unlock);
        switchGestureLock = (SwitchCompat) findViewById(R.id.switch_gesture_lock);
        switchScreenIntruderProtection = (SwitchCompat) findViewById(R.id.switch_lock_screen_intruder_protection);
        BaseActivity.localSharedPreferences = ScreenLockActivity.this.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        switchSlideToUnlock.setChecked(PrefUtils.getPrefIsOpen(ScreenLockActivity.this));
        // The dependent switches can be used only while slide to unlock is on.
        if (PrefUtils.getPrefIsOpen(ScreenLockActivity.this)) {
            switchGestureLock.setEnabled(true);
            switchScreenIntruderProtection.setEnabled(true);
        } else {
            switchGestureLock.setEnabled(false);
            switchScreenIntruderProtection.setEnabled(false);
        }

        switchSlideToUnlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed is true only for a user touch, so setChecked calls made in code, such
                // as in onResume, change no preferences here.
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        PrefUtils.setPrefsIsOpen(ScreenLockActivity.this, isChecked);
                        switchGestureLock.setEnabled(true);
                        switchScreenIntruderProtection.setEnabled(true);
                        // Turning slide to unlock on also turns gesture lock off, both the switch
                        // and its preference. The gesture listener ignores this change because it
                        // is not a press.
                        switchGestureLock.setChecked(false);
                        PrefUtils.setPrefsGesture(ScreenLockActivity.this, false);
                        // From Android O the service is started through startForegroundService,
                        // which requires the service to call startForeground shortly after it
                        // starts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent serviceIntent = new Intent(ScreenLockActivity.this, LockScreenService.class);
                            startForegroundService(serviceIntent);
                        } else {
                            Intent serviceIntent = new Intent(ScreenLockActivity.this, LockScreenService.class);
                            startService(serviceIntent);
                        }
                    } else {
                        // Turning it off disables the dependent switches but leaves their checked
                        // states and stored flags as they were.
                        switchGestureLock.setEnabled(false);
                        switchScreenIntruderProtection.setEnabled(false);
                        PrefUtils.setPrefsIsOpen(ScreenLockActivity.this, false);
                        switchSlideToUnlock.setChecked(false);
                        Intent serviceIntent = new Intent(mScreenActivity, LockScreenService.class);
                        mScreenActivity.stopService(serviceIntent);
                    }
                }
            }
        });

        switchGestureLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a user turning it on opens GestureSettingsActivity. Nothing is stored then,
                // and onResume reads the stored value back on return. FLAG_ACTIVITY_NO_USER_ACTION
                // keeps onUserLeaveHint, and its finishAffinity call, from running.
                if (compoundButton.isPressed() && isChecked) {
                    Intent intent = new Intent(ScreenLockActivity.this, GestureSettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                } else if (compoundButton.isPressed()) {
                    // A user turning gesture lock off clears the flag at once, without opening
                    // another screen.
                    PrefUtils.setPrefsGesture(ScreenLockActivity.this, false);
                }
            }
        });

        // Visibility is only raised here; when the flag is false, the switches keep the visibility
        // set in the layout.
        if (PrefUtils.getPrefSafeFolderScreenLock(ScreenLockActivity.this) == true) {
            switchSlideToUnlock.setVisibility(View.VISIBLE);
            switchGestureLock.setVisibility(View.VISIBLE);
            switchScreenIntruderProtection.setVisibility(View.VISIBLE);
        }

        // The checked state is set before the listener is attached, so loading it does not write
        // it back. After that, every change is stored, whether or not it was pressed.
        switchScreenIntruderProtection.setChecked(PrefUtils.getPrefScreenIntruderProtection(ScreenLockActivity.this));
        switchScreenIntruderProtection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PrefUtils.setPrefScreenIntruderProtection(ScreenLockActivity.this, isChecked);
            }
        });

        createAnalyticsEvent();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by user choice, such as Home, closes this screen and the activities below it
        // that share its affinity.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, the affinity is finished before the pause
        // completes.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the gesture state each time the screen returns, including from
        // GestureSettingsActivity; the listener ignores this because the change is not a press.
        switchGestureLock.setChecked(PrefUtils.getPrefsGesture(ScreenLockActivity.this));
    }

    /**
     * Builds a screen-view event with category Screen, the activity name and view=true, and hands
     * it to an AnalyticsTrackerManager that is not kept.
     */
    public void createAnalyticsEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("ScreenLockActivity");

        HashMap<String, String> event_properties = new HashMap<>();
        event_properties.put("view", "true");
        trackerModel.setEvent_properties(event_properties);

        new AnalyticsTrackerManager(this , trackerModel);
    }
}
