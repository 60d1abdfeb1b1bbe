package com.ixletor.vstb.exposed.player.v4.selector.impl;

import android.text.TextUtils;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackCacheItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.exposed.player.v4.selector.PlayerSelector;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.util.Map;

/**
 * This is the default {@link PlayerSelector} implementation for selecting player and DRM Agent elements.
 */
public class DefaultPlayerSelector implements PlayerSelector {

    /**
     * This is the standard playback validation logic for determining which DRM Agent should be used.
     * A cached item selects the agent matching its downloader plugin id; any other item selects the first agent
     * compatible with its media container. Returns null if no agent matches or the item is null.
     *
     * @param playbackItem This defines the playback item currently requested to be played back.
     * @param drmAgents    This defines the current drmAgents registered for playback.
     * @see PlayerSelector#selectDRMAgent(PlaybackItem, Map)
     */
    @Override
    public DRMAgentPluginInterface selectDRMAgent(PlaybackItem playbackItem, Map<String, DRMAgentPluginInterface> drmAgents) {
        DRMAgentPluginInterface iface = null;
        // The first match in the map's iteration order wins. An empty map, or a null item, gives
        // null.
        for (DRMAgentPluginInterface i : drmAgents.values()) {
            if (playbackItem == null || i == null) {
                continue;
            }

            if (playbackItem instanceof PlaybackCacheItem) {
                // A cached item matches only the agent whose id equals its downloader plugin id.
                // The media format is not checked.
                if (!TextUtils.equals(((PlaybackCacheItem) playbackItem).getMediaCacheItem().getDownloaderPluginId(), i.getId())) {
                    continue;
                }
            } else {
                // Any other item takes the first agent whose supported containers fit its media
                // format.
                if (!playbackItem.getMediaContainerDescriptor().isMediaFormatCompatible(i.getSupportedMediaContainers())) {
                    continue;
                }
            }

            iface = i;
            break;
        }

        StringBuilder sb = new StringBuilder("Selected Plugin:");
        sb.append(iface);
        return iface;
    }

    /**
     * This is the standard playback validation logic for determining which player should be used.
     * A cached item selects the player matching its downloader plugin id; otherwise the last registered player is used,
     * with native players only chosen when nothing was selected before.
     *
     * @param playbackItem This defines the playback item currently requested to be played back.
     * @param players      This defines the current players registered for playback.
     * @see PlayerSelector#selectPlayer(PlaybackItem, Map)
     */
    @Override
    public PlayerPluginInterface selectPlayer(PlaybackItem playbackItem, Map<String, PlayerPluginInterface> players) {
        PlayerPluginInterface iface = null;
        for (PlayerPluginInterface i : players.values()) {
            // A cached item whose downloader id matches a player ends the search at once.
            if (playbackItem instanceof PlaybackCacheItem &&
                    TextUtils.equals(((PlaybackCacheItem) playbackItem).getMediaCacheItem().getDownloaderPluginId(), i.getId())) {
                iface = i;
                break;
            } else if (!i.isNativePlayer() || iface == null) {
                iface = i;
            }
        }
        return iface;
    }
}
