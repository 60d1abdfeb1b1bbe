/*
 * Finishes an item purge without deleting stored data. After emptying the download queue, it marks
 * each cache item held under cacheKey as Deleted and saves it back. It then resets cancelReason to
 * None and fires onAllMediaCacheItemsRemoved on the manager's listener model.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;

import java.util.List;

class MediaDownloadManagerOnItemPurgeFinishedRunnable extends WeakRunnable<MediaDownloadManagerImpl> 
{
  
  @Override
  protected void safeRun(MediaDownloadManagerImpl mediaDownloadManager)
  {
    mediaDownloadManager.downloadQueue.clearQueue();
    PlaybackCacheStore cacheStore = new PlaybackCacheStore(cacheKey);
    List<MediaCacheItemInternal> mediaCacheItems = cacheStore.getAllCacheItems();

    // Items are saved one at a time. An exception part way through leaves the earlier items marked
    // Deleted, the later ones unchanged, and cancelReason not reset.
    for (MediaCacheItemInternal cacheItem : mediaCacheItems)
    {
      cacheItem.setCacheState(CachedState.Deleted);
      cacheStore.saveCacheItem(cacheItem);
    }

    mediaDownloadManager.cancelReason = MediaDownloadManagerImpl.TaskCancelReason.None;
    mediaDownloadManager.listenerModel.onAllMediaCacheItemsRemoved();
  }
  final MediaDownloadManagerImpl manager;
  final String cacheKey;

  MediaDownloadManagerOnItemPurgeFinishedRunnable(  MediaDownloadManagerImpl mdm,   MediaDownloadManagerImpl owner,   String key)
  {
    super(owner);

    this.manager = mdm;  this.cacheKey = key;
  }
}
