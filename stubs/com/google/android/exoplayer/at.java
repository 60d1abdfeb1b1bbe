// Stand-in for ExoPlayer 1.x ExoPlayer.Listener: player state changes and errors.
package com.google.android.exoplayer;

public interface at {
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayWhenReadyCommitted();

    void onPlayerError(l error);
}
