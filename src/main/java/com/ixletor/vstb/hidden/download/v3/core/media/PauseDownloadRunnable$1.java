package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListener;
import com.ixletor.vstb.hidden.download.v3.DownloadQueueListenerModel;
import com.ixletor.vstb.hidden.download.v3.IDownloadTask;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

/**
 * Completes one pause request for parent.cacheItem. It fires listenerModel at most once and then
 * removes itself from the download queue, so later events for the same item do not complete the
 * future again.
 */
class PauseDownloadRunnable$1 extends DownloadQueueListenerModel {
    private static final byte[] encodedBytes = {37, 108, -121, 72, -80, 2, 22, -16, 18, 72, -64, -2, 10, -10, 10, 5, 4, 71, -65,
            -2, -7, 6, 18, -16, 20, -2, -67, 8, -5, 0, 10, 4, 71, -65, -2, -7, 6, 18, -16, 20, -2, -79, 16, -9, -1, 19,
            -11, 2, 18, 4, 71, -64, -9, 5, 0, 7, 10, -12, 18, 4, 71, -70, -2, 81, -80, 2, 22, -16, 18, 46, 29, -67, 8,
            -5, 0, 10, 4, 71, -65, -14, 19, 72, -81, 8, 56, 29, -80, 2, 22, -16, 18, 72, -64, -2, 10, -10, 10, 5, 4, 71,
            -81, 8, 56, 29, -14, -17, 5, 17, 72, -38, -40, 18, -5, 80};
    private static int keySeed = 111;

    final PauseDownloadRunnable parent;
    final FutureListenerModel listenerModel;
    final MediaDownloadManagerImpl manager;

     PauseDownloadRunnable$1(final PauseDownloadRunnable parent, final Postable postable, final DownloadQueueListener[] array, final FutureListenerModel downloadFutureListenerModel, final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        super(postable, array);
        this.parent = parent;
        this.listenerModel = downloadFutureListenerModel;
        this.manager = mediaDownloadManagerImpl;
    }

    @Override
    public void onTaskDesiredStateChanged(final IDownloadTask task, final CachedState cachedState) {
        final StringBuilder sb = new StringBuilder();
        final byte b = encodedBytes[29];
        sb.append(decodeString((byte)b, (byte)b, (byte)b)).append(parent.cacheItem).append(decodeString((byte)encodedBytes[8], (byte)(0 - encodedBytes[44]), (byte)encodedBytes[27])).append(cachedState.name());
        // Only events for parent.cacheItem count. Events for any other task go to case 1 and are
        // ignored, and the listener stays registered.
        switch (task.getCacheItem().equals(parent.cacheItem) ? 0 : 1) {
            default: {
                // Only a desired state of Paused completes the request. Any other state leaves the
                // listener waiting.
                if (cachedState == CachedState.Paused) {
                    final StringBuilder sb2 = new StringBuilder();
                    final byte b2 = encodedBytes[29];
                    sb2.append(decodeString((byte)b2, (byte)b2, (byte)b2)).append(parent.cacheItem).append(decodeString((byte)(0x1F4 & keySeed), (byte)(0 - encodedBytes[44]), (byte)(0 - encodedBytes[57])));
                    // The cache item is passed as both the result and the value of the future.
                    listenerModel.onSuccess(parent.cacheItem, parent.cacheItem);
                    manager.downloadQueue.removeListener(this);
                    break;
                }
                break;
            }
            case 1: {
                break;
            }
        }
    }

    @Override
    public void onTaskPaused(final IDownloadTask task) {
        // This completes the same future as the desired-state path. Whichever of the two matches
        // first removes the listener, so the other path does not fire for this registration.
        if (task.getCacheItem().equals(parent.cacheItem)) {
            final CachedState cachedState = ((DownloadTask)task).getCachedState();
            final StringBuilder sb = new StringBuilder();
            final byte b = encodedBytes[29];
            sb.append(decodeString((byte)b, (byte)b, (byte)b)).append(parent.cacheItem).append(decodeString((byte)63, (byte)(0 - encodedBytes[44]), (byte)encodedBytes[24])).append(cachedState);
            listenerModel.onSuccess(parent.cacheItem, parent.cacheItem);
            manager.downloadQueue.removeListener(this);
        }
    }

    @Override
    public void onTaskFailed(final IDownloadTask task, final VSTBErrorInfo vstbErrorInfo) {
        // Failures of every task are logged. Only a failure of parent.cacheItem completes the
        // future with an error and detaches the listener.
        CoreManager.aLog().e(decodeString((byte)encodedBytes[29], (byte)encodedBytes[29], (byte)encodedBytes[29]) + parent.cacheItem + decodeString((byte)(0xB1 & keySeed), (byte)(0 - encodedBytes[44]), (byte)encodedBytes[15]) + vstbErrorInfo);
        if (task.getCacheItem().equals(parent.cacheItem)) {
            CoreManager.aLog().e(decodeString((byte)encodedBytes[29], (byte)encodedBytes[29], (byte)encodedBytes[29]) + parent.cacheItem + decodeString((byte)(0x1DE & keySeed), (byte)(0 - encodedBytes[44]), (byte)encodedBytes[15]));
            listenerModel.onError(parent.cacheItem, vstbErrorInfo);
            manager.downloadQueue.removeListener(this);
        }
    }

    /**
     * Builds a string of n + 11 chars. The first char is 0x50 - 48 * b2, and reading starts at
     * encodedBytes[0x68 - b]. Each next char is the previous one minus the byte read, plus 3.
     */
    private static String decodeString(final byte b, final byte b2, final int n) {
        int value = 0x50 - b2 * 48;
        int index = 0x68 - b;
        final int length = n + 11;
        final byte[] encodedBytes = PauseDownloadRunnable$1.encodedBytes;
        final byte[] array = new byte[length];
        final int last = length - 1;
        int position;
        if (encodedBytes == null) {
            position = -1;
            ++index;
            value = -value + last + 3;
        }
        else {
            position = -1;
        }
        while (true) {
            ++position;
            array[position] = (byte)value;
            if (position == last) {
                // The high byte is 0, so each char is the low byte in the range 0..255. The result
                // is interned.
                return new String(array, 0).intern();
            }
            final byte delta = encodedBytes[index];
            ++index;
            value = -delta + value + 3;
        }
    }
}
