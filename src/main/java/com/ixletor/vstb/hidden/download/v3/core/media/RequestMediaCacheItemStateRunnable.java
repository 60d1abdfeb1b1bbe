/*
 * Queued job that asks the download manager for the cached status of one media item and hands the
 * answer to the given future listener.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

class RequestMediaCacheItemStateRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    final MediaDownloadManagerImpl manager;
    final MediaCacheItem item;
    final FutureListener listener;

    RequestMediaCacheItemStateRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl referent, MediaCacheItem item, FutureListener listener) {
        super(referent);
        this.manager = manager;
        this.item = item;
        this.listener = listener;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl manager) {
        // Uses the manager that WeakRunnable passes in, not the field. The item must be a
        // MediaCacheItemInternal, or the cast throws ClassCastException.
        MediaDownloadManagerImpl.requestCachedItemStatus(manager, (MediaCacheItemInternal) this.item, this.listener);
    }
}
