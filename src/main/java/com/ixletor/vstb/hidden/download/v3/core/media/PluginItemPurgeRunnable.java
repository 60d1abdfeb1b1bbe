/*
 * Asks each given download plugin to remove its share of the cache items stored under pluginId,
 * excluding items also present in the store opened with a null id. safeRun builds that remaining
 * set once. For each plugin it picks the items whose plugin id matches and passes them to
 * removeAllCachedItems, with a PluginRemoveCachedItemsListener to receive the result.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.plugin.core.download.CacheItemPluginInterface;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

import java.util.ArrayList;
import java.util.List;

class PluginItemPurgeRunnable extends WeakRunnable<MediaDownloadManagerImpl> {

    final MediaDownloadManagerImpl manager;
    final String pluginId;
    final List pluginList;

    PluginItemPurgeRunnable(MediaDownloadManagerImpl _manager, MediaDownloadManagerImpl manager, String id, List plugins) {
        super(manager);
        this.manager = _manager;
        pluginId = id;
        pluginList = plugins;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl manager) {
        //Get the cache items stored under the given id that are not in the store without an id
        List allPurge = new ArrayList<>(new PlaybackCacheStore(pluginId).getAllCacheItems());
        // removeAll compares by the items' equals, so only items equal to one in the null-id store
        // are dropped from the purge set.
        allPurge.removeAll(new PlaybackCacheStore(null).getAllCacheItems());

        for (Object obj : pluginList) {
            // Each element of pluginList must be a MediaDownloadPluginInterface, or the cast
            // throws ClassCastException.
            MediaDownloadPluginInterface plugin = (MediaDownloadPluginInterface) obj;

            //Get only the cache items involving the current plugin
            List pluginItems = new ArrayList();
            // The filter runs over the full purge set for each plugin. A plugin with no matching
            // items is still called, with an empty list.
            for (Object itemObj : allPurge) {
                MediaCacheItem cacheItem = (MediaCacheItem) itemObj;
                if (cacheItem.getPluginId().equals(plugin.getId())) {
                    pluginItems.add((CacheItemPluginInterface)cacheItem);
                }
            }

            //Perform the actual removal through the plugin
            plugin.removeAllCachedItems(pluginItems, new PluginRemoveCachedItemsListener(this, plugin, manager));
        }
    }
}
