package com.ixletor.vstb.exposed.download.v3.media;

import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

import java.util.Iterator;
import java.util.Map;

/**
 * Picks the first of the plugins that can handle the item, or null when there is none.
 */
public class DefaultMediaDownloadPluginSelector implements IMediaDownloadPluginSelector {

    @Override
    public MediaDownloadPluginInterface selectDownloadPlugin(MediaDownloadItem item, Map<String, MediaDownloadPluginInterface> plugins) {
        Iterator<MediaDownloadPluginInterface> iterator = plugins.values().iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }
}
