package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

class PurgeItemRightsRunnable$1 extends MediaDownloadManagerListenerModel
    {
        final PurgeItemRightsRunnable outer;
        final FutureListenerModel model;
        final MediaDownloadManagerImpl manager;
        
        PurgeItemRightsRunnable$1(final PurgeItemRightsRunnable outer, final FutureListenerModel model, final MediaDownloadManagerImpl manager) {
            super();
            this.outer = outer;
            this.model = model;
            this.manager = manager;
        }
        
        @Override
        public void onMediaCacheItemRightsPurged(final MediaCacheItem mediaCacheItem) {
            if (mediaCacheItem.equals(this.outer.item)) {
                this.model.onSuccess(this.outer.item, this.outer.item);
                this.manager.removeListener(this);
            }
        }
    }
