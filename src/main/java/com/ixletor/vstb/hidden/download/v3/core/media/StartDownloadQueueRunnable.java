package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListener;

class StartDownloadQueueRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    private static final byte[] encodedBytes = {65, -95, 113, -66, -44, 8, -28, -13, 0, -16, -4, 60, -47, -54, -19, -2, -9, -14, 3, -14, 57, -60, -47, 5, -27, 5};
    private static int keyOffset = 220;

    final MediaDownloadManagerImpl owner;
    final FutureCallbackListener listener;

    StartDownloadQueueRunnable(MediaDownloadManagerImpl mediaDownloadManagerImpl, MediaDownloadManagerImpl mediaDownloadManagerImpl2, FutureCallbackListener futureCallbackListener) {
        super(mediaDownloadManagerImpl2);
        this.owner = mediaDownloadManagerImpl;
        this.listener = futureCallbackListener;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        // With no listener there is nothing to notify, so no queue listener is registered. The
        // queue is still started in both cases.
        if (this.listener != null) {
            // The listener is registered before startDownloadQueue, so it is already in place when
            // the start call runs.
            mediaDownloadManagerImpl.downloadQueue.addListener(new StartDownloadQueueRunnable$1(this, mediaDownloadManagerImpl.listenerModel.getCallbackHandler(), new DownloadQueueListener[0], mediaDownloadManagerImpl));
        }
        mediaDownloadManagerImpl.downloadQueue.startDownloadQueue();
    }
}
