/*
 * Runs the manager's information requests before its pending requests, then signals completion
 * through an optional callback.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;

/**
 * Processes the pending information and download requests on the serial pool, then completes the
 * callback.
 */
class QueueCallbackRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    @Override
    protected void safeRun(final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        mediaDownloadManagerImpl.processInformationRequests();
        mediaDownloadManagerImpl.processPendingRequests();
        // The callback is optional. When present, it is completed with null for both the sender
        // and the result.
        if (owner != null) {
            owner.onComplete(null, null);
        }
    }

    final FutureCallbackListener owner;
    QueueCallbackRunnable(final MediaDownloadManagerImpl target, final FutureCallbackListener owner) {
        super(target);
        this.owner = owner;
    }
}
