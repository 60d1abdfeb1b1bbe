package com.ixletor.vstb.exposed.download.v3.media;

import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

import java.util.Map;

/**
 * Chooses which registered download plugin downloads an item.
 */
public interface IMediaDownloadPluginSelector {

    /**
     * @param item the item to download
     * @param plugins the plugins that can handle the item, by id
     * @return the chosen plugin, or null when none fits
     */
    MediaDownloadPluginInterface selectDownloadPlugin(MediaDownloadItem item, Map<String, MediaDownloadPluginInterface> plugins);
}
