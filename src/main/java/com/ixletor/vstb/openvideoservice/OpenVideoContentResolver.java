/*
 * Maps a MediaItem from the player or download layers to the OpenVideo ContentItem behind it, or
 * returns null. The plugin id is checked first; after that the first matching type wins. Catalog
 * items already carry a ContentItem. Cache items get a new one built from their id with the value
 * 3.
 */
package com.ixletor.vstb.openvideoservice;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackCacheItem;
import com.ixletor.vstb.openvideoservice.exposed.catalog.ContentItem;
import com.ixletor.vstb.openvideoservice.exposed.download.v3.media.item.MediaDownloadOpenVideoCatalogItem;
import com.ixletor.vstb.openvideoservice.exposed.player.v4.item.PlaybackOpenVideoCatalogItem;
import com.ixletor.vstb.plugin.media.download.v3.MediaCacheItemPluginInterface;

public final class OpenVideoContentResolver {

    public static ContentItem resolveContentItem(MediaItem mediaItem) {
        ContentItem resolvedContentItem = null;
        
        // Every rejected case only logs an error and leaves the result null, so callers must
        // handle null rather than catch an exception.
        if (mediaItem == null) {
            CoreManager.aLog().e("MediaItem is null!");
        } else if (!"OPENVIDEO_SERVICE".equals(mediaItem.getPluginId())) {
            CoreManager.aLog().e("MediaItem.getPluginID() is expected to be OpenVideoServicePlugin.PLUGIN_ID, actual value is: "
                    + mediaItem.getPluginId());
        } else if (mediaItem instanceof PlaybackOpenVideoCatalogItem) {
            resolvedContentItem = ((PlaybackOpenVideoCatalogItem)mediaItem).getContentItem();
        } else if (mediaItem instanceof MediaDownloadOpenVideoCatalogItem) {
            resolvedContentItem = ((MediaDownloadOpenVideoCatalogItem)mediaItem).getContentItem();
        } else if (mediaItem instanceof MediaCacheItemPluginInterface) {
            resolvedContentItem = new ContentItem(mediaItem.getId(), 3);
        } else if (mediaItem instanceof PlaybackCacheItem) {
            // A playback cache item passes the outer plugin-id check, but its inner cache item
            // must also carry the same id; otherwise the result stays null.
            MediaCacheItem mediaCacheItem = ((PlaybackCacheItem)mediaItem).getMediaCacheItem();
            if (mediaCacheItem.getPluginId().equals("OPENVIDEO_SERVICE")) {
                resolvedContentItem = new ContentItem(mediaCacheItem.getId(), 3);
            }
        }
        
        return resolvedContentItem;
    }
}
