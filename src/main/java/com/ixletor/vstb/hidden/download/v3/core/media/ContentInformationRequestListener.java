/*
 * Turns the result of a media authentication request for one download item into the next step. An
 * error is reported to the future listener as MEDIA_AUTHORIZATION_FAILED. A token whose container
 * description is compatible with the item's descriptor is handed to the manager's
 * information-request queue together with the item and listener. A missing or incompatible token
 * is logged and reported as media not found. The three fields are set in the constructor and read
 * only in onComplete, and every message text is rebuilt from ENCODED by decode.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

/**
 * Each instance serves one item and one listener, so a new instance is needed for every
 * authentication request.
 */
class ContentInformationRequestListener implements ProcessResponseListener<MediaAuthenticationRequestProcessResponse> {
    // Encoded string data read by decode()
    private static final byte[] ENCODED = {2, -22, 119, 42, -24, 1, -5, 8, 65, -33, -52, 1, 12, 3, -9, -6, 11, 6, 2, -19, 11,
            -6, 1, 78, -50, -19, -12, -4, 16, -14, -1, 84, -67, -12, -6, 9, 8, 68, -78, -1, -5, 84, -70, -3, -5, 10, 68,
            -83, -2, 5, 0, 1, -3, -2, 15, 1, 68, -70, -9, -3, 5, 12, -19, 69, -53, -14, 5, -24, 1, -5, 8, 29, -43, -8,
            9, 2, -3, 14, -3, 23, -20, -13, 13, -6, 2, -13, 82, -44, -29, 6, -2, -9, -5, 14, 43, 26, -51, -18, -17, 17,
            -13, 82, -70, 5, -8, -3, 7, 1, 68, -84, 5, 79, -82, 13, -15, -1, 3, 4, 78, -82, 13, -12, -4, 16, -14, -1,
            15, 1, 68, -67, -12, 1, -6, 15, -9, -6, 84, -84, -5, 9, 11, -24, 1, -5, 8, 65, -33, -52, 1, 12, 3, -9, -6,
            11, 6, 2, -19, 11, -6, 1, 78, -38, -27, -8, -3, 7, 1};

    ContentInformationRequestListener(final MediaDownloadManagerImpl manager, final FutureListener listener, final MediaDownloadItem item) {
        this.manager = manager;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onComplete(final MediaAuthenticationRequestProcessResponse response) {
        final ErrorInfo errorInfo = response.getError();
        // A non-null error is handled before the token is looked at. The original error is
        // attached as the internal error, so the caller keeps the underlying cause.
        if (errorInfo != null) {
            // The length, start and offset given to decode all come from one table byte, so
            // changing ENCODED changes every text this class produces.
            byte seed = ENCODED[50];
            listener.onError(item, new VSTBErrorInfo.Builder(VSTBErrorCode.MEDIA_AUTHORIZATION_FAILED).setErrorDescription(decode(seed, seed, (short) (seed | 0x88)).intern()).setInternalError(errorInfo).build());
        } else {
            final MediaAuthenticationObject mediaAuthenticationToken = response.getMediaAuthenticationToken();
            // The null check must come first because getMediaContainerDescription is called on the
            // token. A missing token and an incompatible container both fall through to the same
            // not-found path.
            if (mediaAuthenticationToken != null && mediaAuthenticationToken.getMediaContainerDescription().isCompatible(item.getMediaContainerDescriptor())) {
                // The authentication token travels with the item and listener into the queued
                // information request.
                MediaDownloadManagerImpl.queueInformationRequest(manager, item, response.getMediaAuthenticationToken(), listener);
            } else {
                ILogger logger = CoreManager.aLog();
                byte seed = ENCODED[50];
                // The log message and the not-found description come from different lengths and
                // offsets, so they are two separate texts.
                logger.e(decode(48, seed, (short) (seed | 0x3e)).intern());
                MediaDownloadManagerImpl.notifyMediaNotFound(item, listener, decode(37, ENCODED[50], (short) ENCODED[30]).intern());
            }
        }
    }

    /** Decodes a string from ENCODED. */
    private static String decode(int length, short start, int offset) {
        // The result has length + 27 bytes and its first value is 77 - 2 * start. Each following
        // value subtracts one table byte, starting at ENCODED[offset + 5]. For example, length 37
        // gives a 64-byte string. The String(byte[], int) constructor with 0 maps each byte to the
        // char with a zero high byte.
        byte[] data = ENCODED;
        int index = offset + 4;
        int value = 77 - start * 2;
        byte[] chars = new byte[length + 27];
        int last = chars.length - 1;
        // The index is advanced before each write, so byte ENCODED[offset + 5 + k] produces char k
        // + 1. If offset + length + 27 runs past the table, this throws
        // ArrayIndexOutOfBoundsException.
        for (int position = 0; ; position++) {
            index++;
            chars[position] = (byte) value;
            if (position == last) {
                return new String(chars, 0);
            }
            value -= data[index];
        }
    }

    /**
     * These are package-private finals assigned once in the constructor. They let onComplete reach
     * the manager, the caller's listener and the item.
     */
    final FutureListener listener;
    final MediaDownloadManagerImpl manager;
    final MediaDownloadItem item;
}
