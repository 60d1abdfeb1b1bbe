package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

/*package*/ class PurgeItemDownloadRunnable$1 extends MediaDownloadManagerListenerModel {
//Reference - PurgeItemDownloadRunnable, FutureListenerModel, MediaDownloadManagerImpl
    
    PurgeItemDownloadRunnable$1(PurgeItemDownloadRunnable _outerRef, FutureListenerModel listenerModel, MediaDownloadManagerImpl manager) {
        outer = _outerRef;
        this.listenerModel = listenerModel;
        this.manager = manager;
    }

    /**
     * Receives every purge event. Only the one equal to this task's item completes the future and
     * unregisters, so unrelated purges leave it waiting.
     */
    @Override
    public void onMediaCacheItemPurged(MediaCacheItem mediaCacheItem) {
        // mediaCacheItem is dereferenced, so a null event item throws here.
        if (mediaCacheItem.equals(outer.item)) {
            listenerModel.onSuccess(outer.item, outer.item);
            manager.removeListener(this);
        }
    }
    
    final PurgeItemDownloadRunnable outer;
    
    final FutureListenerModel listenerModel;
    
    final MediaDownloadManagerImpl manager;
}
