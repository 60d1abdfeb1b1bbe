/*
 * Removes one cached media item, taking one of two paths depending on whether a download task for
 * it is still queued. When no task is found, the item is removed directly for the current user.
 * When a task is found, the task is given the user id, the item is added to activeCacheItems, and
 * the task is cancelled. An optional listener is registered as an ItemRemovedListener before
 * either path runs. It completes on a removal or file-system-failure notification for an equal
 * item. A RuntimeException is reported to the listener, or logged if there is no listener.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

class RemoveDownloadRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    private static final byte[] encodedBytes = {84, -57, -29, -6, 18, 7, 1, 6, -14, 4, -8, -72, 72, 10, -16, 7, -78, 68, 18, -22, 1, 10, 3, -12, 5, -2, -53, -27, 68, 8, 5, -16, 12, -10, 4, -8, -72, 81, -14, 7, 1, 6, -18, -70, 72, 10, -16, 7, -78, 80, 3, -17, 15, -17, -70, 12, -14, 68, 18, -16, 9, 0, -12, 4, -8, -72, 83, -20, 17, -9, -76, 67, 0, 14, -16, -3, 16, -16, -2, 18, 7, 1, 6, -18, -70, 72, 10, -16, 7, -78, 24, -4, 2, 0, 7, -10, -79, 68, 12, -1, -4, 2, -83, 78, -13, -1, 17, -4, -1, -14, -2, -69, 86, -16, 0, 2, -8, -70, 81, -14, 7, 1, 6, -14, 4, -8, -72, 72, 10, -16, 7, -78, 83, -13, -8, 18, -85, 72, 9, -84, 67, 10, 7, -10, -3, 2, -15, 2, 0, -2, -54, 63, 2, -83, 65, 2, 3, 4, -8, -72, 67, 10, 7, -10, -3, 2, -15, 2, 81, -14, 11, 3, -17, 13, 0, -16, -2, 18, 7, 1, 6, -18, -70, 40, 42, -16, 7, -78};
    private static int xorSeed = 110;
    private static int cursor = 0;
    private static int step = 1;

    final MediaDownloadManagerImpl owner;
    final FutureListener listener;
    final MediaCacheItem cacheItem;

    /**
     * The first manager is stored as owner. The second is held weakly and handed to safeRun, and
     * only that second manager is used there.
     */
    RemoveDownloadRunnable(MediaDownloadManagerImpl mediaDownloadManagerImpl, MediaDownloadManagerImpl mediaDownloadManagerImpl2, FutureListener futureListener, MediaCacheItem mediaCacheItem) {
        super(mediaDownloadManagerImpl2);
        this.owner = mediaDownloadManagerImpl;
        this.listener = futureListener;
        this.cacheItem = mediaCacheItem;
    }

    @Override // com.ixletor.core.config.exposed.WeakRunnable
    protected void safeRun(final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        try {
            if (this.listener != null) {
                final FutureListenerModel model = new FutureListenerModel(mediaDownloadManagerImpl.listenerModel, new GenericFutureListener[] { this.listener });
                // The listener is built on the listenerModel's callback handler, and it is
                // registered before the task lookup, so notifications from either path below reach
                // it.
                mediaDownloadManagerImpl.addListener(new ItemRemovedListener(this, mediaDownloadManagerImpl.listenerModel.getCallbackHandler(), model, mediaDownloadManagerImpl));
                final int n2 = RemoveDownloadRunnable.step + 113;
                RemoveDownloadRunnable.cursor = n2 % 128;
                if (n2 % 2 != 0) {}
            }
            // This looks up a task still queued for this item. A null result means no queued task,
            // and the item is removed directly.
            final DownloadTask access$8000 = MediaDownloadManagerImpl.findQueuedTask(mediaDownloadManagerImpl, this.cacheItem);
            // The id is read before branching, because both paths need the associated user's id.
            final String id = LibraryManager.getInstance().getAssociation().getUser().getId();
            if (access$8000 == null) {
                new StringBuilder().append(decodeString((short)(xorSeed & 0x1DB), (byte)encodedBytes[71], (byte)encodedBytes[22])).append(this.cacheItem).append(decodeString(163, (byte)(0 - encodedBytes[111]), (byte)(0 - encodedBytes[26])));
                // The return skips the cancellation steps, which apply only to a queued task.
                MediaDownloadManagerImpl.removeMediaItem(mediaDownloadManagerImpl, this.cacheItem, id);
                return;
            }
            new StringBuilder().append(decodeString(172, (byte)encodedBytes[71], (byte)encodedBytes[22])).append(this.cacheItem).append(decodeString((short)(encodedBytes[90] - 1), (byte)(0 - encodedBytes[27]), (byte)(0 - encodedBytes[26])));
            // The user id is set on the task before cancelling, so the cancellation runs with the
            // current user's id.
            access$8000.setUserId(id);
            // Adding the item to the active set only if absent keeps repeated removal requests
            // from adding duplicates.
            MediaDownloadManagerImpl.addIfAbsent(mediaDownloadManagerImpl.activeCacheItems, this.cacheItem);
            mediaDownloadManagerImpl.downloadQueue.cancelDownloadTask(access$8000);
        }
        catch (RuntimeException ex) {
            // If the exception comes after registration, the ItemRemovedListener stays registered,
            // and the caller's listener is failed directly here.
            if (this.listener != null) {
                final VSTBErrorInfo.Builder builder = new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR);
                this.listener.onError(this.cacheItem, builder.setErrorDescription(decodeString((short)(0 - encodedBytes[136]), (byte)encodedBytes[61], (byte)encodedBytes[61])).setException(ex).build());
            }
            else {
                CoreManager.aLog().e(decodeString((short)encodedBytes[99], (byte)(0 - encodedBytes[150]), (byte)encodedBytes[22]) + ex);
            }
        }
    }

    /**
     * Reading starts just past offset start + 4, and the output holds 79 - size characters. The
     * first character is 85 - seed. Each later character adds the previously read table byte plus
     * 1, because pending stays false on the first pass (the table is never null).
     */
    private static String decodeString(final int start, final short size, final int seed) {
        int index = start + 4;
        final int length = 79 - size;
        final byte[] encodedBytes = RemoveDownloadRunnable.encodedBytes;
        int value = 85 - seed;
        final byte[] result = new byte[length];
        final int last = length - 1;
        int position = 0;
        int delta = index;
        boolean pending = encodedBytes == null;
        while (true) {
            if (pending) {
                value = delta + value + 1;
                final int n = RemoveDownloadRunnable.cursor + 111;
                RemoveDownloadRunnable.step = n % 128;
            }
            ++index;
            result[position] = (byte)value;
            if (position == last) {
                break;
            }
            ++position;
            delta = encodedBytes[index];
            pending = true;
        }
        return new String(result, 0).intern();
    }

    /**
     * Completes the wrapped listener once for this run's item, either with success or with the
     * file-system error.
     */
    static class ItemRemovedListener extends MediaDownloadManagerListenerModel {
        final RemoveDownloadRunnable parent;
        final FutureListenerModel listenerModel;
        final MediaDownloadManagerImpl manager;

         ItemRemovedListener(final RemoveDownloadRunnable parent, final Postable postable, final FutureListenerModel downloadFutureListenerModel, final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
            super(postable);
            this.parent = parent;
            this.listenerModel = downloadFutureListenerModel;
            this.manager = mediaDownloadManagerImpl;
        }

        @Override
        public void onMediaCacheItemRemoved(final MediaCacheItem mediaCacheItem) {
            // Only an item equal to cacheItem completes the listener, which then unregisters.
            if (mediaCacheItem.equals(parent.cacheItem)) {
                listenerModel.onSuccess(parent.cacheItem, parent.cacheItem);
                manager.removeListener(this);
            }
        }

        @Override
        public void onMediaCacheItemFileSystemFailure(final MediaCacheItem mediaCacheItem, final ErrorInfo errorInfo) {
            // A file-system failure for the same item ends the wait with the manager's error info
            // instead of success.
            if (mediaCacheItem.equals(parent.cacheItem)) {
                listenerModel.onError(parent.cacheItem, errorInfo);
                manager.removeListener(this);
            }
        }
    }
}
