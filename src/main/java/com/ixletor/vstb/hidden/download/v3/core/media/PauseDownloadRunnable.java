package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListener;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

/**
 * Pauses the download task for cacheItem. If a listener is given, it reports the outcome through
 * that listener.
 */
class PauseDownloadRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    private static final byte[] encodedBytes = {125, 105, 31, -107, -29, -10, -5, 5, -1, 66, -86, 3, 77, -82, 13, -22, 0, 12, 67,
            -70, -13, -10, 7, 0, -5, 12, -5, 66, -68, -5, 0, 0, -22, 0, 12, 67, -86, 10, 1, 67, -84, 11, -14, -6, 14,
            -16, -3, 82, -75, -13, 13, -10, 75, -70, -13, 8, -16, 3, 69, -79, 82, -71, -21, 13, -12, -3, -72, 3, -10,
            -5, 5, -1, 66, -70, -19, 14, 67, -86, 3, 77, -75, -13, 13, -10, 75, -80, -3, -7, 82, -71, -21, 13, -12, -3,
            9, -7, 5, -85, -3, 17, -21, 13, -67, -3, -15, -5, -4, 13, -1, 54, 10, -75, -13, 82, -75, -12, 81, -67, -13,
            -8, 11, 2, -5, -23, 87, -75, -7, 76, -19, -22, 0, 12, 67, -43, -45, 13, -10, 75};
    private static int offsetSeed = 52;
    private static int cursor = 0;
    private static int step = 1;

    final MediaDownloadManagerImpl owner;
    final MediaCacheItem cacheItem;
    final FutureListener listener;

    PauseDownloadRunnable(MediaDownloadManagerImpl mediaDownloadManagerImpl, MediaDownloadManagerImpl mediaDownloadManagerImpl2, MediaCacheItem mediaCacheItem, FutureListener futureListener) {
        super(mediaDownloadManagerImpl2);
        this.owner = mediaDownloadManagerImpl;
        this.cacheItem = mediaCacheItem;
        this.listener = futureListener;
    }

    @Override // com.ixletor.core.config.exposed.WeakRunnable
    protected void safeRun(final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        final DownloadTask access$8000 = MediaDownloadManagerImpl.findQueuedTask(mediaDownloadManagerImpl, this.cacheItem);
        // There is no task for this item, so no queue event will ever arrive. The failure is
        // handed straight to access$7700 together with the listener.
        if (access$8000 == null) {
            CoreManager.aLog().e(decodeString((byte)encodedBytes[7], (byte)encodedBytes[16], (byte)(encodedBytes[16] | 0x18)) + this.cacheItem + decodeString((byte)(offsetSeed >>> 1), (byte)((offsetSeed >>> 1) | 0x24), (byte)encodedBytes[16]));
            MediaDownloadManagerImpl.notifyMediaNotFound(this.cacheItem, this.listener, decodeString((byte)(offsetSeed + 5), (byte)(offsetSeed | 0x48), (byte)(0 - encodedBytes[74])));
        }
        else if (access$8000.getCachedState() == CachedState.Paused) {
            final StringBuilder append = new StringBuilder().append(decodeString((byte)encodedBytes[7], (byte)encodedBytes[16], (byte)(encodedBytes[16] | 0x18))).append(this.cacheItem);
            final byte b = (byte)(0 - encodedBytes[62]);
            append.append(decodeString(b, (byte)(b + 5), (byte)encodedBytes[16])).append(CachedState.Paused).append(decodeString((byte)encodedBytes[16], (byte)encodedBytes[2], (byte)encodedBytes[16]));
        }
        else {
            // The listener is attached before pauseDownloadTask so that a pause or failure event
            // raised during that call is not missed.
            if (this.listener != null) {
                // Wraps the caller's listener under the manager's listenerModel. The queue
                // listener is posted through that model's callback handler.
                final FutureListenerModel model = new FutureListenerModel(mediaDownloadManagerImpl.listenerModel, new GenericFutureListener[] { this.listener });
                mediaDownloadManagerImpl.downloadQueue.addListener(new PauseDownloadRunnable$1(this, mediaDownloadManagerImpl.listenerModel.getCallbackHandler(), new DownloadQueueListener[0], model, mediaDownloadManagerImpl));
                final int n2 = PauseDownloadRunnable.step + 43;
                PauseDownloadRunnable.cursor = n2 % 128;
                if (n2 % 2 != 0) {}
            }
            mediaDownloadManagerImpl.downloadQueue.pauseDownloadTask(access$8000);
        }
    }

    /**
     * Builds a string of b + 6 chars. The first char is 32 + 2 * b3, and reading starts at
     * encodedBytes[128 - b2]. Each next char is the previous one minus the byte read, minus 2.
     */
    private static String decodeString(final byte b, final byte b2, final byte b3) {
        int index = 128 - b2;
        int value = 32 + b3 * 2;
        final byte[] encodedBytes = PauseDownloadRunnable.encodedBytes;
        final int length = b + 6;
        final byte[] result = new byte[length];
        int position = 0;
        int delta = 0;
        boolean pending;
        if (encodedBytes == null) {
            final int n = PauseDownloadRunnable.step + 9;
            PauseDownloadRunnable.cursor = n % 128;
            delta = length;
            pending = true;
        }
        else {
            pending = false;
        }
        while (true) {
            if (pending) {
                ++index;
                value = -delta + value - 2;
                final int n = PauseDownloadRunnable.cursor + 103;
                PauseDownloadRunnable.step = n % 128;
            }
            result[position] = (byte)value;
            if (++position == length) {
                return new String(result, 0).intern();
            }
            delta = encodedBytes[index];
            pending = true;
        }
    }
}
