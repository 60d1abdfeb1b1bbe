package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;

/**
 * Completes a remove-all request. Any onAllMediaCacheItemsRemoved event completes the future with
 * a null result and a null value, then detaches the listener.
 */
class RemoveAllDownloadRunnable$1 extends MediaDownloadManagerListenerModel {
    final RemoveAllDownloadRunnable parent;
    final FutureListenerModel listenerModel;
    final MediaDownloadManagerImpl manager;

     RemoveAllDownloadRunnable$1(final RemoveAllDownloadRunnable parent, final FutureListenerModel downloadFutureListenerModel, final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        // Unlike the single-item listener, no Postable is passed here.
        super();
        this.parent = parent;
        this.listenerModel = downloadFutureListenerModel;
        this.manager = mediaDownloadManagerImpl;
    }

    @Override
    public void onAllMediaCacheItemsRemoved() {
        listenerModel.onSuccess(null, null);
        manager.removeListener(this);
    }
}
