/*
 * Applies a DownloadChangeAction to one cache item for the manager. PAUSE pauses the item's
 * download and DELETE removes the item, both with a null listener. NONE and any other action leave
 * the item untouched.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.download.v3.info.definition.DownloadChangeAction;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;

/**
 * Applies the given download change action to a cache item.
 */
class DownloadChangeRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    @Override
    protected void safeRun(final MediaDownloadManagerImpl manager) {
        switch (action) {
        case PAUSE:
            (new Object[1])[0] = action;
            this.manager.pauseDownload(cacheItem, null);
            break;
        case DELETE:
            (new Object[1])[0] = cacheItem;
            manager.removeItem(cacheItem, null);
            break;
        case NONE:
            (new Object[1])[0] = action;
            break;
        default:
            break;
        }
    }

    /**
     * target is handed to the WeakRunnable superclass, which supplies the manager given to
     * safeRun. The first manager argument is stored as a separate field.
     */
    DownloadChangeRunnable(final MediaDownloadManagerImpl manager, final MediaDownloadManagerImpl target, final DownloadChangeAction action, final MediaCacheItem cacheItem) {
        super(target);
        this.manager = manager;
        this.action = action;
        this.cacheItem = cacheItem;
    }

    final DownloadChangeAction action;
    final MediaCacheItem       cacheItem;
    final MediaDownloadManagerImpl manager;
}
