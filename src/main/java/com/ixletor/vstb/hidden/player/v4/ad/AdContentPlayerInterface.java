package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.player.v4.PlaybackViewSurfaceRenderer;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

/**
 * The content player as an ad session sees it: plays, pauses, shows or hides the content, and plays
 * a stitched ad range of it.
 */
public interface AdContentPlayerInterface {
    PlaybackItem getPlaybackItem();

    String getPlayerPluginId();

    PlaybackViewSurfaceRenderer getPlaybackView();

    void play(long position);

    /**
     * Plays the content from startTime and completes the listener when endTime is reached.
     */
    void play(long startTime, long endTime, FutureListener listener);

    void pause();

    void showContent();

    void hideContent();

    void setListener(AdContentPlayerInterface$AdContentPlayerProgressListener listener);
}
