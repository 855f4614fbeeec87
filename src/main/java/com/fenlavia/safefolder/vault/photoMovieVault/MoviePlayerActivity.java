/*
 * Plays one hidden vault movie in an ExoPlayer-backed VideoView and loads, from the database,
 * every movie in the same parent folder. onCreate reads the "position" and serialized HideMovie
 * "uri" extras, then builds the controller, the overlay play/pause button and the orientation
 * button, and starts playback. It also records a screen analytics event. A state listener keeps
 * the overlay icon in step with playback and, on a switch to PLAYER_NORMAL, may show an
 * interstitial behind a two-second wait dialog. Lifecycle callbacks pause and resume the player
 * and finish the task when the user leaves, unless App's isShowInterstial flag is set.
 */
package com.fenlavia.safefolder.vault.photoMovieVault;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.App;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.HideMovie;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.Utility;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;
import com.tashila.pleasewait.PleaseWaitDialog;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

public class MoviePlayerActivity extends BaseActivity {
    ImageView imagePlayPause;
    private VideoView moviePlayer;
    private int position;
    private HideMovie hideMovies;
    /**
     * Movies whose parentDir matches the played file's folder name; it stays null when the query
     * fails or the extras never reach setup.
     */
    private ArrayList<HideMovie> groupByhideMovies;
    /**
     * Obtained lazily by getHelper and released once in onDestroy.
     */
    private DatabaseHelper dbHelper = null;
    ImageView imgePhoneOrientation;
    MaxUtil adsUtil;
    /**
     * Holds the delayed interstitial runnable; onDestroy clears it so the runnable cannot fire
     * after the activity is gone.
     */
    private final Handler waitHandler = new Handler();
    /**
     * The most recent wait dialog, kept so onDestroy can dismiss it if it is still showing.
     */
    private PleaseWaitDialog waitDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        adsUtil = new MaxUtil(this);
        imgePhoneOrientation = findViewById(R.id.imgePhoneOrientation);
        imagePlayPause = (ImageView) findViewById(R.id.imagePlayPause);
        ClickShrinkUtils.applyClickShrink(imagePlayPause);
        getSupportActionBar().setTitle("Movie Player");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle loExtras = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an absent position still passes this
        // check; setup then depends only on a HideMovie being present under "uri". Analytics are
        // recorded either way.
        if (loExtras.getInt("position") >= 0) {
            if (getIntent().getSerializableExtra("uri") != null) {
                hideMovies = (HideMovie) getIntent().getSerializableExtra("uri");
                position = loExtras.getInt("position");
                moviePlayer = (VideoView) findViewById(R.id.player);

                getSupportActionBar().setTitle(hideMovies.getTitle());
                moviePlayer.setPlayerFactory(ExoMediaPlayerFactory.create());
                // Uri.parse followed by toString gives back the same text, so the stored file path
                // reaches the player unchanged.
                moviePlayer.setUrl(Uri.parse(hideMovies.getNewPathUrl()).toString());
                StandardVideoController controller = new StandardVideoController(this);
                controller.setEnableOrientation(true);
                PrepareView prepareView = new PrepareView(this);//准备播放界面
                ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图
                // Glide loads the video file itself as the cover image shown before playback.
                Glide.with(this).load(hideMovies.getNewPathUrl()).centerCrop().into(thumb);
                controller.addControlComponent(prepareView);
                controller.addControlComponent(new CompleteView(this));//自动完成播放界面

                VodControlView vodControlView = new VodControlView(this);//点播控制条
                ImageView imgScreen = (ImageView) vodControlView.getView().findViewById(R.id.fullscreen);
                // The separate orientation button forwards its click to the control bar's
                // fullscreen button, so both toggle through the same controller logic.
                imgePhoneOrientation.setOnClickListener(v -> imgScreen.callOnClick());

                vodControlView.showBottomProgress(true);
                controller.addControlComponent(vodControlView);
                controller.addControlComponent(new GestureView(this));//滑动控制视图
                moviePlayer.start();
                moviePlayer.addOnStateChangeListener(mOnStateChangeListener);
                imagePlayPause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When not playing, the icon switches to the play arrow, fades out over
                        // 500 ms and is hidden, and playback resumes. The else branch does the
                        // reverse and pauses. The state listener then sets the final icon and
                        // visibility.
                        if (!moviePlayer.isPlaying()) {
                            imagePlayPause.setImageDrawable(getResources().getDrawable(R.drawable.dkplayer_ic_action_play_arrow));
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                            alphaAnimation.setDuration(500);
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    imagePlayPause.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            imagePlayPause.startAnimation(alphaAnimation);
                            moviePlayer.resume();
                        } else {
                            imagePlayPause.setImageDrawable(getResources().getDrawable(R.drawable.dkplayer_ic_action_pause));
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                            alphaAnimation.setDuration(500);
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    imagePlayPause.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            imagePlayPause.startAnimation(alphaAnimation);
                            moviePlayer.pause();
                        }

                    }
                });

                moviePlayer.setVideoController(controller);
                File file = new File(hideMovies.getNewPathUrl());
                // The folder name is only the parent directory's last segment, e.g.
                // "/x/vault/Holiday/a.mp4" gives "Holiday", which is matched against parentDir
                // below.
                String folder_name = file.getParentFile().getName();
                getHideMovie(folder_name, this);
            }
        }
        createAnalyticsEvent();
    }


    /**
     * Replaces groupByhideMovies with every row whose parentDir equals aAlbumName. On SQLException
     * the trace is printed and the field keeps its previous value.
     */
    private void getHideMovie(String aAlbumName, Context aContext) {
        try {
            groupByhideMovies = (ArrayList<HideMovie>) getHelper(aContext)
                    .gethideMoviesDao().queryBuilder().where()
                    .eq("parentDir", aAlbumName).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches the helper so this activity takes one OpenHelperManager reference, which is balanced
     * by the single releaseHelper call in onDestroy.
     */
    private DatabaseHelper getHelper(Context mContext) {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
        return dbHelper;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // moviePlayer stays null when onCreate skipped setup, so each lifecycle method checks it
        // first.
        if (moviePlayer != null) {
            moviePlayer.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // The backup starts first. Pending callbacks and the dialog go next so the delayed
        // interstitial cannot run, then the database helper and player are released.
        SafeFolderBackupService.startActionBackup(this);
        waitHandler.removeCallbacksAndMessages(null);
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        if (moviePlayer != null) {
            moviePlayer.release();
        }
        // Clearing the flag makes later pause or leave events finish the task again.
        App.getInstance().isShowInterstial = false;
        super.onDestroy();
    }


    private BaseVideoView.OnStateChangeListener mOnStateChangeListener = new BaseVideoView.SimpleOnStateChangeListener() {
        /**
         * 播放状态改变
         */
        @Override
        public void onPlayStateChanged(int playState) {

            // Playing only swaps the icon, so the button stays hidden after its fade; pausing
            // shows it again with the play arrow.
            switch (playState) {
                case BaseVideoView.STATE_PLAYING:
                    imagePlayPause.setImageDrawable(getResources().getDrawable(R.drawable.dkplayer_ic_action_pause));
                    break;
                case BaseVideoView.STATE_PAUSED:
                    imagePlayPause.setImageDrawable(getResources().getDrawable(R.drawable.dkplayer_ic_action_play_arrow));
                    imagePlayPause.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * 播放器状态改变
         */
        @Override
        public void onPlayerStateChanged(int playerState) {

            switch (playerState) {
                case BaseVideoView.PLAYER_NORMAL:
                    // A change back to PLAYER_NORMAL, such as leaving full screen, is the point
                    // where an interstitial may be offered.
                    showInterstial();
                    break;
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        // finishAffinity closes this activity and those below it with the same affinity, but not
        // while an interstitial is flagged as showing.
        if (Utility.screenOnOff(this) && !App.getInstance().isShowInterstial) {finishAffinity();}
        if (moviePlayer != null) {
            moviePlayer.pause();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through Home or a similar action closes the task unless an interstitial is
        // showing.
        if(!App.getInstance().isShowInterstial){finishAffinity();}

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled like back, so the player first gets the chance to consume it, e.g. to
        // leave full screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the player does not report the back press as handled.
        if (moviePlayer == null || !moviePlayer.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void createAnalyticsEvent()
    {

        // The event is tagged category "Screen", name "MoviePlayer", with the property view=true,
        // and handed to AnalyticsTrackerManager.
        TrackerModel model=new TrackerModel();
        model.setEvent_category("Screen");
        model.setEvent_names("MoviePlayer");
        HashMap<String, String> eventpropert = new HashMap<> ();
        eventpropert.put("view", "true");
        model.setEvent_properties(eventpropert);
        new AnalyticsTrackerManager(this,model);
    }

    public void showInterstial() {

        // Both flags must hold: google_ad_enable defaults to true, exit_app_enable to false.
        if (prefUtils.getBoolean(R.string.google_ad_enable,true)) {
            try {
                if (prefUtils.getBoolean(R.string.exit_app_enable,false)) {

                    String countryCode=adsUtil.getPrefUtils().getString(R.string.pref_ip_entry);
                    // A missing country code becomes "" so the equalsIgnoreCase checks below
                    // cannot throw.
                    if(countryCode==null)
                        countryCode="";
                    // The dialog path runs when App.randomNumber is 8 or the stored code matches
                    // one of six listed codes, case-insensitively, so "in" matches "IN".
                    if (App.randomNumber == 8
                            || countryCode.equalsIgnoreCase("PK")
                            || countryCode.equalsIgnoreCase("ID")
                            || countryCode.equalsIgnoreCase("IN")
                            || countryCode.equalsIgnoreCase("BD")
                            || countryCode.equalsIgnoreCase("KE")
                            || countryCode.equalsIgnoreCase("NP")) {


                        PleaseWaitDialog pleaseWaitDialog = new PleaseWaitDialog(this);
                        // Stored so onDestroy can dismiss it if the activity dies during the wait.
                        waitDialog = pleaseWaitDialog;
                        pleaseWaitDialog.setIndeterminate(0, true);
                        pleaseWaitDialog.show();

                        // After 2000 ms the app-level interstitial is requested and this dialog is
                        // dismissed. onDestroy removes the runnable if it is still pending.
                        waitHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                App.getInstance().showAppInterstial();
                                pleaseWaitDialog.dismiss();
                            }
                        }, 2000);
                    }
                }
            } catch (ClassCastException ex) {
                ex.printStackTrace();
                // A ClassCastException here means exit_app_enable was stored as a non-boolean; the
                // key is overwritten with null and applied.
                prefUtils.putString(R.string.exit_app_enable, null).apply();
            }
        }
    }
}
