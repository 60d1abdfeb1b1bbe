/*
 * Relays callbacks from the task manager's background tasks to a MediaDownloadManagerImpl held
 * only through a WeakReference. Adding and removing listeners goes to the manager's listener
 * model, and finished background operations go to the static postDownloadChange. Every method
 * first resolves the reference and does nothing when the manager has been collected, so this relay
 * never keeps the manager alive. Message text comes from encodedBytes through decodeString.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.vstb.exposed.download.v3.info.definition.DownloadChangeAction;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListener;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.hidden.download.v3.task.DownloadTaskManager.DownloadBackgroundTaskListener;

import java.lang.ref.WeakReference;

/*
    Forwards background task callbacks to the manager, which is held through a weak reference.
 */
class DownloadBackgroundTaskListenerImpl implements DownloadBackgroundTaskListener {
    /**
     * The only instance state. No strong reference to the manager is kept anywhere in this class.
     */
    private WeakReference<MediaDownloadManagerImpl> managerReference;
    private static final byte[] encodedBytes = {91, -74, 63, 105, -18, -7, -1, -6, 14, -4, 8, 72, -75, 4, -9, 0, 16, -8, 10, -12, 83, -6, -34, 1, -4, -4, 8, 72, -75, 4, -9, 0, 16, -8, 10, -12, 83, -6, 8, -83, 6, 80, -67, -10, -7, 10, 3, -2, 15, -2, 69, -76, 13, -12, 14, -5, 3, -12, 69, 8, -69, -11, 4, 3, 78, -67, -10, -7, 10, 3, -2, 15, -2, 69, -76, 13, -12, 14, -5, 3, -12, 69};
    private static int stateCounter = 0;
    private static int stateIndex = 1;
    private static int keyOffset = 227;

    DownloadBackgroundTaskListenerImpl(WeakReference mediaDownloadManagerImpl, byte marker) {
        this(mediaDownloadManagerImpl);
    }

    /**
     * The caller owns the manager; this object only observes it through the reference.
     */
    private DownloadBackgroundTaskListenerImpl(WeakReference<MediaDownloadManagerImpl> mediaDownloadManagerImpl) {
        this.managerReference = mediaDownloadManagerImpl;
    }

    @Override
    public void addListener(MediaDownloadManagerListener mediaDownloadManagerListener) {
        // get() returns null once the manager has been collected, and in that case the listener is
        // silently not registered.
        MediaDownloadManagerImpl downloadManager = this.managerReference.get();
        if (downloadManager != null) {
            StringBuilder builder = new StringBuilder();
            byte prefixKey = encodedBytes[15];
            StringBuilder message = builder.append(decodeString(prefixKey, (byte) (prefixKey | 37), (byte) (encodedBytes[16] + 1)).intern()).append(mediaDownloadManagerListener);
            byte suffixKey = (byte) -encodedBytes[55];
            message.append(decodeString(suffixKey, (byte) (suffixKey | 16), (byte) 43).intern());
            // After this, the listener receives the manager's events like any other registered
            // listener.
            downloadManager.listenerModel.addListener(mediaDownloadManagerListener);
        }
    }

    @Override
    public void removeListener(MediaDownloadManagerListener mediaDownloadManagerListener) {
        // The same rule applies here: with no live manager, the removal is a no-op.
        MediaDownloadManagerImpl downloadManager = this.managerReference.get();
        if (downloadManager != null) {
            StringBuilder builder = new StringBuilder();
            byte prefixKey = (byte) -encodedBytes[47];
            StringBuilder message = builder.append(decodeString(prefixKey, (byte) (prefixKey | 53), encodedBytes[15]).intern()).append(mediaDownloadManagerListener);
            byte suffixKey = (byte) -encodedBytes[5];
            byte indexKey = encodedBytes[15];
            message.append(decodeString(suffixKey, indexKey, (byte) (indexKey | 43)).intern());
            downloadManager.listenerModel.removeListener(mediaDownloadManagerListener);
        }
    }

    @Override
    public void notifyBackgroundOperationComplete(MediaCacheItem mediaCacheItem, DownloadChangeAction downloadChangeAction) {
        // The manager is resolved once here and passed explicitly, because postDownloadChange is
        // static.
        MediaDownloadManagerImpl downloadManager = this.managerReference.get();
        if (downloadManager != null) {
            // The cache item and action are handed over unchanged; the manager decides what the
            // action means.
            MediaDownloadManagerImpl.postDownloadChange(downloadManager, mediaCacheItem, downloadChangeAction);
        }
    }

    /**
     * The output has lengthKey + 17 bytes, and its first value is 82 - valueKey. Reading starts at
     * encodedBytes[59 - indexKey], and each next value is the previous one minus that byte plus 1.
     * For example, lengthKey 10 gives a 27-byte string.
     */
    private static String decodeString(short lengthKey, short indexKey, byte valueKey) {
        int pos = -1;
        int index = 58 - indexKey;
        byte[] data = encodedBytes;
        int length = lengthKey + 17;
        int value = 82 - valueKey;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = -value + index + 1;
            int counter = stateCounter + 5;
            stateIndex = counter % 128;
            if (counter % 2 == 0) {
            }
        }
        // pos starts at -1, so the first increment writes out[0]. The loop returns as soon as the
        // last slot is filled, so it never reads past the bytes it needs.
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            byte next = data[index];
            int counter = stateCounter + 63;
            stateIndex = counter % 128;
            if (counter % 2 == 0) {
            }
            value = -next + value + 1;
            int counter2 = stateCounter + 5;
            stateIndex = counter2 % 128;
            if (counter2 % 2 == 0) {
            }
        }
    }
}
