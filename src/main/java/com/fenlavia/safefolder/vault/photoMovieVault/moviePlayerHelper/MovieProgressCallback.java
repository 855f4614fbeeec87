/*
 * Listener that receives a video's current playback position and its total duration.
 */
package com.fenlavia.safefolder.vault.photoMovieVault.moviePlayerHelper;

public interface MovieProgressCallback {
    void onVideoProgressUpdate(int currentPosition, int totalDuration);
}
