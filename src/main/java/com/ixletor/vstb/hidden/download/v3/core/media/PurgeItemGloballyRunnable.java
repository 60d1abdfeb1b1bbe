/*
 * Purges one media cache item without tying it to any user; it is the global counterpart of the
 * per-user item purge in this document. It always registers an ItemPurgedListener that wraps the
 * caller's listener with the manager's callbackHandler. It then either purges the item directly
 * through MediaDownloadManagerImpl.purgeMediaItem with a null user id, or, when a download task
 * for the item is still queued, clears that task's user id, adds the item to inactiveCacheItems
 * and cancels the task. Success is reported once the manager announces a purge of an equal item,
 * and the listener then unregisters. A RuntimeException goes to the listener with the item as the
 * operation, or to the log.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

class PurgeItemGloballyRunnable
    extends WeakRunnable<MediaDownloadManagerImpl>
{
    private static final byte[] encodedStrings;
    private static int seed;
    private static int nextCursor = 0;
    private static int cursor = 1;
    final MediaDownloadManagerImpl manager;
    final FutureListener listener;
    /**
     * The item to purge; ItemPurgedListener also compares incoming events against it.
     */
    final MediaCacheItem item;

    static {
        encodedStrings = new byte[] { 91, 74, -45, 124, -29, -10, -5, 5, -1, 66, -86, 3, 77, -82, -7, 1, 9, 0, 67, -75, -13, 13, -10, 75, -73, -7, -5, 11, -1, -13, -2, -15, 87, -68, -5, 0, 0, -22, 0, 12, 67, -81, 7, 68, -67, 63, -52, -37, 5, -8, 9, -6, 6, 67, -39, -53, 19, -4, -13, -6, 9, -8, -1, -53, 19, -4, -13, -6, 9, -8, -1, 76, -82, -7, 1, 9, -4, -7, 5, 69, -75, -13, 13, -10, 49, 24 };
        seed = 232;
    }
    
    /**
     * The first manager is kept strongly as manager; the second goes to WeakRunnable and is the
     * one safeRun receives.
     */
    PurgeItemGloballyRunnable(final MediaDownloadManagerImpl referencedObject, final MediaDownloadManagerImpl referencedObject2, final FutureListener listener, final MediaCacheItem item) {
        super(referencedObject2);
        this.manager = referencedObject;
        this.listener = listener;
        this.item = item;
    }
    
    @Override
    protected void safeRun(final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        try {
            // Created even when listener is null; unlike the per-user variant, it uses
            // callbackHandler rather than listenerModel.
            final FutureListenerModel model = new FutureListenerModel<>(mediaDownloadManagerImpl.callbackHandler, new GenericFutureListener[] { this.listener });
            mediaDownloadManagerImpl.addListener(new ItemPurgedListener(this, model, mediaDownloadManagerImpl));
            final DownloadTask task = MediaDownloadManagerImpl.findQueuedTask(mediaDownloadManagerImpl, this.item);
            if (task != null) {
                PurgeItemGloballyRunnable.nextCursor = (PurgeItemGloballyRunnable.cursor + 57) % 128;
                // Clears the user id, matching the null user id passed to purgeMediaItem on the
                // direct path below.
                task.setUserId(null);
                MediaDownloadManagerImpl.addIfAbsent(this.manager.inactiveCacheItems, this.item);
                // Cancelling comes last, after the task's user id and the item's inactive entry
                // are already set.
                mediaDownloadManagerImpl.downloadQueue.cancelDownloadTask(task);
            }
            else {
                MediaDownloadManagerImpl.purgeMediaItem(mediaDownloadManagerImpl, this.item, null);
            }
        }
        catch (RuntimeException ex) {
            if (this.listener != null) {
                // The description and the exception go to the listener, and nothing is logged on
                // this branch.
                this.listener.onError(this.item, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription(PurgeItemGloballyRunnable.decode(PurgeItemGloballyRunnable.encodedStrings[17], PurgeItemGloballyRunnable.encodedStrings[8], PurgeItemGloballyRunnable.encodedStrings[15]).intern()).setException(ex).build());
            }
            else {
                CoreManager.aLog().e(PurgeItemGloballyRunnable.decode(PurgeItemGloballyRunnable.encodedStrings[15], (byte)(PurgeItemGloballyRunnable.seed >>> 2), PurgeItemGloballyRunnable.encodedStrings[17]).intern() + ex);
            }
        }
    }
    
    // Rebuilds a string from the encoded byte table; the counter updates do not affect the result.
    private static String decode(final int valueSeed, final int indexSeed, final short lengthSeed) {
        // e.g. valueSeed 1, indexSeed 1 and lengthSeed 1 give a first byte of 69 and 60 bytes,
        // with the first table read at index 6 because the index moves before each read.
        int index = indexSeed + 4;
        int value = 70 - valueSeed;
        final int length = lengthSeed * 36 + 24;
        int position = -1;
        final byte[] encodedStrings = PurgeItemGloballyRunnable.encodedStrings;
        final byte[] array = new byte[length];
        final int last = length - 1;
        if (encodedStrings == null) {
            final int step = PurgeItemGloballyRunnable.cursor + 51;
            PurgeItemGloballyRunnable.nextCursor = step % 128;
            value = value - last - 2;
            if (step % 2 == 0) {
                PurgeItemGloballyRunnable.nextCursor = (PurgeItemGloballyRunnable.cursor + 37) % 128;
            }
        }
        while (true) {
            ++position;
            ++index;
            array[position] = (byte)value;
            if (position == last) {
                // String(byte[], 0) turns each byte into a char with a zero high byte, so no
                // charset is involved.
                return new String(array, 0);
            }
            final byte b = encodedStrings[index];
            // Each next byte is the previous value minus the table byte minus two, kept to 8 bits
            // by the cast when stored.
            value = value - b - 2;
            PurgeItemGloballyRunnable.nextCursor = (PurgeItemGloballyRunnable.cursor + 37) % 128;
        }
    }

    static class ItemPurgedListener extends MediaDownloadManagerListenerModel
        {
            final PurgeItemGloballyRunnable outer;
            final FutureListenerModel model;
            final MediaDownloadManagerImpl manager;

            ItemPurgedListener(final PurgeItemGloballyRunnable outer, final FutureListenerModel model, final MediaDownloadManagerImpl manager) {
                super();
                this.outer = outer;
                this.model = model;
                this.manager = manager;
            }

            @Override
            public void onMediaCacheItemPurged(final MediaCacheItem mediaCacheItem) {
                // Only an item equal to this runnable's item completes the caller; other events
                // leave the listener registered.
                if (mediaCacheItem.equals(this.outer.item)) {
                    // The item is passed as both the operation and the result, then the listener
                    // removes itself so it fires only once.
                    this.model.onSuccess(this.outer.item, this.outer.item);
                    this.manager.removeListener(this);
                }
            }
        }
}
