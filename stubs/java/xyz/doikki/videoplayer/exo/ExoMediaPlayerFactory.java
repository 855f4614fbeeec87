// Stand-in for xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory (dkplayer player-exo 3.3.7). Its
// ExoPlayer 2.18.1 dependency can't be had here, so the factory hands out dkplayer's own
// Android MediaPlayer-based player (dkplayer-java), which plays the same local files.
package xyz.doikki.videoplayer.exo;

import android.content.Context;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;

public class ExoMediaPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {

    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
