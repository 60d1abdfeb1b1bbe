package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;

/**
 * Completes a purge of all items on the first onAllMediaCacheItemsPurged call, with null as both
 * item and result, then unregisters itself.
 */
class PurgeAllItemsGloballyRunnable$1 extends MediaDownloadManagerListenerModel
    {
        final PurgeAllItemsGloballyRunnable outer;
        final FutureListenerModel model;
        final MediaDownloadManagerImpl manager;
        
        PurgeAllItemsGloballyRunnable$1(final PurgeAllItemsGloballyRunnable outer, final FutureListenerModel model, final MediaDownloadManagerImpl manager) {
            super();
            this.outer = outer;
            this.model = model;
            this.manager = manager;
        }
        
        @Override
        public void onAllMediaCacheItemsPurged() {
            this.model.onSuccess(null, null);
            this.manager.removeListener(this);
        }
    }
