/*
 * Reports to the download manager that a plugin's cached-item removal has ended. Both callbacks
 * pass the outer runnable's plugin id to the manager's purge-finished method, so the manager hears
 * once per completed removal, whether it succeeded or failed. On failure, an error log line is
 * written first. It is built from two decoded text pieces, the plugin id and the error's string
 * form.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

class PluginRemoveCachedItemsListener implements GenericFutureListener<Void, PluginDownloaderErrorInfo> {
    private static final byte[] encodedBytes = {56, 87, 33, -108, 86, -15, 10, -13, -73, 68, 12, -1, -4, 2, -83, 18, 7, 1,
            6, -18, -70, 32, 42, -1, -77, 40, 42, -16, 7, 5, -84, 49, 18, 11, 3, -17, 13, 0, -85, 34, 43, -3, 2, -5, -8,
            14, -16, -70, 69, 8, 2, -83, 79, -5, 8, -15, 1, 4, -79, 18, 7, 1, 6, -18, -70, 32, 42, -1, -77, 40, 42, -16,
            7, 5, -84, 49, 18, 11, 3, -17, 13, 0, -85, 37, 26, 7, 2, -8, -2, -69, 69, 8, 2, -83, 79, -5, 8, -15, 1, 4,
            -79};

    final PluginItemPurgeRunnable outer;
    final MediaDownloadPluginInterface plugin;
    final MediaDownloadManagerImpl manager;

    PluginRemoveCachedItemsListener(PluginItemPurgeRunnable _outer, MediaDownloadPluginInterface _plugin, MediaDownloadManagerImpl _manager) {
        outer = _outer;
        plugin = _plugin;
        manager = _manager;
    }

    @Override
    public void onSuccess(Object sender, Void result) throws Exception {
        // The message parts are produced but not logged
        decode(encodedBytes[2], encodedBytes[57], encodedBytes[37]).intern();
        plugin.getId();
        manager.onItemPurgeFinished(outer.pluginId);
    }

    @Override
    public void onError(Object sender, PluginDownloaderErrorInfo error) {
        // The log text is the first decoded piece, then the plugin id, then the second piece, then
        // the error. The first piece's length seed is one below its table entry.
        CoreManager.aLog().e(decode((byte) (encodedBytes[21] - 1), encodedBytes[37], encodedBytes[37]).intern() + plugin.getId()
                + decode(encodedBytes[37], encodedBytes[29], encodedBytes[17]).intern() + error);
        manager.onItemPurgeFinished(outer.pluginId);
    }

    /**
     * Fills lengthSeed + 12 bytes as a running sum: the first byte is 82 - start*50, and each
     * later byte is the previous one plus data[index] + 1. Table reads go forward from 59 -
     * indexSeed*11; for indexSeed 5 they start at entry 4. Each byte becomes a char with a zero
     * high byte through new String(out, 0).
     */
    private static String decode(byte lengthSeed, int indexSeed, byte start) {
        byte[] data = encodedBytes;
        int index = 59 - indexSeed * 11;
        int length = lengthSeed + 12;
        int value = 82 - start * 50;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;

        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            value = data[index] + value + 1;
            pos++;
            index++;
        }
    }
}
