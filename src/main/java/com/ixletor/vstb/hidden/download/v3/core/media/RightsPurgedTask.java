/*
 * Tells the manager's listener model that the outer license listener's item had its rights purged,
 * working on the manager held by the WeakRunnable base. First it builds a text from two decoded
 * pieces placed around the item.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;

class RightsPurgedTask extends WeakRunnable<MediaDownloadManagerImpl> {
    private static final byte[] encodedBytes = {40, -120, -83, 18, 83, 2, -18, 0, 2, 0, -1, 1, -1, 37, -3, -11, 2, 5, -7,
            -71, 50, 23, -2, 1, 12, -1, -83, 70, 9, 3, -82, 73, 11, -15, 8, -77};

    final PurgeItemLicenseListener outer;

    RightsPurgedTask(PurgeItemLicenseListener _outer, MediaDownloadManagerImpl manager) {
        super(manager);
        outer = _outer;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl manager) {
        // The message is assembled but not logged
        new StringBuilder().append(decode(encodedBytes[11], encodedBytes[7], encodedBytes[7]).intern()).append(outer.item)
                .append(decode(encodedBytes[7], encodedBytes[11], encodedBytes[11]).intern());
        manager.listenerModel.onMediaCacheItemRightsPurged(outer.item);
    }

    /**
     * Fills lengthSeed*14 + 10 bytes as a running sum that starts at 80 - start*48. Because index
     * is raised before each read, the first entry added is one past 12 - indexSeed*9; for
     * indexSeed 1 that is entry 4.
     */
    private static String decode(int lengthSeed, int indexSeed, byte start) {
        int index = 12 - indexSeed * 9;
        byte[] data = encodedBytes;
        int value = 80 - start * 48;
        int length = lengthSeed * 14 + 10;
        byte[] out = new byte[length];
        int pos = 0;

        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos + 1 == length) {
                return new String(out, 0);
            }
            value += data[index];
            pos++;
        }
    }
}
