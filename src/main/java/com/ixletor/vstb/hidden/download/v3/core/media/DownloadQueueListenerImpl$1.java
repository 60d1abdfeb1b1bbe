package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.download.v3.item.DownloadRequest;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.hidden.download.v3.IDownloadTask;

/**
 * Runs on enqueue. The cache item is saved before listeners are told, so a listener that reads the
 * store already finds the item.
 */
class DownloadQueueListenerImpl$1 extends WeakRunnable<MediaDownloadManagerImpl> {
    final DownloadQueueListenerImpl owner;
    final IDownloadTask task;
    final DownloadRequest request;

    DownloadQueueListenerImpl$1(DownloadQueueListenerImpl mediaDownloadManagerImplDownloadQueueListener, MediaDownloadManagerImpl mediaDownloadManagerImpl, IDownloadTask downloadTask, DownloadRequest downloadRequest) {
        super(mediaDownloadManagerImpl);
        this.owner = mediaDownloadManagerImplDownloadQueueListener;
        this.task = downloadTask;
        this.request = downloadRequest;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        PlaybackCacheStore playbackCacheStore = new PlaybackCacheStore();
        // The cache item must be a MediaCacheItemInternal and the request a MediaDownloadRequest.
        // Any other type throws ClassCastException before listeners hear of it.
        MediaCacheItemInternal cacheItemInternal = (MediaCacheItemInternal) this.task.getCacheItem();
        playbackCacheStore.saveCacheItem(cacheItemInternal);
        mediaDownloadManagerImpl.listenerModel.onMediaDownloadRequestEnqueued((MediaDownloadRequest) this.request, (MediaCacheItem) this.task.getCacheItem());
    }
}
