package com.ixletor.vstb.plugin.core.download;

import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.plugin.PluginInterface;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

import java.util.List;

/**
 * This plugin interface returns a task per download.  The interface creates the Download task
 * regardless of what the state is.  It is the responsibility of the DownloadTask to know the
 * state of the instance.  The plugin must look at the state of the instance in order to determine
 * if the task is in a particular state or not.
 *
 */
public interface DownloadPluginInterface
    extends PluginInterface {

    /**
     * This creates a given download task that is used by the library  to be able to
     * start/pause/cancel/restart a download. Notifications of events will be provided to the
     * plugin.
     *
     * @param cacheItemPluginInterface The initialized instance of the cache item.
     * @return A DownloadTask
     */
    DownloadTaskPluginInterface createDownloadTask(CacheItemPluginInterface cacheItemPluginInterface);

    /**
     * Requests the cached item status from the plugin.  At a bare minimum, the cached item status
     * needs to know if it is an invalid or valid file.
     *
     * @param cacheItemPluginInterface The cached item to check the status of
     * @param futureListener Listener of when the status of the cached items status is able to be returned
     */
    void requestCachedItemStatus(
            CacheItemPluginInterface cacheItemPluginInterface,
            GenericFutureListener<CacheItemPluginStatusInterface, PluginDownloaderErrorInfo> futureListener);

    /**
     * Removes a cached item in the library.
     *
     * @param cacheItemPluginInterface The cached item to remove
     * @param futureListener Listener that gets called when the cached item is removed
     */
    void removeCachedItem(
            CacheItemPluginInterface cacheItemPluginInterface,
            GenericFutureListener<CacheItemPluginInterface, PluginDownloaderErrorInfo> futureListener);

    /**
     * Removes all cached items in the library
     *
     * @param cacheItemPluginInterfaceList A list of tasks to remove
     * @param futureListener Listener that gets called when the list of cache items are all removed
     */
    void removeAllCachedItems(
            List<CacheItemPluginInterface> cacheItemPluginInterfaceList,
            GenericFutureListener<Void, PluginDownloaderErrorInfo> futureListener);
}
