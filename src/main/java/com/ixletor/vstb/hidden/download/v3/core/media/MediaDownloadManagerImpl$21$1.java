package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;

/*package*/ class MediaDownloadManagerImpl$21$1 extends MediaDownloadManagerListenerModel {
//Reference - MediaDownloadManagerImpl$21, FutureListenerModel, MediaDownloadManagerImpl
    
    MediaDownloadManagerImpl$21$1(MediaDownloadManagerImpl$21 _outerRef, FutureListenerModel listenerModel, MediaDownloadManagerImpl manager) {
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
    
    final MediaDownloadManagerImpl$21 outer;
    
    final FutureListenerModel listenerModel;
    
    final MediaDownloadManagerImpl manager;
}
