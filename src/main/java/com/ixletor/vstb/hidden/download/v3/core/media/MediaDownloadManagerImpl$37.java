/*
 * Purges cached media items for one cache key by handing each plugin the items that carry its id.
 * safeRun gets the manager from the weak-referencing base class and builds the list of items. It
 * then calls removeAllCachedItems once per plugin, each time with a fresh $37$1 listener that
 * reports completion to that manager.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.MediaCacheStore;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.plugin.core.download.CacheItemPluginInterface;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

import java.util.ArrayList;
import java.util.List;

class MediaDownloadManagerImpl$37 extends WeakRunnable<MediaDownloadManagerImpl> 
{
  
  @Override
  protected void safeRun(final MediaDownloadManagerImpl mediaDownloadManager)
  {
    // Copied into a new ArrayList so removeAll below changes only this local list.
    List filteredCacheItems = new ArrayList<>(new MediaCacheStore(cacheKey).getAllItems());

    // For a given key, leave out the items that the default store also holds
    if (cacheKey != null)
    {
      // Matching relies on MediaCacheItem equality; with a null key no items are dropped.
      filteredCacheItems.removeAll(new MediaCacheStore().getAllItems());
    }

    for (final MediaDownloadPluginInterface plugin : (List<MediaDownloadPluginInterface>) plugins)
    {
      List<CacheItemPluginInterface> pluginCacheItems = new ArrayList<>();
      for (MediaCacheItem internalItem : (List<MediaCacheItem>) filteredCacheItems)
      {
        if (internalItem.getPluginId().equals(plugin.getId()))
        {
          pluginCacheItems.add((CacheItemPluginInterface) internalItem);
        }
      }

      // Called even when no item matched, so each plugin is handed a list, possibly empty, and its
      // own listener.
      plugin.removeAllCachedItems(pluginCacheItems, new MediaDownloadManagerImpl$37$1(this, plugin, mediaDownloadManager));
    }
  }
  final MediaDownloadManagerImpl manager;
  final String cacheKey;
  final List plugins;

  MediaDownloadManagerImpl$37(  MediaDownloadManagerImpl mdm,   MediaDownloadManagerImpl owner,   String key,   List plugins)
  {
    // owner goes to the base class, which passes it to safeRun; mdm is kept separately as manager.
    super(owner);
    this.manager = mdm;  this.cacheKey = key;  this.plugins = plugins;

  }
}
