/*
 * Finishes a full content purge on the manager passed to safeRun. It empties the download queue,
 * then removes every cache item and its data from the PlaybackCacheStore opened with cacheKey. It
 * then resets cancelReason to None, which lets PurgeAllDownloadRunnable accept a new purge, and
 * fires onAllMediaCacheItemsPurged on the manager's listener model.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.PlaybackCacheStore;

class MediaDownloadManagerOnContentPurgeFinishedRunnable extends WeakRunnable<MediaDownloadManagerImpl> 
{
  
  @Override
  protected void safeRun(MediaDownloadManagerImpl mediaDownloadManager)
  {
    mediaDownloadManager.downloadQueue.clearQueue();

    (new PlaybackCacheStore(cacheKey)).removeCacheItemsAndData();
    // If the removal throws, this reset and the callback below are skipped.
    mediaDownloadManager.cancelReason = MediaDownloadManagerImpl.TaskCancelReason.None;
    mediaDownloadManager.listenerModel.onAllMediaCacheItemsPurged();
  }
  final MediaDownloadManagerImpl manager;
  final String cacheKey;

  MediaDownloadManagerOnContentPurgeFinishedRunnable(  MediaDownloadManagerImpl mdm,   MediaDownloadManagerImpl owner,   String key)
  {

    super(owner);

    this.manager = mdm;  this.cacheKey = key;

  }
}
