/*
 * Handles the end of removing one media cache item for the download manager. The listener keeps
 * the manager and the item it was built with, and uses that stored item, not the cacheItem
 * argument, for the active set and for the listener-model callbacks. The cacheItem argument only
 * appears in message text. A null error counts as success, and in both cases the purge refresh
 * task is posted after the callback.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.hidden.download.v3.core.media.handlers.MediaRemovalHandler$RemoveItemListener;

/**
 * Runs when an active cache item's removal ends. It always clears the item from the active set and
 * always queues a PurgeRefreshTask. Success goes to the removed callback and failure to the
 * file-system failure callback.
 */
class RemoveMediaItemListener implements MediaRemovalHandler$RemoveItemListener {
    private static final byte[] encodedBytes = {11, 115, -66, -24, -81, 0, 20, 2, 0, 2, 3, 1, 3, -17, -6, 0, -5, 19, 71,
            -39, -41, 17, -6, 79, -17, -6, 0, -5, 15, -3, 9, 73, -39, -41, 17, -6, 79, -68, 7, -6, -1, 9, 3, 70, -85, 16,
            -9, 14, 74, -67, -11, 2, 5, -1, 84};

    final MediaDownloadManagerImpl manager;
    final MediaCacheItem item;

    RemoveMediaItemListener(MediaDownloadManagerImpl _manager, MediaCacheItem _item) {
        manager = _manager;
        item = _item;
    }

    @Override
    public void onRemovalComplete(MediaCacheItemInternal cacheItem, ErrorInfo error) {
        // Done first, for both outcomes, so the item is out of the active set before any callback
        // runs.
        manager.activeCacheItems.remove(item);

        if (error == null) {
            // The message is assembled but not logged
            new StringBuilder().append(decode(encodedBytes[11], encodedBytes[6], encodedBytes[52]).intern()).append(cacheItem)
                    .append(decode(encodedBytes[5], encodedBytes[5], encodedBytes[30]).intern());
            manager.listenerModel.onMediaCacheItemRemoved(item);
        }
        else {
            CoreManager.aLog().e(decode(encodedBytes[11], encodedBytes[30], encodedBytes[38]).intern() + cacheItem
                    + decode(encodedBytes[5], (byte) (encodedBytes[5] | 0x21), encodedBytes[5]).intern() + error);
            manager.listenerModel.onMediaCacheItemFileSystemFailure(item, error);
        }

        // Posted to the serial pool rather than run inline, so it runs later on that pool, after
        // this callback has returned.
        manager.serialThreadPool.post(new PurgeRefreshTask(null, manager));
    }

    /**
     * Builds 19 - trim characters, so trim 10 gives 9 characters from 8 table entries. The first
     * character is start * 50 + 32, and each next one is the previous minus data[index] plus 2,
     * reading from offset + 4 upward. The String(byte[], 0) constructor sets each char's high byte
     * to 0. Callers intern the result.
     */
    private static String decode(short start, short offset, short trim) {
        int value = start * 50 + 32;
        int index = offset + 4;
        byte[] data = encodedBytes;
        int length = 19 - trim;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;

        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = value - data[index] + 2;
            index++;
        }
    }
}
