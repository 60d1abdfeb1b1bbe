/*
 * Reads every cache item from a fresh PlaybackCacheStore and delivers them as an unmodifiable list
 * to one listener. Delivery goes through a FutureListenerModel built on the listenerModel of the
 * manager that safeRun receives.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.PlaybackCacheStore;

import java.util.ArrayList;
import java.util.Collections;

class GetAllCachedItemsRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    final MediaDownloadManagerImpl manager;
    final FutureListener listener;

    /**
     * The second manager goes to the WeakRunnable base; the first is only stored in the field, and
     * safeRun works with the manager passed in by the base.
     */
    GetAllCachedItemsRunnable(MediaDownloadManagerImpl mediaDownloadManagerImpl, MediaDownloadManagerImpl mediaDownloadManagerImpl2, FutureListener futureListener) {
        super(mediaDownloadManagerImpl2);
        this.manager = mediaDownloadManagerImpl;
        this.listener = futureListener;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        PlaybackCacheStore playbackCacheStore = new PlaybackCacheStore();
        // The new ArrayList holds its own copy of the store's items, and the unmodifiable wrapper
        // keeps receivers from changing that copy.
        ArrayList arrayList = new ArrayList(playbackCacheStore.getAllCacheItems());
        // The result is reported with a null key, and an empty store still produces onSuccess with
        // an empty list.
        new FutureListenerModel(mediaDownloadManagerImpl.listenerModel, new GenericFutureListener[]{this.listener}).onSuccess(null, Collections.unmodifiableList(arrayList));
    }
}
