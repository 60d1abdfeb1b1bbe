package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;

class MediaDownloadManagerImpl$33$1 extends WeakRunnable<MediaDownloadManagerImpl> {
    @Override
    protected void safeRun(final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        // Each run processes information requests before pending requests, on the manager given to
        // safeRun.
        mediaDownloadManagerImpl.processInformationRequests();
        mediaDownloadManagerImpl.processPendingRequests();
    }

    final MediaDownloadManagerImpl$33 owner;
    MediaDownloadManagerImpl$33$1(final MediaDownloadManagerImpl$33 owner, final MediaDownloadManagerImpl target) {
        super(target);
        this.owner = owner;
    }
}
