package com.ixletor.vstb.exposed.player.v4.selector;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.util.Map;

/**
 * This interface is implemented by classes determining which is the correct
 * {@link PlayerPluginInterface} and {@link DRMAgentPluginInterface} items to be used to handle the provided {@link PlaybackItem}.
 *
 * @see PlaybackItem
 * @see PlayerPluginInterface
 * @see DRMAgentPluginInterface
 */
public interface PlayerSelector {

    /**
     * This determines which {@link PlayerPluginInterface} should be used for the {@link PlaybackItem}.
     *
     * @param playbackItem This defines the playback item currently requested to be played back.
     * @param players      This defines the current players registered for playback. Presence in this list does not indicate that it will be used.
     * @return This result indicates the PlayerPlugin that shall be used to perform the video playback, or null if none was selected.
     */
    public PlayerPluginInterface selectPlayer(PlaybackItem playbackItem, Map<String, PlayerPluginInterface> players);

    /**
     * This determines which {@link DRMAgentPluginInterface} should be used for the {@link PlaybackItem}.
     *
     * @param playbackItem This defines the playback item currently requested to be played back.
     * @param drmAgents    This defines the current drmAgents registered for playback. Presence in this list does not indicate that it will be used.
     * @return This result indicates the DRMAgent that shall be used to perform the DRM Signaling for the Video Playback, or null if none was selected.
     */
    public DRMAgentPluginInterface selectDRMAgent(PlaybackItem playbackItem, Map<String, DRMAgentPluginInterface> drmAgents);
}
