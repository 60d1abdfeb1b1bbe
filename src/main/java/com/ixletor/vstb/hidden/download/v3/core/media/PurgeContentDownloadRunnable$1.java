package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

import java.util.List;

/*package*/ class PurgeContentDownloadRunnable$1 extends MediaDownloadManagerListenerModel {
//Reference - PurgeContentDownloadRunnable, FutureListenerModel, MediaDownloadManagerImpl
    
    PurgeContentDownloadRunnable$1(PurgeContentDownloadRunnable _outerRef, FutureListenerModel listenerModel, MediaDownloadManagerImpl manager) {
        outer = _outerRef;
        this.listenerModel = listenerModel;
        this.manager = manager;
    }

    /**
     * Forwards the purged items, then unregisters, so one registration completes the future at
     * most once.
     */
    @Override
    public void onPluginContentPurged(List<MediaCacheItem> mediaCacheItems) {
        listenerModel.onSuccess(mediaCacheItems, null);
        manager.removeListener(this);
    }
    
    final PurgeContentDownloadRunnable outer;
    
    final FutureListenerModel listenerModel;
    
    final MediaDownloadManagerImpl manager;
}
