package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListenerModel;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListener;

class DownloadManagerStopDownloadQueueRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    final MediaDownloadManagerImpl manager;
    final FutureCallbackListener listener;
    final Postable postableTarget;

    DownloadManagerStopDownloadQueueRunnable(MediaDownloadManagerImpl mediaDownloadManagerImpl, MediaDownloadManagerImpl mediaDownloadManagerImpl2, FutureCallbackListener futureCallbackListener, Postable postable) {
        super(mediaDownloadManagerImpl2);
        this.manager = mediaDownloadManagerImpl;
        this.listener = futureCallbackListener;
        this.postableTarget = postable;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        // The caller's listener is wrapped in a model tied to postableTarget. The queue listener
        // itself is created with the manager's callback handler.
        if (this.listener != null) {
            FutureCallbackListenerModel futureCallbackListenerModel = new FutureCallbackListenerModel(this.postableTarget, new FutureCallbackListener[]{this.listener});
            mediaDownloadManagerImpl.downloadQueue.addListener(new DownloadManagerStopDownloadQueueRunnable$1(this, mediaDownloadManagerImpl.listenerModel.getCallbackHandler(), new DownloadQueueListener[0], futureCallbackListenerModel, mediaDownloadManagerImpl));
        }
        // The listener is registered before the stop call so it is in place when the queue stops.
        // Background tasks are removed whether or not a listener was given.
        mediaDownloadManagerImpl.downloadQueue.stopDownloadQueue();
        mediaDownloadManagerImpl.taskManager.removeAllBackgroundTasks();
    }
}
