/*
 * Starts the download queue of a weakly held media download manager and, when a callback listener
 * is given, completes that listener after the queue reports it has started. safeRun adds a
 * QueueStartListener to the manager's queue, built with the listener model's callback handler, and
 * then calls startDownloadQueue. When the queue calls onDownloadQueueStarted, the inner listener
 * completes the outer task's listener with null arguments and unregisters itself. The outer
 * runnable's listener field is the only state the two classes share, and it is read at completion
 * time.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListener;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListenerModel;

class StartDownloadQueueRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    private static final byte[] encodedBytes = {65, -95, 113, -66, -44, 8, -28, -13, 0, -16, -4, 60, -47, -54, -19, -2, -9, -14, 3, -14, 57, -60, -47, 5, -27, 5};
    private static int keyOffset = 220;

    final MediaDownloadManagerImpl owner;
    /**
     * May be null. In that case no QueueStartListener is created, so the inner class only ever
     * sees a non-null listener.
     */
    final FutureCallbackListener listener;

    /**
     * The second manager goes to WeakRunnable as the weak referent, and safeRun works on that
     * object. The first is only stored in owner.
     */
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
            mediaDownloadManagerImpl.downloadQueue.addListener(new QueueStartListener(this, mediaDownloadManagerImpl.listenerModel.getCallbackHandler(), new DownloadQueueListener[0], mediaDownloadManagerImpl));
        }
        // This call runs after any registration. A start event raised during this call therefore
        // reaches the new listener.
        mediaDownloadManagerImpl.downloadQueue.startDownloadQueue();
    }

    /**
     * One-shot listener. On the first queue start it completes the outer task's listener and then
     * removes itself, so later starts cannot complete it again.
     */
    static class QueueStartListener extends DownloadQueueListenerModel {
        /**
         * Kept as a reference to the runnable rather than a copy of its listener. onComplete reads
         * outerTask.listener when the start event arrives.
         */
        final StartDownloadQueueRunnable outerTask;
        /**
         * This is the manager whose downloadQueue the listener was added to, so removeListener
         * acts on the same queue it was registered with.
         */
        final MediaDownloadManagerImpl manager;
        private static int stateCounter = 0;
        private static int stateIndex = 1;
        private static final byte[] encodedBytes = {12, -52, 21, 66, 43, 8, -9, -2, 3, -14, 3, -68, 49, 36, -16, 16, -16, -69, 72, -7, 18, -83, 66, 3, 0, 9, -78, 83, 1, -19, 17, 2, -15, -1, -54};
        private static int keyOffset = 94;

        /**
         * The Postable comes from the manager's listener model callback handler. The empty
         * DownloadQueueListener array means no extra listeners are passed to
         * DownloadQueueListenerModel.
         */
        QueueStartListener(StartDownloadQueueRunnable mediaDownloadManagerTask, Postable postable, DownloadQueueListener[] downloadQueueListenerArr, MediaDownloadManagerImpl mediaDownloadManagerImpl) {
            super(postable, downloadQueueListenerArr);
            this.outerTask = mediaDownloadManagerTask;
            this.manager = mediaDownloadManagerImpl;
        }

        @Override
        public void onDownloadQueueStarted() {
            // The listener is completed before removal. A callback that touches the queue then runs
            // while this listener is still registered.
            this.outerTask.listener.onComplete(null, null);
            // Removes this exact instance. A second start event on the queue no longer reaches
            // this listener, which keeps the listener completion to one call.
            this.manager.downloadQueue.removeListener(this);
            byte seed = encodedBytes[24];
            byte seedCopy = seed;
            int pos = 0;
            int value = 68 - seedCopy * 2;
            byte[] data = encodedBytes;
            int length = seed * 3 + 32;
            int index = 3 - seedCopy * 3;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                int counter = stateIndex + 21;
                stateCounter = counter % 128;
                switch (counter % 2 == 0 ? 59 : 52) {
                    case 59: {
                        value = last + index;
                        int counter2 = stateCounter + 51;
                        stateIndex = counter2 % 128;
                        if (counter2 % 2 == 0) {
                        }
                        break;
                    }
                    default:
                        value = index + last;
                        break;
                }
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return;
                }
                index++;
                byte next = data[index];
                pos++;
                value = next + value;
                int counter = stateCounter + 51;
                stateIndex = counter % 128;
                if (counter % 2 == 0) {
                }
            }
        }
    }
}
