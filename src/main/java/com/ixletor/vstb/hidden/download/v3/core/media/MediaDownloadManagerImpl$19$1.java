package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

import java.util.List;

/*package*/ class MediaDownloadManagerImpl$19$1 extends MediaDownloadManagerListenerModel {
//Reference - MediaDownloadManagerImpl$19, FutureListenerModel, MediaDownloadManagerImpl
    
    MediaDownloadManagerImpl$19$1(MediaDownloadManagerImpl$19 _outerRef, FutureListenerModel listenerModel, MediaDownloadManagerImpl manager) {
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
    
    final MediaDownloadManagerImpl$19 outer;
    
    final FutureListenerModel listenerModel;
    
    final MediaDownloadManagerImpl manager;
}
