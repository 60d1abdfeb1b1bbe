package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

/**
 * Completes a single-item purge. It reacts only to the item held by the outer task, then
 * unregisters so later purges don't reach it.
 */
class PurgeItemGloballyRunnable$1 extends MediaDownloadManagerListenerModel
    {
        final PurgeItemGloballyRunnable outer;
        final FutureListenerModel model;
        final MediaDownloadManagerImpl manager;
        
        PurgeItemGloballyRunnable$1(final PurgeItemGloballyRunnable outer, final FutureListenerModel model, final MediaDownloadManagerImpl manager) {
            super();
            this.outer = outer;
            this.model = model;
            this.manager = manager;
        }
        
        @Override
        public void onMediaCacheItemPurged(final MediaCacheItem mediaCacheItem) {
            // Matching uses equals, so an equal but distinct item also completes the future.
            if (mediaCacheItem.equals(this.outer.item)) {
                // The purged item is passed both as the item and as the result.
                this.model.onSuccess(this.outer.item, this.outer.item);
                this.manager.removeListener(this);
            }
        }
    }
