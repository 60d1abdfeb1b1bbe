/*
 * Passes a plugin's download-information lookup result on to the caller. On error it logs the key
 * and error, then passes the listener a VSTBErrorInfo built from the plugin error with a decoded
 * description. On success it notifies the wrapped listener first; a MediaDownloadItem key is then
 * also reported to the manager's listenerModel, and any other key only produces an error log. All
 * fixed text comes from decode over ENCODED.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;

/**
 * Forwards media detail retrieval results to the given listener and, on success,
 * to the manager's listener model.
 */
class ItemDetailsRequestListener implements GenericFutureListener<MediaDownloadRequestInformation, PluginDownloaderErrorInfo> {
    // Encoded string data read by decode()
    private static final byte[] ENCODED = {20, -11, 99, 15, 27, 8, -15, 1, 4, -79, 69, -6, 7, 2, -8, -2, -69, 83, -6, -80,
            70, -3, 14, -85, 44, 23, -2, 4, -9, -66, 35, 32, 14, -20, 7, 2, 6, 69, -6, 7, 2, -8, -2, -69, 67, 16, -17,
            -70, 83, -6, -80, 23, -2, 4, -9, -66, 40, 36, -9, 8, 2, -6, -13, 18, -12, 5, -2, -79, 49, 18, 11, 3, -17,
            13, 0, -85, 69, 8, 2, -83, 72, 10, -16, 7, -78, 85, -14, -9, -66, 79, -5, 8, -15, 1, 4, -79, 81, -14, 11, 3,
            -17, 13, 0, -85, 82, 1, -19, -1, 1, -1, -2, 0, -2, 19, -4, -70, 72, 10, -16, 7, -78, 72, 4, -79, 81, -14,
            11, 3, -17, 13, 0, -85, 76, -9, -2, 4, -9, -66, 67, 10, 7, -10, -3, 2, -15, 2, -69, 67, 0, 14, -20, 7, 2, 6,
            -84, 82, -12, 6, 5, -10, -9, -69, 65, 2, -70, 44, 23, -2, 4, -9, -30, 42, 7, -10, -3, 2, -15, 2, -28, 42,
            -16, 7, -66, -13, 65, 18, -2, -85, 83, -13, -4, -70, 72, 10, -16, 7, -78, 72, 9, -58};
    /**
     * keyBase provides decode offsets: keyBase + 2 gives 109 and keyBase & 0x1dd gives 73.
     */
    private static int keyBase = 107;

    ItemDetailsRequestListener(final MediaDownloadManagerImpl manager, final FutureListenerModel listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onError(final Object key, final PluginDownloaderErrorInfo errorInfo) {
        ILogger logger = CoreManager.aLog();
        byte seed = ENCODED[0];
        logger.e(decode(seed, (byte) (seed | 0x2a), ENCODED[12]) + key + decode(ENCODED[74], ENCODED[132], (short) 52) + errorInfo);
        // The Builder starts from the plugin error and replaces only its description before the
        // error reaches the listener.
        listener.onError(key, new VSTBErrorInfo.Builder(errorInfo).setErrorDescription(decode(ENCODED[113], (byte) (keyBase + 2), ENCODED[8])).build());
    }

    @Override
    public void onSuccess(final Object key, final MediaDownloadRequestInformation mediaDownloadRequestInformation) {
        StringBuilder builder = new StringBuilder();
        byte seed = ENCODED[0];
        builder.append(decode(seed, (byte) (seed | 0x2a), ENCODED[12])).append(key)
                .append(decode(ENCODED[22], (byte) -ENCODED[178], (short) 52));
        // The wrapped listener gets the result before the type check, so it is notified whatever
        // the key's type.
        listener.onSuccess(key, mediaDownloadRequestInformation);
        // Only MediaDownloadItem keys can be passed to onMediaDownloadDetailsRequestSucceeded; any
        // other key is logged with its value.
        if (!(key instanceof MediaDownloadItem)) {
            ILogger logger = CoreManager.aLog();
            byte offset = (byte) (keyBase & 0x1dd);
            byte value = ENCODED[74];
            logger.e(decode(offset, value, value) + key);
        } else
            manager.listenerModel.onMediaDownloadDetailsRequestSucceeded((MediaDownloadItem) key, mediaDownloadRequestInformation);
    }

    /** Decodes and interns a string from ENCODED. */
    private static String decode(short length, byte offset, short seed) {
        // Produces length + 15 bytes: the first is 84 - seed and each later byte is the previous
        // plus the next ENCODED entry plus 1. Reading starts at ENCODED[113 - offset], so offset
        // 109 starts at entry 4. The result is interned, so equal results share one String
        // instance.
        byte[] data = ENCODED;
        int index = 112 - offset;
        int value = 84 - seed;
        byte[] chars = new byte[length + 15];
        int last = chars.length - 1;
        for (int position = 0; ; position++) {
            chars[position] = (byte) value;
            index++;
            if (position == last) {
                return new String(chars, 0).intern();
            }
            value = data[index] + value + 1;
        }
    }

    /**
     * Wrapped listener that gets both the success and the rebuilt error.
     */
    final FutureListenerModel listener;
    final MediaDownloadManagerImpl manager;
}
