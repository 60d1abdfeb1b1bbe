package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

/**
 * Completes one remove request for parent.cacheItem, with success on removal or an error on a
 * file-system failure. Both paths detach the listener, so the future completes only once.
 */
class RemoveDownloadRunnable$1 extends MediaDownloadManagerListenerModel {
    final RemoveDownloadRunnable parent;
    final FutureListenerModel listenerModel;
    final MediaDownloadManagerImpl manager;

     RemoveDownloadRunnable$1(final RemoveDownloadRunnable parent, final Postable postable, final FutureListenerModel downloadFutureListenerModel, final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        super(postable);
        this.parent = parent;
        this.listenerModel = downloadFutureListenerModel;
        this.manager = mediaDownloadManagerImpl;
    }

    @Override
    public void onMediaCacheItemRemoved(final MediaCacheItem mediaCacheItem) {
        // Removals of other items are ignored and keep the listener attached.
        if (mediaCacheItem.equals(parent.cacheItem)) {
            listenerModel.onSuccess(parent.cacheItem, parent.cacheItem);
            manager.removeListener(this);
        }
    }

    @Override
    public void onMediaCacheItemFileSystemFailure(final MediaCacheItem mediaCacheItem, final ErrorInfo errorInfo) {
        if (mediaCacheItem.equals(parent.cacheItem)) {
            listenerModel.onError(parent.cacheItem, errorInfo);
            manager.removeListener(this);
        }
    }
}
