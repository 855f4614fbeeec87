/*
 * Shows the invite screen with the stored referral code and an invite button. The button logs a
 * share analytics event and then sends a plain-text share intent with the code and a store link
 * for this app's package. onCreate creates the preference wrapper before initView, which reads the
 * referral id from it, and logs a screen-view event after that.
 */
package com.fenlavia.safefolder.vault.reward;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.util.HashMap;
import java.util.UUID;

public class InviteActivity extends AppCompatActivity {
    RecyclerView mRecyclerView;
    Toolbar toolbar;
    private Context mContext;
    PreferenceUtils preferenceUtils;
    AppCompatButton btn_invite;
    TextView txt_referralId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_invite);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        preferenceUtils = new PreferenceUtils(mContext);
        setUpToolbar(mContext, toolbar);
        initView();
        createAnalyticsEvent();
    }

    public void setUpToolbar(final Context mContext, Toolbar toolbar) {
        toolbar.setVisibility(View.VISIBLE);
        // This toolbar is never made the action bar, and the activity defines no options menu.
        toolbar.setTitle("Earn reward With Friends");
        toolbar.setTitleTextColor(ContextCompat.getColor(mContext, R.color.white));
        Drawable upArrow = ContextCompat.getDrawable(mContext, R.drawable.title_back);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is routed through onBackPressed instead of calling finish directly.
                onBackPressed();
            }
        });
    }

    private void initView() {
        btn_invite = findViewById(R.id.btn_invite);
        txt_referralId = findViewById(R.id.txt_referralId);
        String reffealId = UUID.randomUUID().toString();
        // With no stored id the view keeps its layout text, and that text is what gets shared.
        if (preferenceUtils.getStringnew("referral_id") != null) {
            txt_referralId.setText(preferenceUtils.getStringnew("referral_id"));
        }
        ClickShrinkUtils.applyClickShrink(btn_invite);
        btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share event is logged first, before the share intent hands control to
                // another app.
                createClickAnalyticsEvent();
                shareFriends(txt_referralId.getText().toString());
            }
        });
    }

    public void shareFriends(String refereelId) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The subject takes the app name from resources, while the body matches the earn screen's
        // share text.
        intent.putExtra(Intent.EXTRA_SUBJECT, "Download " + getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_message) + "Download with my referral Code is " + refereelId + "\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
        intent.setType("text/plain");
        intent.addFlags(262144);
        startActivity(intent);
    }

    public void createAnalyticsEvent() {

        TrackerModel data = new TrackerModel();
        data.setEvent_category("Screen");
        data.setEvent_names("InviteActivity");
        HashMap<String, String> map = new HashMap<>();
        map.put("view", "true");
        data.setEvent_properties(map);

        // The tracker is constructed and then dropped, so any logging must come from its
        // constructor.
        AnalyticsTrackerManager analyticsEventTracker = new AnalyticsTrackerManager(this, data);
    }

    public void createClickAnalyticsEvent() {
        TrackerModel data = new TrackerModel();
        data.setEvent_category("ShareApp");
        data.setEvent_names("ShareApp Invite Reward");
        HashMap<String, String> map = new HashMap<>();
        map.put("share", "true");
        data.setEvent_properties(map);

        AnalyticsTrackerManager analyticsEventTracker = new AnalyticsTrackerManager(this, data);
    }
}
