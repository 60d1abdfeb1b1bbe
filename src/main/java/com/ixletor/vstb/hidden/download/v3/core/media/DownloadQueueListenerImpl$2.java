package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.item.DownloadRequest;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;

/**
 * Forwards an enqueue failure with its ErrorInfo to the manager's listeners. Unlike the success
 * path, nothing is written to the cache store. The request must be a MediaDownloadRequest, or the
 * cast throws.
 */
class DownloadQueueListenerImpl$2 extends WeakRunnable<MediaDownloadManagerImpl> {
    final DownloadQueueListenerImpl owner;
    final DownloadRequest request;
    final ErrorInfo error;

    DownloadQueueListenerImpl$2(DownloadQueueListenerImpl mediaDownloadManagerImplDownloadQueueListener, MediaDownloadManagerImpl mediaDownloadManagerImpl, DownloadRequest downloadRequest, ErrorInfo errorInfo) {
        super(mediaDownloadManagerImpl);
        this.owner = mediaDownloadManagerImplDownloadQueueListener;
        this.request = downloadRequest;
        this.error = errorInfo;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        mediaDownloadManagerImpl.listenerModel.onMediaDownloadRequestEnqueueFailed((MediaDownloadRequest) this.request, this.error);
    }
}
