/*
 * Shows the privacy policy text from a string resource and logs a screen-view analytics event when
 * created. It closes the whole task with finishAffinity when the user leaves with the home key,
 * but only if the launching intent set no_user_leave_hint. It also closes the task on pause
 * whenever Utility.screenOnOff returns true.
 */
package com.fenlavia.safefolder.vault;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.Utility;

import java.util.HashMap;

public class PrivacyPolicyActivity extends BaseActivity {

    // UI
    private TextView textViewPrivacyPolicy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        textViewPrivacyPolicy = findViewById(R.id.text_view_privacy_policy); // initializing UI

        textViewPrivacyPolicy.setText(R.string.info_privacy_policy);
        createAnalyticsEvent();
    }


    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        final Intent intent = getIntent();
        // The extra defaults to false, so a normal launch only sends the activity to the
        // background when the user leaves.
        final boolean noUserLeaveHint = intent.getBooleanExtra("no_user_leave_hint", false);
        if (noUserLeaveHint) {
            finishAffinity();
        }
    }

    @Override
    protected void onPause() {
        // When this returns true, finishAffinity closes this activity and those below it in the
        // task before the pause completes.
        boolean essv = Utility.screenOnOff(PrivacyPolicyActivity.this);
        if (essv) {
            finishAffinity();
        }
        super.onPause();
    }

    public void createAnalyticsEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");

        trackerModel.setEvent_names("PrivacyPolicyActivity");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        trackerModel.setEvent_properties(properties);
        // The event is handed off by constructing the manager, and no reference to it is kept.
        new AnalyticsTrackerManager(PrivacyPolicyActivity.this, trackerModel);
    }


}
