package com.fenlavia.safefolder.vault.settings;

import android.os.Bundle;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.util.Utility;

/**
 * Explains how to open the app from the phone dialer by its secret code once the launcher icon
 * is hidden (the "Hide icon" switch of SettingActivity).
 */
public class CustomCallTutorialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_call_tutorial);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.custom_call_title);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
