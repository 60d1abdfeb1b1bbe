/*
 * Handles the result of a license purge for one cached media item owned by a
 * MediaDownloadManagerImpl. Neither outcome does the follow-up work inline. Both hand it to the
 * manager's serialThreadPool. Success posts a RightsPurgedTask. Failure first logs a warning that
 * names the item and the error, then posts a RightsPurgedFailTask.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

class PurgeItemLicenseListener implements GenericFutureListener<Void, PluginDownloaderErrorInfo> {
    private static final byte[] encodedBytes = {87, -2, 112, -97, 27, 8, 3, -7, -1, -68, 80, 5, -3, -11, -2, -69, 82, -9,
            -2, 1, 12, -1, -83, 70, 9, 3, -56, -26, 68, 17, -16, -69, 84, -5, -79};

    /**
     * Each posted task receives this listener and the manager, so the item reaches the task
     * through the item field below.
     */
    final MediaDownloadManagerImpl manager;
    final MediaCacheItem item;

    PurgeItemLicenseListener(MediaDownloadManagerImpl _manager, MediaCacheItem _item) {
        manager = _manager;
        item = _item;
    }

    @Override
    public void onSuccess(Object sender, Void result) throws Exception {
        // The Void result carries no data, and the sender is ignored, so success is marked only by
        // the task being posted.
        manager.serialThreadPool.post(new RightsPurgedTask(this, manager));
    }

    @Override
    public void onError(Object sender, PluginDownloaderErrorInfo error) {
        CoreManager.aLog().w(decode(encodedBytes[19], encodedBytes[19], encodedBytes[19]).intern() + item
                + decode((byte) (encodedBytes[19] - 1), (byte) (encodedBytes[19] - 1), (byte) (encodedBytes[19] - 1)).intern()
                + error);
        manager.serialThreadPool.post(new RightsPurgedFailTask(this, manager));
    }

    /**
     * The first character comes from start * 38 + 32. Each later character adds the next table
     * byte to the previous value, reading from just past offset 27 - indexSeed * 24. The loop
     * stops after lengthSeed * 17 + 8 characters. The hibyte String constructor keeps every
     * character in the range 0 to 255.
     */
    private static String decode(short start, int lengthSeed, byte indexSeed) {
        int length = lengthSeed * 17 + 8;
        int index = 27 - indexSeed * 24;
        byte[] data = encodedBytes;
        int value = start * 38 + 32;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;

        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value += data[index];
            pos++;
        }
    }
}
