package com.ixletor.vstb.hidden.player.v4.system;

/**
 * Media session and remote control commands, forwarded to the playback controller.
 */
public interface MediaSessionCallbackAdapter {
    void onPlay();

    void onPause();

    void onPlayPause();

    void onStop();

    void onSeekTo(long position);

    void onRewind();

    void onFastForward();
}
