package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;

/*package*/ class PurgeAllDownloadRunnable$1 extends MediaDownloadManagerListenerModel {
//Reference - PurgeAllDownloadRunnable, FutureListenerModel, MediaDownloadManagerImpl
    
    PurgeAllDownloadRunnable$1(PurgeAllDownloadRunnable _outerRef, FutureListenerModel listenerModel, MediaDownloadManagerImpl manager) {
        outer = _outerRef;
        this.listenerModel = listenerModel;
        this.manager = manager;
    }

    /**
     * Completes with null values on the all-purged event and unregisters, so a later event does
     * not complete it again.
     */
    @Override
    public void onAllMediaCacheItemsPurged() {
        listenerModel.onSuccess(null, null);
        manager.removeListener(this);
    }
    
    final PurgeAllDownloadRunnable outer;
    
    final FutureListenerModel listenerModel;
    
    final MediaDownloadManagerImpl manager;
}
