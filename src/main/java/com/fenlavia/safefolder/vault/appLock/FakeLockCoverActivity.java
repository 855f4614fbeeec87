/*
 * Demonstrates one fake lock cover and lets the user pick it with a long press. The "POSITION"
 * extra chooses the view: 0 shows the error-dialog mock with its force-close button, any other
 * value shows the fingerprint mock. A long press stores 1 or 2 under pref_is_fake_cover_selected
 * and closes, and FakeLockCoverPagerActivity reads that value back as its starting page. Leaving
 * through Home, or pausing while Utility.screenOnOff returns true, closes the whole task.
 */
package com.fenlavia.safefolder.vault.appLock;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.util.HashMap;

public class FakeLockCoverActivity extends BaseActivity {

    RelativeLayout  layoutErrorDialog, layoutFingerPrint;
    TextView txtFakeCover;
    ImageView imageFingerPrint;
    Button btnForceClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_fake_cover);
        layoutFingerPrint = (RelativeLayout) findViewById(R.id.layout_finger);
        layoutErrorDialog = (RelativeLayout) findViewById(R.id.layout_dialog);
        btnForceClose = (Button) findViewById(R.id.btn_force_close);
        imageFingerPrint = (ImageView) findViewById(R.id.img_finger);
        txtFakeCover = (TextView) findViewById(R.id.text_fake_cover_text);

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));

        }

        // The default 0 means an intent without the extra shows the force-close mock.
        if (getIntent().getIntExtra("POSITION", 0) == 0) {
            txtFakeCover.setText("How to use? Long press on \"OK\" will apply cover and will open before lock screen.Let's try and apply this cover.");
            layoutErrorDialog.setVisibility(View.VISIBLE);
            layoutFingerPrint.setVisibility(View.GONE);
        } else {
            txtFakeCover.setText("How to use? Long press on scanner will apply cover and will open before lock screen.Let's try and apply this cover.");
            layoutErrorDialog.setVisibility(View.GONE);
            layoutFingerPrint.setVisibility(View.VISIBLE);
        }


        ClickShrinkUtils.applyClickShrink(btnForceClose);
        btnForceClose.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stores 1 for the force-close cover. The pager turns this into page index 0.
                new PrefUtils(FakeLockCoverActivity.this).put(R.string.pref_is_fake_cover_selected, 1).apply();
                finish();
                return true;
            }
        });
        imageFingerPrint.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stores 2 for the fingerprint cover, shown as page index 1 in the pager.
                new PrefUtils(FakeLockCoverActivity.this).put(R.string.pref_is_fake_cover_selected, 2).apply();
                finish();
                return true;
            }
        });
        createAnalyticsEvent();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing Home finishes this activity and the activities beneath it in the task, so
        // returning to the app does not land back inside the cover preview.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // finishAffinity runs only when Utility.screenOnOff returns true. It runs before
        // super.onPause.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    public void createAnalyticsEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("FakeLockCoverActivity");
        HashMap<String, String> attribute = new HashMap<>();
        attribute.put("view", "true");
        trackerModel.setEvent_properties(attribute);
        AnalyticsTrackerManager analyticsTrackerManager = new AnalyticsTrackerManager(this, trackerModel);
    }
}
