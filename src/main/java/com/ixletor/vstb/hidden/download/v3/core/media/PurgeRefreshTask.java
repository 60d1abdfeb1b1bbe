/*
 * Has the manager held by the WeakRunnable base process its information requests first and its
 * pending requests second.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;

class PurgeRefreshTask extends WeakRunnable<MediaDownloadManagerImpl> {
    final PurgeMediaItemListener outer;

    PurgeRefreshTask(PurgeMediaItemListener _outer, MediaDownloadManagerImpl manager) {
        super(manager);
        outer = _outer;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl manager) {
        manager.processInformationRequests();
        manager.processPendingRequests();
    }
}
