/*
 * Declares the media download manager's contract: picking a downloader plugin, registering
 * listeners, running the download queue under a concurrency cap, looking up cached items,
 * enqueueing requests, setting policies, pausing and resuming, removing and purging items and
 * rights, and running background tasks. Many operations return nothing and report their outcome
 * later through a FutureListener or FutureCallbackListener passed in.
 */
package com.ixletor.vstb.exposed.download.v3.media;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy;
import com.ixletor.vstb.exposed.download.v3.core.DownloadQueueState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.exposed.download.v3.task.AbstractDownloadBackgroundTask;
import com.ixletor.vstb.hidden.download.v3.policy.CustomDownloadPolicyValidator;

import java.util.List;

/**
 * Downloads media for offline use: a queue of download tasks, their policies, and the cached
 * items they leave. Reached through LibraryManager.
 */
public interface MediaDownloadManager {

    void setPluginSelector(IMediaDownloadPluginSelector mediaDownloadPluginSelector);

    IMediaDownloadPluginSelector getPluginSelector();

    void addListener(MediaDownloadManagerListener listener);

    void removeListener(MediaDownloadManagerListener listener);

    MediaDownloadManagerListenerModel getListeners();

    /**
     * Start and stop take a FutureCallbackListener of Void, so they signal completion but carry no
     * value.
     */
    void startDownloadQueue(FutureCallbackListener<Void> callback);

    void stopDownloadQueue(FutureCallbackListener<Void> callback);

    DownloadQueueState getDownloadQueueState();

    Integer getNumberOfActiveDownloads();

    /**
     * Queued, all cached and downloaded items are each delivered asynchronously as a list of
     * MediaCacheItem through the FutureListener.
     */
    void requestQueuedItems(FutureListener<List<MediaCacheItem>> callback);

    void requestAllCachedItems(FutureListener<List<MediaCacheItem>> callback);

    void requestDownloadedItems(FutureListener<List<MediaCacheItem>> callback);

    /**
     * Unlike the request methods above, this lookup by uid returns its MediaCacheItem directly.
     */
    MediaCacheItem getMediaCacheItem(String uid);

    void setDownloadQueuePriority(List<MediaCacheItem> mediaCacheItemList);

    /**
     * Takes the queued items in the wanted order and returns a list, whereas
     * setDownloadQueuePriority returns nothing.
     */
    List<MediaCacheItem> reorderQueuedMediaDownloadItems(List<MediaCacheItem> reorderedQueuedMediaCacheItems);

    void setMaximumConcurrentDownloads(int maximumConcurrentDownloads);

    int getMaximumConcurrentDownloads();

    /**
     * Details are requested per MediaDownloadItem and arrive as MediaDownloadRequestInformation,
     * the same type a DownloadRequest is constructed with.
     */
    void requestMediaDownloadDetails(MediaDownloadItem mediaDownloadItem, FutureListener<MediaDownloadRequestInformation> callback);

    void enqueueDownloadRequest(MediaDownloadRequest request, FutureListener<MediaCacheItem> callback);

    /**
     * Two overloads: this one takes a single cache item, the next takes only a policy with no
     * item.
     */
    void updateDownloadPolicy(MediaCacheItem mediaCacheItem, DownloadPolicy downloadPolicy);

    void updateDownloadPolicy(DownloadPolicy downloadPolicy);

    void resumeDownload(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback);

    void pauseDownload(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback);

    void removeItem(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback);

    void removeAllItems(FutureListener<Void> callback);

    /**
     * Names what to purge by a content id string instead of a MediaCacheItem, unlike the other
     * purge calls.
     */
    void purgeContent(String contentId, FutureListener<Void> callback);

    void purgeItem(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback);

    void purgeAllItems(FutureListener<Void> callback);

    void purgeItemGlobally(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback);

    void purgeAllItemsGlobally(FutureListener<Void> callback);

    void purgeItemRights(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback);

    void purgeAllRights(FutureListener<Void> callback);

    void clearQueuedDownloadInformationRequests();

    void requestMediaCacheItemState(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItemState> callback);

    void refreshRights(MediaCacheItem mediaCacheItem, FutureListener<MediaCacheItem> callback);

    void requestMediaVerification();

    void setCustomPolicyValidator(MediaCacheItem mediaCacheItem, CustomDownloadPolicyValidator customDownloadPolicyValidator);

    /**
     * Tasks are installed and removed as objects; invokeBackgroundTask pairs one cache item with a
     * given task.
     */
    void installBackgroundTask(AbstractDownloadBackgroundTask backgroundTask);

    void removeBackgroundTask(AbstractDownloadBackgroundTask backgroundTask);

    void invokeBackgroundTask(MediaCacheItem mediaCacheItem, AbstractDownloadBackgroundTask backgroundTask);
}
