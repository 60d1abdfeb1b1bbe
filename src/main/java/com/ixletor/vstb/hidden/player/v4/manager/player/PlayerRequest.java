package com.ixletor.vstb.hidden.player.v4.manager.player;

import android.content.Context;
import android.view.ViewGroup;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

/**
 * A request for a player, handed to the {@link PlayerRequestManager}.
 */
public interface PlayerRequest {
    Context getContext();

    PlaybackItem getPlaybackItem();

    ViewGroup getPreparingViewGroup();
}
