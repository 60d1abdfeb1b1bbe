/*
 * Completes the final removal of one purged media item and reports the outcome. The item always
 * leaves the manager's inactiveCacheItems set first. With no error, listeners get
 * onMediaCacheItemPurged. With an error, the failure is logged and reported to listeners as
 * onMediaDownloadFailed, carrying the removal error. In both cases a PurgeRefreshTask is then
 * posted to the serial pool. Notifications use the item field, while the log text uses the
 * cacheItem passed to the callback.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.hidden.download.v3.core.media.handlers.MediaRemovalHandler$RemoveItemListener;

class PurgeMediaItemListener implements MediaRemovalHandler$RemoveItemListener {
    private static final byte[] encodedBytes = {105, -21, 88, 24, 81, 0, -20, -2, 0, -2, -3, -1, -3, 35, -5, -13, 0, 3,
            -9, -73, 39, 41, -17, 6, -79, 68, -7, 6, 1, -9, -3, -70, 85, -16, 9, -14, -74, 67, 11, -2, -5, 1, -84};
    private static int indexBase = 9;

    final MediaDownloadManagerImpl manager;
    final MediaCacheItem item;

    PurgeMediaItemListener(MediaDownloadManagerImpl _manager, MediaCacheItem _item) {
        manager = _manager;
        item = _item;
    }

    @Override
    public void onRemovalComplete(MediaCacheItemInternal cacheItem, ErrorInfo error) {
        // This runs before the error check, so a failed removal also drops the item from the
        // inactive set.
        manager.inactiveCacheItems.remove(item);

        if (error == null) {
            // The message is assembled but not logged
            new StringBuilder().append(decode((byte) (indexBase - 5), (byte) -encodedBytes[7], encodedBytes[28]).intern())
                    .append(cacheItem)
                    .append(decode((byte) -encodedBytes[26], encodedBytes[17], encodedBytes[5]).intern());
            manager.listenerModel.onMediaCacheItemPurged(item);
        }
        else {
            CoreManager.aLog().e(decode((byte) (indexBase - 5), (byte) -encodedBytes[7], encodedBytes[28]).intern() + cacheItem
                    + decode(encodedBytes[5], encodedBytes[5], encodedBytes[5]).intern() + error);
            manager.listenerModel.onMediaDownloadFailed(item, error);
        }

        // This is posted on both paths, so the refresh follows every removal attempt, successful
        // or not.
        manager.serialThreadPool.post(new PurgeRefreshTask(this, manager));
    }

    /**
     * The first character is start * 48 + 32. Each later character adds the next table byte plus
     * 2, reading from offset 25 - indexSeed * 3. The length is 19 - lengthSeed * 3, which makes
     * the length larger as lengthSeed grows more negative.
     */
    private static String decode(int indexSeed, byte lengthSeed, short start) {
        byte[] data = encodedBytes;
        int value = start * 48 + 32;
        int length = 19 - lengthSeed * 3;
        int index = 25 - indexSeed * 3;
        byte[] out = new byte[length];
        int pos = 0;

        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                return new String(out, 0);
            }
            value = data[index] + value + 2;
            index++;
            pos = next;
        }
    }
}
