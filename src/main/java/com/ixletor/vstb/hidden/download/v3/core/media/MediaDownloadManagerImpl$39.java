package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.MediaCacheStore;

/**
 * Same steps as the Deleted variant, but it purges the store for cacheKey and fires the purged
 * callback instead.
 */
class MediaDownloadManagerImpl$39 extends WeakRunnable<MediaDownloadManagerImpl> 
{
  
  @Override
  protected void safeRun(MediaDownloadManagerImpl mediaDownloadManager)
  {
    mediaDownloadManager.downloadQueue.clearQueue();

    (new MediaCacheStore(cacheKey)).purgeAll();
    // If purgeAll throws, this reset and the callback below are skipped.
    mediaDownloadManager.cancelReason = MediaDownloadManagerImpl$TaskCancelReason.None;
    mediaDownloadManager.listenerModel.onAllMediaCacheItemsPurged();
  }
  final MediaDownloadManagerImpl manager;
  final String cacheKey;

  MediaDownloadManagerImpl$39(  MediaDownloadManagerImpl mdm,   MediaDownloadManagerImpl owner,   String key)
  {

    super(owner);

    this.manager = mdm;  this.cacheKey = key;

  }
}
