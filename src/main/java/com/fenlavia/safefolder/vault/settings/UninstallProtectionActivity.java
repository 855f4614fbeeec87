/*
 * Lets the user turn device-administrator status for the app's receiver on or off with a single
 * switch. The switch is set from DevicePolicyManager in onCreate and again in onResume, because
 * granting admin happens in a separate system screen whose outcome is only seen when this activity
 * resumes. Switching on opens that system screen, while switching off removes admin directly. A
 * banner ad loads when a preference allows it, and leaving the screen through home, or while
 * Utility.screenOnOff returns true on pause, finishes every activity in the task affinity.
 */
package com.fenlavia.safefolder.vault.settings;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.receiver.UnInstallAppProtectionReceiver;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.fenlavia.safefolder.vault.util.Utility;

public class UninstallProtectionActivity extends BaseActivity
{
    /**
     * Request code for the system admin screen; the switch is corrected by onResume after that
     * screen closes.
     */
    private static final int REQUEST_CODE_ENABLE_ADMIN = 1;
    
    private DevicePolicyManager mDPM;
    private ComponentName mDeviceAdminSample;
    private SwitchCompat aSwitch;
    
    PreferenceUtils preferenceUtils;
    MaxUtil adsUtil;
    
    /**
     * Last known admin state, set at creation and cleared when admin is removed.
     */
    private boolean mAdminActive;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_protection);
        
        preferenceUtils = new PreferenceUtils(UninstallProtectionActivity.this);
        adsUtil = new MaxUtil(UninstallProtectionActivity.this);
        
        mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mDeviceAdminSample = new ComponentName(this, UnInstallAppProtectionReceiver.class);
        
        aSwitch = findViewById(R.id.switchonoff);
        
        mAdminActive = isActiveAdmin();
        aSwitch.setChecked(mAdminActive);
        
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // setChecked in onResume also fires this listener, so a switch that already
                // matches the real state must do nothing, or it would reopen the request or remove
                // admin.
                if (b == isActiveAdmin())
                    return;
                if (b)
                {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdminSample);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.info));
                    // NO_USER_ACTION keeps onUserLeaveHint from firing for this launch, so opening
                    // the system screen does not trigger finishAffinity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivityForResult(intent, REQUEST_CODE_ENABLE_ADMIN);
                } else
                {
                    mDPM.removeActiveAdmin(mDeviceAdminSample);
                    mAdminActive = false;
                }
            }
        });
        
        // Ads load unless the preference is explicitly false; it defaults to true.
        if (preferenceUtils.getBoolean(R.string.max_ad_enable, true))
        {
            adsUtil.loadBannerAds((LinearLayout) findViewById(R.id.linearAds), 1,0);
        }
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Brings the switch back in line with the real state after the user accepts or declines in
        // the system screen.
        aSwitch.setChecked(isActiveAdmin());
    }
    
    private boolean isActiveAdmin()
    {
        return mDPM.isAdminActive(mDeviceAdminSample);
    }
    
    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        finishAffinity();
    }
    
    @Override
    protected void onPause()
    {
        // Checked before super.onPause so the whole affinity closes while this activity is still
        // pausing.
        if (Utility.screenOnOff(this))
            finishAffinity();
        super.onPause();
    }
}
