/*
 * Gathers every item in the playback cache store opened with a null id whose remote URL equals
 * remoteUrl, then groups them by plugin id and asks each plugin in the list to remove its own
 * group. Every plugin's completion, success or error, is reported to the manager through
 * onContentPurgeFinished(remoteUrl), so the manager gets one report per plugin callback.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.plugin.core.download.CacheItemPluginInterface;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks each plugin to remove its cached items of one remote URL; every plugin's answer ends in
 * onContentPurgeFinished(remoteUrl).
 */
class PluginContentPurgeRunnable extends WeakRunnable<MediaDownloadManagerImpl> {

    final String remoteUrl;
    final List<MediaDownloadPluginInterface> plugins;

    PluginContentPurgeRunnable(MediaDownloadManagerImpl manager, String remoteUrl, List<MediaDownloadPluginInterface> plugins) {
        super(manager);
        this.remoteUrl = remoteUrl;
        this.plugins = plugins;
    }

    @Override
    protected void safeRun(final MediaDownloadManagerImpl manager) {
        List<MediaCacheItem> contentItems = new ArrayList<MediaCacheItem>();
        // Matching is exact string equality, and getRemoteUrl() must not return null or equals
        // throws.
        for (MediaCacheItem cacheItem : new PlaybackCacheStore(null).getAllCacheItems()) {
            if (cacheItem.getRemoteUrl().equals(remoteUrl)) {
                contentItems.add(cacheItem);
            }
        }
        // A plugin with no matching items is still called with an empty list, so it still produces
        // a callback.
        for (final MediaDownloadPluginInterface plugin : plugins) {
            List<CacheItemPluginInterface> pluginItems = new ArrayList<CacheItemPluginInterface>();
            for (MediaCacheItem cacheItem : contentItems) {
                if (cacheItem.getPluginId().equals(plugin.getId())) {
                    // The cast throws if a stored item is not a CacheItemPluginInterface.
                    pluginItems.add((CacheItemPluginInterface) cacheItem);
                }
            }
            plugin.removeAllCachedItems(pluginItems, new GenericFutureListener<Void, PluginDownloaderErrorInfo>() {
                @Override
                public void onSuccess(Object sender, Void result) {
                    manager.onContentPurgeFinished(remoteUrl);
                }

                @Override
                public void onError(Object sender, PluginDownloaderErrorInfo error) {
                    CoreManager.aLog().e("Content purge failed in plugin " + plugin.getId() + ": " + error);
                    // An error is logged and then finishes like a success. With three plugins that
                    // each answer once, the manager gets three calls.
                    manager.onContentPurgeFinished(remoteUrl);
                }
            });
        }
    }
}
