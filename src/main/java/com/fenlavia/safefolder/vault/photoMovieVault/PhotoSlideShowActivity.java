/*
 * Plays the photos passed from PhotoPagerActivity as a timed slideshow, starting at the given
 * index. A java.util.Timer fires every 2.5 seconds after a 5-second delay and posts to a
 * main-thread Handler, because the ImageView must be touched on the UI thread. Each tick loads the
 * current photo with Glide and plays a fresh animator whose end advances the index. Reaching the
 * end, tapping the image or pressing back each return the last shown index under position with
 * result code REQUEST_CODE, then cancel the timer.
 */
package com.fenlavia.safefolder.vault.photoMovieVault;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.HidePhoto;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PhotoSlideShowActivity extends BaseActivity {
    private static final String TAG = "PhotoSlideShowActivity";
    private ImageView photoSlider;
    private ArrayList<HidePhoto> groupByhidePhotos;
    private String parentDir;
    /**
     * pos is the requested start; curPhotoIndex is the next photo to show, and curPos the last one
     * displayed, which is what gets returned.
     */
    private int pos;
    private int curPhotoIndex = 0;
    /**
     * Replaced by the lock_photo_array extra; starts empty so the tick code has a list when no
     * extras arrive.
     */
    private ArrayList<HidePhoto> hidePhotos = new ArrayList<>();
    private int curPos;
    private Animator animator;
    private final Context context = this;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_slide_show);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().hide();
        photoSlider = this.findViewById(R.id.photo_slider);
        if (this.getIntent().getExtras() != null) {
            hidePhotos = (ArrayList<HidePhoto>) this.getIntent().getSerializableExtra("lock_photo_array");
            pos = (Integer) this.getIntent().getSerializableExtra("position");
        }

        // A start index of 3 makes the first tick show the fourth photo; 0 keeps the default.
        if (pos > 0) {
            curPhotoIndex = pos;
        }

        final Handler mHandler = new Handler();
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                if (hidePhotos != null) {
                    AnimateWithSlideShow();
                }
            }
        };
        // scheduleAtFixedRate runs late ticks in quick succession to catch up; each tick only
        // posts to mHandler.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(mUpdateResults);
            }
        }, 5000, 2500);

        // Tapping ends the slideshow early and returns the last shown index.
        photoSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("position", curPos);
                setResult(PhotoPagerActivity.REQUEST_CODE, intent);
                timer.cancel();
                finish();
            }
        });

        createAnalyticsEvent();
    }

    /**
     * Shows the photo at curPhotoIndex or, once the index passes the end, returns the result and
     * finishes. The index advances only when the animation ends, not when the photo loads.
     * IllegalArgumentException, which Glide throws when a load starts for a destroyed activity, is
     * printed and ignored.
     */
    private void AnimateWithSlideShow() {
        try {
            if (curPhotoIndex < hidePhotos.size()) {
                Glide.with(this.context).asBitmap().load(hidePhotos.get(curPhotoIndex).getNewPathUrl()).into(photoSlider);
            } else {
                // slideshow reached the end
                Intent intent = new Intent();
                intent.putExtra("position", curPos);
                setResult(PhotoPagerActivity.REQUEST_CODE, intent);
                timer.cancel();
                finish();
            }
            // A new animator is inflated on each tick, so each listener fires once, for that
            // tick's animation.
            animator = AnimatorInflater.loadAnimator(PhotoSlideShowActivity.this, R.animator.animation);
            animator.setTarget(photoSlider);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    curPhotoIndex++;
                }
            });
            // Records the index just shown; the listener's increment happens later.
            curPos = curPhotoIndex;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further posts to a destroyed activity; clearing the Glide
        // request releases the load bound to photoSlider.
        if (timer != null) {
            timer.cancel();
        }
        try {
            Glide.with(getApplicationContext()).clear(photoSlider);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like a tap on the image and returns the reached index.
        Intent intent = new Intent();
        intent.putExtra("position", curPos);
        setResult(PhotoPagerActivity.REQUEST_CODE, intent);
        timer.cancel();
        finish();
    }

    /**
     * Builds a Screen event named PhotoSlideShow with view=true; only AnalyticsTrackerManager's
     * constructor is called, and the instance is not kept.
     */
    public void createAnalyticsEvent() {
        TrackerModel model = new TrackerModel();
        model.setEvent_category("Screen");
        model.setEvent_names("PhotoSlideShow");
        HashMap<String, String> map = new HashMap<>();
        map.put("view", "true");
        model.setEvent_properties(map);
        @SuppressWarnings("unused")
        AnalyticsTrackerManager obj = new AnalyticsTrackerManager(this, model);
    }
}
