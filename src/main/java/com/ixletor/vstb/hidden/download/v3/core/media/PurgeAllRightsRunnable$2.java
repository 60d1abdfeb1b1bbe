package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

/**
 * Callback for one plugin's license purge. Success and failure both post the same follow-up to the
 * serial pool. Every plugin therefore yields exactly one follow-up, and it runs on that pool
 * rather than on the plugin's callback thread.
 */
class PurgeAllRightsRunnable$2 implements GenericFutureListener<Void, PluginDownloaderErrorInfo> {
    final PurgeAllRightsRunnable parent;
    final MediaDownloadManagerImpl manager;
    final MediaDownloadPluginInterface plugin;

    PurgeAllRightsRunnable$2(PurgeAllRightsRunnable parent, MediaDownloadManagerImpl manager, MediaDownloadPluginInterface plugin) {
        this.parent = parent;
        this.manager = manager;
        this.plugin = plugin;
    }

    @Override
    public void onSuccess(Object op, Void t) {
        this.manager.serialThreadPool.post(new PurgeAllRightsRunnable$2$1(this));
    }

    @Override
    public void onError(Object op, PluginDownloaderErrorInfo error) {
        byte key = encodedData[42];
        // A plugin failure is only logged as a warning, and the caller's listener is not told
        // here.
        CoreManager.aLog().w(decodeString(encodedData[24], encodedData[31], encodedData[24]).intern() + String.valueOf(plugin) + decodeString(key, (byte) (key | 0x28), encodedData[42]).intern() + error);
        this.manager.serialThreadPool.post(new PurgeAllRightsRunnable$2$2(this));
    }

    private static final byte[] encodedData = {20, 28, 21, -44, 12, 19, -2, -3, 7, -5, -43, -24, 50, 30, 11, -12, 4, 7, -76,
            72, -3, 10, 5, -5, 1, -66, 86, -3, -77, 82, 4, -1, 3, -9, 15, -4, 15, -87, 82, 7, -1, -9, 0, -41, -24, 70,
            19, -14, -67, 86, -3, -77};
    private static int seed = 183;

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int lengthKey, int indexKey, int valueKey) {
        byte[] data = encodedData;
        int index = indexKey + 4;
        int length = lengthKey * 34 + 8;
        int value = valueKey * 55 + 32;
        // The length must be at least 1. out[0] is written before the end check, and a negative
        // length throws on allocation.
        byte[] out = new byte[length];
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            if (pos + 1 == length) {
                return new String(out, 0);
            }
            pos++;
            index++;
            value = data[index] + value - 2;
        }
    }
}
