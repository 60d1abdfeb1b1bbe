/*
 * Resumes the queued download of one media cache item and reports the outcome to an optional
 * future listener. In offline mode safeRun refuses. When no queued task matches, it reports
 * not-found, and when the task is already Downloading, it reports success at once. Otherwise it
 * asks the queue to resume the task. If a listener is given, a QueueResumeListener is first added
 * to the download queue; it waits for the first queue event about this item, turns it into success
 * or error, and then removes itself.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListener;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListenerModel;
import com.ixletor.vstb.hidden.download.v3.IDownloadTask;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

class ResumeDownloadRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    final MediaCacheItem cacheItem;
    final MediaDownloadManagerImpl manager;

    /**
     * May be null. Then nothing is reported, and in the resume path the task is still resumed
     * without anything waiting for the outcome.
     */
    final FutureListener listener;

     ResumeDownloadRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl obj, FutureListener listener, MediaCacheItem cacheItem) {
        super(obj);
        this.manager = manager;
         this.listener = listener;
         this.cacheItem = cacheItem;
     }

    @Override
    protected void safeRun(final MediaDownloadManagerImpl obj) {
        // In offline mode nothing is resumed. The only effect is a DOWNLOAD_INVALID_STATE error,
        // and only when a listener is present.
        if(LibraryManager.getInstance().getAssociation().getMode() == Mode.Offline) {
            if(this.listener != null) {
                this.listener.onError(this.cacheItem, (new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_INVALID_STATE)).setErrorDescription(decode((byte) (stateA + 3), (short) 135, (byte) encodedBytes[86])).build());
            }
        } else {
            // A task that is already Downloading is left alone, and the listener is told of
            // success at once, as it would be once a resumed task reaches Downloading.
            DownloadTask task = MediaDownloadManagerImpl.findQueuedTask(obj, this.cacheItem);
            // No queued task matches the item, so it is logged and the not-found report is sent,
            // with no change to the queue.
            if(task == null) {
                CoreManager.aLog().e(decode((byte) encodedBytes[86], (short) encodedBytes[81], (byte) encodedBytes[66]) + this.cacheItem + decode((byte) (stateA & 0x5b), (short) encodedBytes[13], 25));
                MediaDownloadManagerImpl.notifyMediaNotFound(this.cacheItem, this.listener, decode((byte) -encodedBytes[2], (short) 41, (byte) encodedBytes[86]));
            } else if(task.getCachedState() == CachedState.Downloading) {
                // The message is built but not logged.
                new StringBuilder().append(decode((byte) encodedBytes[86], (short) encodedBytes[81], (byte) encodedBytes[66])).append(this.cacheItem).append(decode((byte) encodedBytes[4], (short) 109, 25)).append(CachedState.Downloading).append(decode((byte) encodedBytes[66], (short) 104, 25));
                if(this.listener != null) {
                    // A fresh one-listener FutureListenerModel over the manager's listener model
                    // delivers the success, with the item as both arguments.
                    new FutureListenerModel(obj.listenerModel, new GenericFutureListener[]{this.listener}).onSuccess(this.cacheItem, this.cacheItem);
                }
            } else {
                if(this.listener != null) {
                    FutureListenerModel model = new FutureListenerModel(obj.listenerModel, new GenericFutureListener[]{this.listener});
                    // Added before resumeDownloadTask, so no queue event raised by the resume can
                    // come before the listener is in place. It gets the listener model's callback
                    // handler as its Postable and no further queue listeners.
                    obj.downloadQueue.addListener(new QueueResumeListener(this, obj.listenerModel.getCallbackHandler(), new DownloadQueueListener[0], model, obj));
                    stateB = (stateC + 75) % 128;
                }

                // Runs whether or not a listener exists.
                obj.downloadQueue.resumeDownloadTask(task);
            }
        }

    }

    /** Decodes a string stored in encodedBytes. */
    private static String decode(byte lengthKey, short offsetKey, int valueKey) {
        // index is raised before the first table read, so with offsetKey k the first entry used is
        // encodedBytes[k + 5]. The string has lengthKey + 6 characters, so lengthKey 4 gives 10
        // characters from 9 entries. The first character is 82 - valueKey * 2, and each next one
        // is the previous plus the table entry minus 2. The result is interned.
        int index = offsetKey + 4;
        int length = lengthKey + 6;
        int value = 82 - valueKey * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = -1;
        while (true) {
            index++;
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            stateB = (stateC + 63) % 128;
            value = encodedBytes[index] + value - 2;
        }
    }

    /**
     * Read by the outer decode. The arguments passed to that decode are themselves taken from this
     * table or from stateA.
     */
    private static final byte[] encodedBytes = {35, -117, -58, -98, 21, 16, 4, -6, -6, -67, 43, 45, -13, 10, -75, 72,
            -3, 10, 5, -5, 1, -66, 70, 19, -14, -67, 86, -3, -77, 75, 13, -13, 10, -75, 80, 3, 7, -82, 71, 21, -13,
            12, 3, -9, 7, -5, 29, 10, 5, -5, 1, -66, 86, -3, -77, 84, -11, 16, 4, -6, -6, -67, 70, 13, 10, -7, 0, 5,
            -12, 5, -66, 68, 5, 0, 0, 22, 0, -12, -67, 86, -10, -1, -67, 84, -11, 14, 6, -14, 16, 3, -82, 75, 13,
            -13, 10, -75, 70, 13, -8, 16, -3, -69, 79, -82, 71, 21, -13, 12, 3, 85, 3, -17, 21, -13, 67, 3, 15, 5, 4,
            -13, 1, -54, -10, 75, 13, -82, 75, 12, -81, 67, 13, 8, -11, -2, 5, 23, -87, 75, 7, -76, 29, 10, 5, -5, 1,
            -66, 86, -3, -77, 84, -11, 16, 4, -6, -6, -67, 70, 13, 10, -7, 0, 5, -12, 5, -66, 68, 5, 0, 0, 22, 0,
            -12, -67, 78, -1, -5, 18, -15, 19, 9, -87, 79, -10, 15, -11, 8, 0, 15, -80, 75, 12, -81, 67, 20, 2, -2,
            -10, 8, -6, 21, -13, 1, -66, 81, -7, 2, 8, -1, 7, -7};
 private static int stateA = 62;
 private static int stateB = 0;
 private static int stateC = 1;

    /**
     * Single-use queue listener for one resume. It acts only on events whose task's cache item
     * equals the owner's item. After reporting once through completionListener, it removes itself
     * from the manager's download queue.
     */
    static class QueueResumeListener extends DownloadQueueListenerModel {
        final FutureListenerModel completionListener;


        final MediaDownloadManagerImpl manager;
        final ResumeDownloadRunnable owner;

        QueueResumeListener(ResumeDownloadRunnable owner, Postable postable, DownloadQueueListener[] listeners, FutureListenerModel completionListener, MediaDownloadManagerImpl manager) {
            super(postable, listeners);
            this.owner = owner;

            this.completionListener = completionListener;
            this.manager = manager;
        }

        @Override
        public void onTaskDesiredStateChanged(IDownloadTask task, CachedState state) {
            // The messages are built but not logged.
            new StringBuilder().append(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern()).append(this.owner.cacheItem).append(decode((byte) encodedBytes[7], (byte) encodedBytes[17], (byte) encodedBytes[17]).intern()).append(state.name());
            // Events for other items only build message text and leave the listener registered.
            if(task.getCacheItem().equals(this.owner.cacheItem)) {
                stateB = (stateC + 31) % 128;
                // Any other desired state for this item is ignored, and the listener stays in
                // place.
                if(state == CachedState.Queued || state == CachedState.Downloading) {
                    new StringBuilder().append(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern()).append(this.owner.cacheItem).append(decode((byte) encodedBytes[7], (byte) -encodedBytes[47], (byte) encodedBytes[17]).intern());
                    this.completionListener.onSuccess(this.owner.cacheItem, this.owner.cacheItem);
                    // Removing the listener here keeps later events for the same item from
                    // reporting a second result.
                    this.manager.downloadQueue.removeListener(this);
                }
            }

        }

        @Override
        public void onTaskSuspended(IDownloadTask task) {
            // The cast comes before the item check, so every task the queue reports here must be a
            // DownloadTask, even tasks for other items.
            CachedState cachedState = ((DownloadTask)task).getCachedState();
            new StringBuilder().append(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern()).append(this.owner.cacheItem).append(decode((byte) encodedBytes[7], (byte) encodedBytes[17], (byte) encodedBytes[17]).intern()).append(cachedState);
            if(task.getCacheItem().equals(this.owner.cacheItem)) {
                new StringBuilder().append(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern()).append(this.owner.cacheItem).append(decode((byte) encodedBytes[7], (byte) -encodedBytes[47], (byte) encodedBytes[17]).intern());
                // A suspension of the item is also reported as success, the same as a start or a
                // Queued or Downloading desired state.
                this.completionListener.onSuccess(this.owner.cacheItem, this.owner.cacheItem);
                this.manager.downloadQueue.removeListener(this);
            }

        }

        @Override
        public void onTaskStarted(IDownloadTask task) {
            CachedState cachedState = ((DownloadTask)task).getCachedState();
            new StringBuilder().append(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern()).append(this.owner.cacheItem).append(decode((byte) encodedBytes[7], (byte) encodedBytes[17], (byte) encodedBytes[17]).intern()).append(cachedState);
            if(task.getCacheItem().equals(this.owner.cacheItem)) {
                new StringBuilder().append(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern()).append(this.owner.cacheItem).append(decode((byte) encodedBytes[7], (byte) -encodedBytes[47], (byte) encodedBytes[17]).intern());
                this.completionListener.onSuccess(this.owner.cacheItem, this.owner.cacheItem);
                this.manager.downloadQueue.removeListener(this);
            }

        }

        @Override
        public void onTaskFailed(IDownloadTask task, VSTBErrorInfo info) {
            if(task.getCacheItem().equals(this.owner.cacheItem)) {
                CoreManager.aLog().e(decode((byte) encodedBytes[17], (byte) (encodedBytes[17] | 0x2d), (byte) -encodedBytes[8]).intern() + this.owner.cacheItem + decode((byte) encodedBytes[7], (byte) 30, (byte) 15).intern() + info);
                // This is the only error path: the queue's error info is logged, then passed to
                // the listener unchanged.
                this.completionListener.onError(this.owner.cacheItem, info);
                this.manager.downloadQueue.removeListener(this);
            }

        }

        /** Decodes a string stored in encodedBytes. */
        private static String decode(byte valueKey, byte offsetKey, byte lengthKey) {
            // Builds 31 - lengthKey characters, so lengthKey 21 gives 10 characters from 9
            // entries. The first character is 82 - valueKey * 50, and each next one is the
            // previous plus encodedBytes[index] plus 3, starting at offsetKey + 4. Unlike the
            // outer decode, this one does not intern; its callers do.
            int length = 31 - lengthKey;
            int index = offsetKey + 4;
            int value = 82 - valueKey * 50;
            byte[] out = new byte[length];
            int last = length - 1;
            int pos = 0;
            while (true) {
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                stateC = (stateB + 63) % 128;
                value = value + encodedBytes[index++] + 3;
                pos++;
            }
        }

        /**
         * The static decode in this nested class names this inner encodedBytes, which shadows the
         * outer table. The listener methods' decode arguments come from it too.
         */
        private static final byte[] encodedBytes = {65, 80, -70, -61, 79, -16, 9, 1, -19, 11, -2, -18, -4, -71, 64, 9,
                -5, 0, -7, -10, 12, -18, -4, -71, 70, 2, -81, 80, -2, -22, 16, -18, -46, -29, 67, -8, 5, 0, -10, -4,
                -71, 65, 14, -19, -72, 81, -8, -56, -29, 16, 11, -1, -11, -11, -72, 38, 40, -18, 5, -80, 79, -16, 9, 1,
                -19, 11, -2, -18, -4, -71, 64, 9, -5, 0, -7, -10, 12, -18, -4, -71, 65, 2, 7, -6, -18, 16, -20, 2, -6,
                -4};
     private static int stateA = 118;
     private static int stateB = 0;
     private static int stateC = 1;

    }
}
