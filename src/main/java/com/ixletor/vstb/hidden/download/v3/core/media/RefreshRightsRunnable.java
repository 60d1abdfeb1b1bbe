/*
 * Refreshes the rights of one cached item by asking the manager for download authentication. The
 * request is made only when the library association is not in Offline mode. In Offline mode the
 * listener fails at once with LIBRARY_INVALID_ASSOCIATION, and no request is sent.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.Mode;

class RefreshRightsRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    final MediaDownloadManagerImpl manager;
    final FutureListener listener;
    final MediaCacheItem item;

    /**
     * The manager field is kept as given. safeRun uses the weakly held referent, which
     * WeakRunnable passes in, and that parameter shadows the field.
     */
    RefreshRightsRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl referent, FutureListener listener, MediaCacheItem item) {
        super(referent);
        this.manager = manager;
        this.listener = listener;
        this.item = item;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl manager) {
        if (LibraryManager.getInstance().getAssociation().getMode() == Mode.Offline) {
            VSTBErrorInfo info = new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_ASSOCIATION).setErrorDescription(decodeString().intern()).build();
            this.listener.onError(this.item, info);
        } else {
            // The listener is passed through unchanged, so completing it is the job of
            // requestDownloadAuthentication.
            MediaDownloadManagerImpl.requestDownloadAuthentication(manager, this.item, this.listener);
        }

    }

    private static final byte[] encodedData = {81, 99, 78, -57, 11, 2, 68, -83, 12, -13, -5, 15, -15, -2, 83, -84, 10, -8, -7, 8,
            7, 67, -67, -4, 68, -68, 1, -12, -1, 6, 0, 67, -88, 14, 2, -10, 77, -85, 11, 2, 68, -77, 2, 6, -17, 16, -18,
            -8, 88, -78, 11, -14, 12, -7, 1, -14, 81, -74, -11, 82, -66, -19, -1, 3, 11, -7, 7, -20, 14, 0, 67, -80, 0,
            1, 2, -6, 8, 54};
    private static int seed = 114;

    // Decodes an obfuscated string from encodedData.
    private static String decodeString() {
        byte key = encodedData[30];
        int value = 116 - key * 4;
        int length = key * 3 + 75;
        int index = 3 - key * 3;
        byte[] data = encodedData;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            value = -data[index] + value - 1;
            pos++;
        }
    }
}
