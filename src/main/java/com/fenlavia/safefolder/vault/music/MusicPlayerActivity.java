/*
 * Holds at most one MediaPlayer at a time for the current index into songs; play(index) is the
 * only method that creates one, and it releases the previous player first. Next, previous and song
 * completion all funnel through play, and they read the shared position field to find the
 * neighbouring song. A main-thread Handler reruns updateProgress every 500 ms while a player
 * exists, refreshing both times and the seek bar. onDestroy stops that loop and then releases the
 * player.
 */
package com.fenlavia.safefolder.vault.music;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.HideMusic;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.Utility;

import java.io.IOException;
import java.util.List;

/**
 * Plays the hidden songs of the list passed as "path", starting at "position": play/pause, next,
 * previous and a seek bar. A finished song moves on to the next one; leaving the screen finishes
 * the whole task like the other vault screens.
 */
public class MusicPlayerActivity extends BaseActivity {

    /**
     * Bound to the main looper so updateProgress can touch the views from its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private List<HideMusic> songs;
    private int position;
    private TextView title, currentTime, totalTime;
    private SeekBar seekBar;
    private ImageView playPause;

    /**
     * Reschedules itself only while mediaPlayer is non-null, so after release the loop ends on its
     * next run; times and progress come from Utility helpers.
     */
    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                long current = mediaPlayer.getCurrentPosition();
                long total = mediaPlayer.getDuration();
                currentTime.setText(Utility.milliSecondsToTimer(current));
                totalTime.setText(Utility.milliSecondsToTimer(total));
                seekBar.setProgress(Utility.getProgressPercentage(current, total));
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        getSupportActionBar().setTitle(R.string.title_music);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title = findViewById(R.id.music_player_title);
        currentTime = findViewById(R.id.music_player_current);
        totalTime = findViewById(R.id.music_player_total);
        seekBar = findViewById(R.id.music_player_seek);
        playPause = findViewById(R.id.music_player_play_pause);

        // If the extra is absent or empty, the check at the end of onCreate skips play and no
        // player is created.
        songs = (List<HideMusic>) getIntent().getSerializableExtra("path");
        // Defaults to the first song; out-of-range values are clamped before the first play.
        position = getIntent().getIntExtra("position", 0);

        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No player exists before the first play or after a failed load, so a tap then
                // does nothing.
                if (mediaPlayer == null) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                showPlayState();
            }
        });
        findViewById(R.id.music_player_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around: with 5 songs, index 4 moves to (4 + 1) % 5 = 0.
                play((position + 1) % songs.size());
            }
        });
        findViewById(R.id.music_player_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the size before the modulo because Java's % keeps the sign: from index 0
                // with 5 songs this gives (0 - 1 + 5) % 5 = 4 instead of -1.
                play((position - 1 + songs.size()) % songs.size());
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress also moves the bar, which fires this callback; the fromUser check
                // keeps those ticks from seeking the player to its own position.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(Utility.progressToTimer(progress, mediaPlayer.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (songs != null && !songs.isEmpty()) {
            // Clamps a bad start index: -2 becomes 0, and 9 with 5 songs becomes 4.
            play(Math.min(Math.max(position, 0), songs.size() - 1));
        }
    }

    private void play(int index) {
        // Set before loading so next, previous and completion compute from the new index even if
        // this song fails to load.
        position = index;
        HideMusic music = songs.get(index);
        title.setText(music.getTitle());
        // The old player is released before a new one is made, so two songs never play at once.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion advances with wraparound, so the list loops; with one song, (0 + 1) %
                // 1 = 0 replays it.
                play((position + 1) % songs.size());
            }
        });
        try {
            // The hidden copy is played; the song is not moved back out of the vault.
            mediaPlayer.setDataSource(music.getNewPathUrl());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
        }
        showPlayState();
        // Removing before posting keeps repeated play calls from stacking two progress loops on
        // the handler.
        handler.removeCallbacks(updateProgress);
        handler.post(updateProgress);
    }

    private void showPlayState() {
        playPause.setImageResource(mediaPlayer != null && mediaPlayer.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving for another app finishes every activity of the task, not just this one.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When Utility.screenOnOff returns true, the whole task is finished before the pause
        // completes.
        if (Utility.screenOnOff(this))
            finishAffinity();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The loop is stopped before the player is released so no tick runs against a released
        // player.
        handler.removeCallbacks(updateProgress);
        release();
        super.onDestroy();
    }
}
