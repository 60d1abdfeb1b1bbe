/*
 * Pauses the queued download task for one media cache item and reports the outcome to an optional
 * FutureListener. safeRun looks up the task: with none found it logs and reports media not found,
 * and with the task already Paused it reports success at once. Otherwise it registers a
 * QueuePauseListener on the download queue and then asks the queue to pause the task. That
 * listener completes the request when the queue reports the item paused or failed, and then
 * removes itself. Log and error texts are rebuilt from the byte tables by the two decodeString
 * methods.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListener;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListenerModel;
import com.ixletor.vstb.hidden.download.v3.IDownloadTask;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

class PauseDownloadRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    private static final byte[] encodedBytes = {125, 105, 31, -107, -29, -10, -5, 5, -1, 66, -86, 3, 77, -82, 13, -22, 0, 12, 67,
            -70, -13, -10, 7, 0, -5, 12, -5, 66, -68, -5, 0, 0, -22, 0, 12, 67, -86, 10, 1, 67, -84, 11, -14, -6, 14,
            -16, -3, 82, -75, -13, 13, -10, 75, -70, -13, 8, -16, 3, 69, -79, 82, -71, -21, 13, -12, -3, -72, 3, -10,
            -5, 5, -1, 66, -70, -19, 14, 67, -86, 3, 77, -75, -13, 13, -10, 75, -80, -3, -7, 82, -71, -21, 13, -12, -3,
            9, -7, 5, -85, -3, 17, -21, 13, -67, -3, -15, -5, -4, 13, -1, 54, 10, -75, -13, 82, -75, -12, 81, -67, -13,
            -8, 11, 2, -5, -23, 87, -75, -7, 76, -19, -22, 0, 12, 67, -43, -45, 13, -10, 75};
    /**
     * Only read in this class, so the decodeString arguments derived from it stay fixed.
     */
    private static int offsetSeed = 52;
    private static int cursor = 0;
    private static int step = 1;

    /**
     * Kept from the constructor, but safeRun works on its own parameter rather than on this field.
     */
    final MediaDownloadManagerImpl owner;
    final MediaCacheItem cacheItem;
    final FutureListener listener;

    PauseDownloadRunnable(MediaDownloadManagerImpl mediaDownloadManagerImpl, MediaDownloadManagerImpl mediaDownloadManagerImpl2, MediaCacheItem mediaCacheItem, FutureListener futureListener) {
        super(mediaDownloadManagerImpl2);
        this.owner = mediaDownloadManagerImpl;
        this.cacheItem = mediaCacheItem;
        this.listener = futureListener;
    }

    @Override // com.ixletor.core.config.exposed.WeakRunnable
    protected void safeRun(final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        // A null result is taken to mean that no queued task exists for this cache item.
        final DownloadTask access$8000 = MediaDownloadManagerImpl.findQueuedTask(mediaDownloadManagerImpl, this.cacheItem);
        if (access$8000 == null) {
            CoreManager.aLog().e(decodeString((byte)encodedBytes[7], (byte)encodedBytes[16], (byte)(encodedBytes[16] | 0x18)) + this.cacheItem + decodeString((byte)(offsetSeed >>> 1), (byte)((offsetSeed >>> 1) | 0x24), (byte)encodedBytes[16]));
            // The not-found path never touches the queue. notifyMediaNotFound receives the
            // listener as given, which may be null.
            MediaDownloadManagerImpl.notifyMediaNotFound(this.cacheItem, this.listener, decodeString((byte)(offsetSeed + 5), (byte)(offsetSeed | 0x48), (byte)(0 - encodedBytes[74])));
        }
        else if (access$8000.getCachedState() == CachedState.Paused) {
            final StringBuilder append = new StringBuilder().append(decodeString((byte)encodedBytes[7], (byte)encodedBytes[16], (byte)(encodedBytes[16] | 0x18))).append(this.cacheItem);
            final byte b = (byte)(0 - encodedBytes[62]);
            append.append(decodeString(b, (byte)(b + 5), (byte)encodedBytes[16])).append(CachedState.Paused).append(decodeString((byte)encodedBytes[16], (byte)encodedBytes[2], (byte)encodedBytes[16]));
            // Already paused, which is what the request asks for, so the listener is told of success
            if (this.listener != null) {
                // The single listener is wrapped with the manager's listener model, and the cache
                // item is passed as both arguments of onSuccess.
                new FutureListenerModel(mediaDownloadManagerImpl.listenerModel, new GenericFutureListener[] { this.listener }).onSuccess(this.cacheItem, this.cacheItem);
            }
        }
        else {
            // With no listener the pause is still requested, but nothing waits for its outcome.
            if (this.listener != null) {
                final FutureListenerModel model = new FutureListenerModel(mediaDownloadManagerImpl.listenerModel, new GenericFutureListener[] { this.listener });
                // The listener is registered before pauseDownloadTask is called, so a pause event
                // raised during that call could otherwise be missed. It gets the manager's
                // callback handler as its Postable and an empty array of inner queue listeners.
                mediaDownloadManagerImpl.downloadQueue.addListener(new QueuePauseListener(this, mediaDownloadManagerImpl.listenerModel.getCallbackHandler(), new DownloadQueueListener[0], model, mediaDownloadManagerImpl));
                final int n2 = PauseDownloadRunnable.step + 43;
                PauseDownloadRunnable.cursor = n2 % 128;
                if (n2 % 2 != 0) {}
            }
            // The pause goes through the queue, not the task directly; when a listener exists,
            // success or failure is reported later by QueuePauseListener.
            mediaDownloadManagerImpl.downloadQueue.pauseDownloadTask(access$8000);
        }
    }

    /**
     * Builds a string of b + 6 bytes, reading the table from index 128 - b2 upward. The first byte
     * is 32 + b3 * 2, and each later byte is the previous value minus the next entry minus two.
     * The result is interned.
     */
    private static String decodeString(final byte b, final byte b2, final byte b3) {
        int index = 128 - b2;
        int value = 32 + b3 * 2;
        final byte[] encodedBytes = PauseDownloadRunnable.encodedBytes;
        final int length = b + 6;
        final byte[] result = new byte[length];
        int position = 0;
        int delta = 0;
        boolean pending;
        if (encodedBytes == null) {
            final int n = PauseDownloadRunnable.step + 9;
            PauseDownloadRunnable.cursor = n % 128;
            delta = length;
            pending = true;
        }
        else {
            pending = false;
        }
        while (true) {
            if (pending) {
                ++index;
                value = -delta + value - 2;
                final int n = PauseDownloadRunnable.cursor + 103;
                PauseDownloadRunnable.step = n % 128;
            }
            result[position] = (byte)value;
            if (++position == length) {
                return new String(result, 0).intern();
            }
            delta = encodedBytes[index];
            pending = true;
        }
    }

    /**
     * Waits on the download queue for the outcome of one pause request. It acts only on events
     * whose task's cache item equals the parent's cacheItem, reports success or error through
     * listenerModel, and then unregisters itself from the queue.
     */
    static class QueuePauseListener extends DownloadQueueListenerModel {
        private static final byte[] encodedBytes = {37, 108, -121, 72, -80, 2, 22, -16, 18, 72, -64, -2, 10, -10, 10, 5, 4, 71, -65,
                -2, -7, 6, 18, -16, 20, -2, -67, 8, -5, 0, 10, 4, 71, -65, -2, -7, 6, 18, -16, 20, -2, -79, 16, -9, -1, 19,
                -11, 2, 18, 4, 71, -64, -9, 5, 0, 7, 10, -12, 18, 4, 71, -70, -2, 81, -80, 2, 22, -16, 18, 46, 29, -67, 8,
                -5, 0, 10, 4, 71, -65, -14, 19, 72, -81, 8, 56, 29, -80, 2, 22, -16, 18, 72, -64, -2, 10, -10, 10, 5, 4, 71,
                -81, 8, 56, 29, -14, -17, 5, 17, 72, -38, -40, 18, -5, 80};
        /**
         * Only read, masked with constants, to form decodeString arguments, so those arguments
         * never change.
         */
        private static int keySeed = 111;

        /**
         * Supplies the cache item being waited on; each event is matched against parent.cacheItem
         * with equals.
         */
        final PauseDownloadRunnable parent;
        final FutureListenerModel listenerModel;
        final MediaDownloadManagerImpl manager;

         QueuePauseListener(final PauseDownloadRunnable parent, final Postable postable, final DownloadQueueListener[] array, final FutureListenerModel downloadFutureListenerModel, final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
            super(postable, array);
            this.parent = parent;
            this.listenerModel = downloadFutureListenerModel;
            this.manager = mediaDownloadManagerImpl;
        }

        @Override
        public void onTaskDesiredStateChanged(final IDownloadTask task, final CachedState cachedState) {
            final StringBuilder sb = new StringBuilder();
            final byte b = encodedBytes[29];
            sb.append(decodeString((byte)b, (byte)b, (byte)b)).append(parent.cacheItem).append(decodeString((byte)encodedBytes[8], (byte)(0 - encodedBytes[44]), (byte)encodedBytes[27])).append(cachedState.name());
            // A matching item maps to the default branch, and any other item maps to case 1, which
            // does nothing.
            switch (task.getCacheItem().equals(parent.cacheItem) ? 0 : 1) {
                default: {
                    if (cachedState == CachedState.Paused) {
                        final StringBuilder sb2 = new StringBuilder();
                        final byte b2 = encodedBytes[29];
                        sb2.append(decodeString((byte)b2, (byte)b2, (byte)b2)).append(parent.cacheItem).append(decodeString((byte)(0x1F4 & keySeed), (byte)(0 - encodedBytes[44]), (byte)(0 - encodedBytes[57])));
                        listenerModel.onSuccess(parent.cacheItem, parent.cacheItem);
                        // Unregistering right after reporting stops this listener from reporting
                        // the same request again on later queue events.
                        manager.downloadQueue.removeListener(this);
                        break;
                    }
                    break;
                }
                case 1: {
                    break;
                }
            }
        }

        @Override
        public void onTaskPaused(final IDownloadTask task) {
            if (task.getCacheItem().equals(parent.cacheItem)) {
                // The cast requires the queue to pass a DownloadTask; any other IDownloadTask
                // throws ClassCastException here.
                final CachedState cachedState = ((DownloadTask)task).getCachedState();
                final StringBuilder sb = new StringBuilder();
                final byte b = encodedBytes[29];
                sb.append(decodeString((byte)b, (byte)b, (byte)b)).append(parent.cacheItem).append(decodeString((byte)63, (byte)(0 - encodedBytes[44]), (byte)encodedBytes[24])).append(cachedState);
                listenerModel.onSuccess(parent.cacheItem, parent.cacheItem);
                manager.downloadQueue.removeListener(this);
            }
        }

        @Override
        public void onTaskFailed(final IDownloadTask task, final VSTBErrorInfo vstbErrorInfo) {
            // Failures of any item are logged, but only a failure of the awaited item is passed to
            // the listener and ends the wait.
            CoreManager.aLog().e(decodeString((byte)encodedBytes[29], (byte)encodedBytes[29], (byte)encodedBytes[29]) + parent.cacheItem + decodeString((byte)(0xB1 & keySeed), (byte)(0 - encodedBytes[44]), (byte)encodedBytes[15]) + vstbErrorInfo);
            if (task.getCacheItem().equals(parent.cacheItem)) {
                CoreManager.aLog().e(decodeString((byte)encodedBytes[29], (byte)encodedBytes[29], (byte)encodedBytes[29]) + parent.cacheItem + decodeString((byte)(0x1DE & keySeed), (byte)(0 - encodedBytes[44]), (byte)encodedBytes[15]));
                listenerModel.onError(parent.cacheItem, vstbErrorInfo);
                manager.downloadQueue.removeListener(this);
            }
        }

        /**
         * Builds a string of n + 11 bytes, reading the table from index 0x68 - b upward. The first
         * byte is 0x50 - b2 * 48, and each later byte is the previous value minus the next entry
         * plus three. The result is interned.
         */
        private static String decodeString(final byte b, final byte b2, final int n) {
            int value = 0x50 - b2 * 48;
            int index = 0x68 - b;
            final int length = n + 11;
            final byte[] encodedBytes = QueuePauseListener.encodedBytes;
            final byte[] array = new byte[length];
            final int last = length - 1;
            int position;
            if (encodedBytes == null) {
                position = -1;
                ++index;
                value = -value + last + 3;
            }
            else {
                position = -1;
            }
            while (true) {
                ++position;
                array[position] = (byte)value;
                if (position == last) {
                    return new String(array, 0).intern();
                }
                final byte delta = encodedBytes[index];
                ++index;
                value = -delta + value + 3;
            }
        }
    }
}
