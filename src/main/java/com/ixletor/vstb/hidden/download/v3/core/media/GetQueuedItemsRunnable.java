/*
 * Snapshots the manager's queued download tasks as media cache items and hands that list,
 * unmodifiable, to one listener through a FutureListenerModel on the manager's listenerModel.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class GetQueuedItemsRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    final MediaDownloadManagerImpl manager;
    final FutureListener listener;

    /**
     * The second argument becomes the WeakRunnable referent; the first is kept only in the manager
     * field.
     */
    GetQueuedItemsRunnable(MediaDownloadManagerImpl mediaDownloadManagerImpl, MediaDownloadManagerImpl mediaDownloadManagerImpl2, FutureListener futureListener) {
        super(mediaDownloadManagerImpl2);
        this.manager = mediaDownloadManagerImpl;
        this.listener = futureListener;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        List arrayList = new ArrayList();
        // The list follows the order in which getQueuedDownloadTasks returns tasks. Each task's
        // cache item must be a MediaCacheItem, or the cast throws ClassCastException.
        for (DownloadTask downloadTask : mediaDownloadManagerImpl.downloadQueue.getQueuedDownloadTasks()) {
            arrayList.add((MediaCacheItem) downloadTask.getCacheItem());
        }
        // An empty queue still reports onSuccess with an empty list, and the key is null.
        new FutureListenerModel(mediaDownloadManagerImpl.listenerModel, new GenericFutureListener[]{this.listener}).onSuccess(null, Collections.unmodifiableList(arrayList));
    }
}
