/*
 * Stops the manager's download queue and clears all of its background tasks. It can also complete
 * a FutureCallbackListener once the queue reports that it has stopped. When a listener is given,
 * safeRun registers a QueueStopListener on the queue before stopping it. On
 * onDownloadQueueStopped, that listener completes the callback and then unregisters itself, so it
 * fires at most once.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListenerModel;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListener;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListenerModel;

class DownloadManagerStopDownloadQueueRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    final MediaDownloadManagerImpl manager;
    final FutureCallbackListener listener;
    final Postable postableTarget;

    /**
     * The second manager goes to the WeakRunnable superclass and is the one safeRun receives. The
     * postable decides where the completion callback is delivered.
     */
    DownloadManagerStopDownloadQueueRunnable(MediaDownloadManagerImpl mediaDownloadManagerImpl, MediaDownloadManagerImpl mediaDownloadManagerImpl2, FutureCallbackListener futureCallbackListener, Postable postable) {
        super(mediaDownloadManagerImpl2);
        this.manager = mediaDownloadManagerImpl;
        this.listener = futureCallbackListener;
        this.postableTarget = postable;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        // With a null listener, the queue is still stopped and tasks are still cleared, but no one
        // is notified.
        if (this.listener != null) {
            // Wrapping the listener in a model makes its completion post through postableTarget
            // rather than run on the queue's thread.
            FutureCallbackListenerModel futureCallbackListenerModel = new FutureCallbackListenerModel(this.postableTarget, new FutureCallbackListener[]{this.listener});
            // The listener is registered before stopDownloadQueue, so a stop event raised during
            // that call still reaches it.
            mediaDownloadManagerImpl.downloadQueue.addListener(new QueueStopListener(this, mediaDownloadManagerImpl.listenerModel.getCallbackHandler(), new DownloadQueueListener[0], futureCallbackListenerModel, mediaDownloadManagerImpl));
        }
        mediaDownloadManagerImpl.downloadQueue.stopDownloadQueue();
        // Background tasks are removed whether or not a listener was supplied.
        mediaDownloadManagerImpl.taskManager.removeAllBackgroundTasks();
    }

    static class QueueStopListener extends DownloadQueueListenerModel {
        final DownloadManagerStopDownloadQueueRunnable outerTask;
        final FutureCallbackListenerModel listenerModel;
        final MediaDownloadManagerImpl manager;
        private static int stateCounter = 0;
        private static int stateIndex = 1;
        private static final byte[] encodedBytes = {70, -24, 36, -126, 44, 6, 12, 11, 4, 16, 4, -60, 47, 54, 19, 2, 9, 14, -3, 14, -57, 60, 47, -5, 27, -5, -58, 46, 55, 9, 14, 7, 4, 26, -4};
        private static int keyOffset = 22;

        QueueStopListener(DownloadManagerStopDownloadQueueRunnable mediaDownloadManagerTask, Postable postable, DownloadQueueListener[] downloadQueueListenerArr, FutureCallbackListenerModel futureCallbackListenerModel, MediaDownloadManagerImpl mediaDownloadManagerImpl) {
            // The queue listener model is built with the manager's callback handler and no nested
            // listeners, so it only reacts through the overrides below.
            super(postable, downloadQueueListenerArr);
            this.outerTask = mediaDownloadManagerTask;
            this.listenerModel = futureCallbackListenerModel;
            this.manager = mediaDownloadManagerImpl;
        }

        @Override
        public void onDownloadQueueStopped() {
            int value = 83;
            // The callback completes with neither a result nor an error.
            this.listenerModel.onComplete(null, null);
            // It unregisters itself so that a later stop of the queue cannot complete the same
            // callback again.
            this.manager.downloadQueue.removeListener(this);
            int pos = 0;
            int index = 3;
            byte[] data = encodedBytes;
            byte[] out = new byte[32];
            if (data == null) {
                value = value + 31 - 11;
            }
            while (true) {
                out[pos] = (byte) value;
                index++;
                if (pos == 31) {
                    return;
                }
                pos++;
                byte next = data[index];
                int counter = stateIndex + 9;
                stateCounter = counter % 128;
                if (counter % 2 != 0) {
                }
                value = next + value - 11;
            }
        }
    }
}
