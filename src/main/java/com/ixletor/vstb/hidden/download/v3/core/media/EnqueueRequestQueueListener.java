/*
 * Listens on the download queue for the result of enqueuing one media request and passes that
 * result to a future listener. Both callbacks compare the reported request with the stored one
 * using equals. On a match, success passes the task's cache item as a MediaCacheItem and failure
 * passes the error info. Either way the callback then removes this listener from the manager's
 * download queue. The failure callback first logs an error line built from decode text, the stored
 * request and the error.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.download.v3.item.DownloadRequest;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListener;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListenerModel;
import com.ixletor.vstb.hidden.download.v3.IDownloadTask;

/**
 * Queue listener that reports the enqueue result of a single media download request
 * to the given listener and then unregisters itself.
 */
class EnqueueRequestQueueListener extends DownloadQueueListenerModel {
    // Encoded string data read by decode()
    private static final byte[] ENCODED = {59, 33, 119, -56, -67, -12, 2, -3, 4, 7, -15, 15, -41, -3, -4, 16, -16, 12, -5, 7,
            71, -82, 13, -12, -4, 16, -14, -1, 84, -70, -9, -3, 56, 26, -70, 5, -8, -3, 7, 1, 68, -68, -17, 16, 69, -84,
            5, 79};

    /**
     * postable and listeners go to the queue listener base model; manager is kept only to reach
     * its downloadQueue when this listener removes itself.
     */
    EnqueueRequestQueueListener(final MediaDownloadManagerImpl manager, final Postable postable, final DownloadQueueListener[] listeners, final MediaDownloadRequest request, final FutureListenerModel listener) {
        super(postable, listeners);
        this.manager = manager;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onTaskEnqueued(final DownloadRequest downloadRequest, final IDownloadTask task) {
        StringBuilder builder = new StringBuilder();
        byte seed = ENCODED[39];
        builder.append(decode(seed, (byte) (seed | 0xa), (byte) (ENCODED[39] - 1)).intern()).append(request)
                .append(decode((byte) (ENCODED[39] - 1), ENCODED[11], ENCODED[9]).intern());
        // The queue reports events for every request to each registered listener, so requests that
        // are not equal are ignored and the listener stays registered.
        if (request.equals(downloadRequest)) {
            listener.onSuccess(request, (MediaCacheItem) task.getCacheItem());
            // Removing right after notifying stops later enqueue events for an equal request from
            // completing the same future listener again.
            manager.downloadQueue.removeListener(this);
        }
    }

    @Override
    public void onTaskEnqueueFailed(final DownloadRequest downloadRequest, final ErrorInfo info) {
        ILogger logger = CoreManager.aLog();
        byte seed = ENCODED[39];
        String prefix = decode(seed, (byte) (seed | 0xa), (byte) (ENCODED[39] - 1)).intern();
        String requestText = String.valueOf(request);
        byte next = (byte) (ENCODED[39] - 1);
        // The error line is written for every failed enqueue the queue reports, including failures
        // of other requests, because it comes before the equals check.
        logger.e(prefix + requestText + decode(next, next, ENCODED[8]).intern() + info);
        if (request.equals(downloadRequest)) {
            listener.onError(request, info);
            // After an error is reported the listener is removed too, so a request ends with
            // exactly one of onSuccess or onError from this instance.
            manager.downloadQueue.removeListener(this);
        }
    }

    /** Decodes a string from ENCODED. */
    private static String decode(short seed, byte offset, byte length) {
        // Builds 23 - 2*length bytes: the first is seed*37 + 32 and each later byte is the
        // previous one minus the next ENCODED entry. For example, length 5 gives 13 characters.
        byte[] data = ENCODED;
        int value = seed * 37 + 32;
        int index = 33 - offset * 2;
        // length must be at most 11; 11 yields a 1-byte array and 12 gives a negative size, which
        // throws NegativeArraySizeException.
        byte[] chars = new byte[23 - length * 2];
        for (int position = 0; ; position++) {
            index++;
            chars[position] = (byte) value;
            if (position + 1 == chars.length) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to a
                // char from its low 8 bits, so negative bytes become chars 128 to 255.
                return new String(chars, 0);
            }
            // index is incremented at the top of each pass, so the first entry read is ENCODED[34
            // - 2*offset] and later reads go one entry further each time.
            value -= data[index];
        }
    }

    final MediaDownloadRequest request;
    final FutureListenerModel  listener;
    final MediaDownloadManagerImpl manager;
}
