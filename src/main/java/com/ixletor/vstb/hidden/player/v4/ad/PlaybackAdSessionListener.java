package com.ixletor.vstb.hidden.player.v4.ad;

/**
 * Told when a {@link PlaybackAdSession} starts, completes or is aborted.
 */
public interface PlaybackAdSessionListener {
    void onAdSessionStarting();

    void onAdSessionCompleted();

    void onAdSessionAborted();
}
