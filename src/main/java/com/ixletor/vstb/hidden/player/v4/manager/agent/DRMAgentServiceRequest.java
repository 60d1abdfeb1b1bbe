/*
 * Inputs one DRM agent request carries: Android context, playback item, player plugin, and a
 * boolean flag for pre-requesting the license.
 */
package com.ixletor.vstb.hidden.player.v4.manager.agent;

import android.content.Context;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

public interface DRMAgentServiceRequest {

    Context getContext();

    PlaybackItem getPlaybackItem();

    PlayerPluginInterface getPlayerPluginInterface();

    boolean getShouldPreRequestLicense();

}
