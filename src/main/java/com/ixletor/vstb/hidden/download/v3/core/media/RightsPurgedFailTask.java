/*
 * Tells the manager's listener model that the outer license listener's item had its rights purged,
 * working on the manager held by the WeakRunnable base. Before that call it builds a text from two
 * decoded pieces placed around the item.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;

class RightsPurgedFailTask extends WeakRunnable<MediaDownloadManagerImpl> {
    private static final byte[] encodedBytes = {84, -94, 25, -92, 83, 2, -18, 0, 2, 0, -1, 1, -1, 37, -3, -11, 2, 5, -7,
            -71, 50, 23, -2, 1, 12, -1, -83, 70, 9, 3, -82, 73, 11, -15, 8, -77};

    final PurgeItemLicenseListener outer;

    RightsPurgedFailTask(PurgeItemLicenseListener _outer, MediaDownloadManagerImpl manager) {
        super(manager);
        outer = _outer;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl manager) {
        // The message is assembled but not logged
        new StringBuilder().append(decode(encodedBytes[7], encodedBytes[7], encodedBytes[7]).intern()).append(outer.item)
                .append(decode(encodedBytes[11], encodedBytes[11], encodedBytes[11]).intern());
        manager.listenerModel.onMediaCacheItemRightsPurged(outer.item);
    }

    /**
     * Fills 24 - lengthSeed*14 bytes as a running sum that starts at 80 - start*48. Each later
     * byte adds data[index], read forward from 13 - indexSeed*9; for indexSeed 1 reads begin at
     * entry 4.
     */
    private static String decode(int indexSeed, int lengthSeed, short start) {
        int index = 13 - indexSeed * 9;
        byte[] data = encodedBytes;
        int length = 24 - lengthSeed * 14;
        int value = 80 - start * 48;
        byte[] out = new byte[length];
        int pos = 0;

        while (true) {
            out[pos] = (byte) value;
            if (pos + 1 == length) {
                return new String(out, 0);
            }
            value = data[index] + value;
            index++;
            pos++;
        }
    }
}
