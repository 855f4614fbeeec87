/*
 * Entry screen of the media vault. It loads a banner ad unless the max_ad_enable preference is
 * off, styles the toolbar and status bar, and offers two buttons. Both buttons start
 * PhotoVideoActivity and differ only in the isMovieTypeMedia extra. Leaving the screen, through a
 * user-leave hint or a pause while Utility.screenOnOff returns true, closes all activities of the
 * task with finishAffinity.
 */
package com.fenlavia.safefolder.vault.photoMovieVault;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.PreferenceUtils;
import com.fenlavia.safefolder.vault.util.Utility;

public class PhotoVideoTabbedActivity extends BaseActivity {
    private Button buttonHidePhoto, buttonHideMovie;
    Intent intent;
    MaxUtil adsUtil;
    Context mContext;
    PreferenceUtils prefs;
    LinearLayout linear_ads_container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_video_tabbed);
        mContext = this;
        prefs = new PreferenceUtils(this);
        adsUtil = new MaxUtil(mContext);
        linear_ads_container = findViewById(R.id.linear_ads_container);
        // The preference defaults to true, so the banner loads unless the setting was explicitly
        // turned off.
        if (adsUtil != null && prefs.getBoolean(R.string.max_ad_enable, true)) {
            adsUtil.loadBannerAds(linear_ads_container, 0, 0);
        }// load the ad
        // Display the up button in the toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color:
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.media_vault);
        buttonHidePhoto = (Button) findViewById(R.id.button_hide_photo);
        buttonHideMovie = (Button) findViewById(R.id.button_hide_movie);
        // One Intent is shared by both buttons. Each click overwrites isMovieTypeMedia just before
        // starting, so the value always matches the button pressed.
        intent = new Intent(this, PhotoVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_USER_ACTION stops this launch from triggering onUserLeaveHint. Without it, opening
        // the next screen would run finishAffinity and close the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        buttonHidePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent.putExtra("isMovieTypeMedia", false);
                startActivity(intent);
            }
        });
        buttonHideMovie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent.putExtra("isMovieTypeMedia", true);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onUserLeaveHint() {
        // The home key or a similar user-initiated exit closes the whole task rather than leaving
        // the vault in the background.
        finishAffinity();
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
