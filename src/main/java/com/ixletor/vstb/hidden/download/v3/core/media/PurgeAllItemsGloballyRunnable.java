/*
 * Starts a purge of every media cache item, but only when the manager is idle: no cancel reason
 * set and no active operations. When it starts, it may first register a one-shot listener that
 * reports success on the manager's all-items-purged event. It then marks the manager as purging,
 * with one pending operation per registered download plugin, and cancels every queued download
 * task. If the manager is not idle, the caller's listener gets an error and the refusal is logged.
 * A RuntimeException goes to the listener, or to the log when there is no listener.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

class PurgeAllItemsGloballyRunnable
    extends WeakRunnable<MediaDownloadManagerImpl>
{
    private static int cursor = 0;
    private static int nextCursor = 1;
    private static final byte[] encodedStrings;
    private static int seed;
    final MediaDownloadManagerImpl manager;
    /**
     * Caller's callback; may be null, and then no completion listener is registered and failures
     * are only logged.
     */
    final FutureListener listener;
    
    static {
        encodedStrings = new byte[] { 8, 125, 48, 15, 52, -20, 3, 12, 5, -10, 7, 0, -77, 81, 6, -2, -10, 3, 6, -6, -70, 66, 12, 1, -75, 74, 12, -14, 9, 7, -82, 52, 1, -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 81, 6, -2, -10, -1, -68, 66, 12, 1, -75, 74, 12, -14, 9, 7, -82, 88, -14, -2, 10, -77, 66, 12, 7, -12, -3, 4, 22, -88, 81, -10, 14, -11, 10, 4, -4, -3, 6, -6, -70, 66, 3, 18, -10, 7, 0, -77, 28, 9, 4, -6, 0, -67, 85, -4, -78, 81, 6, -2, -10, -1, -68, 66, 12, 1, -75, 74, 12, -14, 9, 7, -82, 72, 6, 4, -12, 0, 12, 1, 14, -88, 67, 4, -1, -1, 21, -1, -13, -68, 66, -64, 51, 36, -6, 7, -10, -3, 9, -76, 38, 52, -20, 3, 12, 5, -10, 7, 0 };
        seed = 58;
    }
    
    // Rebuilds a string from the encoded byte table; the counter updates do not affect the result.
    private static String decode(final int indexSeed, final byte lengthSeed, final byte valueSeed) {
        final byte[] encodedStrings = PurgeAllItemsGloballyRunnable.encodedStrings;
        // Length, start position and first byte all come from the arguments; e.g. a lengthSeed of
        // 2 gives 60 bytes and a valueSeed of 1 gives a first byte of 66.
        final int length = 62 - lengthSeed;
        int index = indexSeed + 4;
        int value = valueSeed + 65;
        final byte[] array = new byte[length];
        final int last = length - 1;
        if (encodedStrings == null) {
            value = value + last - 1;
            PurgeAllItemsGloballyRunnable.nextCursor = (PurgeAllItemsGloballyRunnable.cursor + 33) % 128;
        }
        int position = 0;
        while (true) {
            ++index;
            array[position] = (byte)value;
            if (position == last) {
                // String(byte[], int hibyte) with hibyte 0 maps each byte to the char with the
                // same low 8 bits, so no charset is involved.
                return new String(array, 0);
            }
            ++position;
            // Each byte is the previous value plus the next table byte minus one; the int keeps
            // growing and only its low 8 bits are stored by the cast above.
            value = encodedStrings[index] + value - 1;
            PurgeAllItemsGloballyRunnable.nextCursor = (PurgeAllItemsGloballyRunnable.cursor + 33) % 128;
        }
    }
    
    /**
     * The first manager is held strongly in a field; the second goes to WeakRunnable, and safeRun
     * works on the manager passed to it.
     */
    PurgeAllItemsGloballyRunnable(final MediaDownloadManagerImpl referencedObject, final MediaDownloadManagerImpl referencedObject2, final FutureListener listener) {
        super(referencedObject2);
        this.manager = referencedObject;
        this.listener = listener;
    }
    
    @Override
    protected void safeRun(final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        try {
            // A purge starts only from a fully idle manager; either a cancel reason or a non-zero
            // count sends control to the refusal below.
            if (mediaDownloadManagerImpl.cancelReason == MediaDownloadManagerImpl.TaskCancelReason.None) {
                if (mediaDownloadManagerImpl.activeOperationCount == 0) {
                    if (this.listener != null) {
                        // Wraps the caller's listener with the manager's callbackHandler. It is
                        // registered before any state changes, so it is in place before the
                        // cancellation below can lead to the purge event.
                        final FutureListenerModel model = new FutureListenerModel<>(mediaDownloadManagerImpl.callbackHandler, new GenericFutureListener[] { this.listener });
                        mediaDownloadManagerImpl.addListener(new AllItemsPurgedListener(this, model, mediaDownloadManagerImpl));
                    }
                    // One pending operation per registered download plugin; e.g. three plugins
                    // leave the count at 3, and while it is non-zero the purge-all and
                    // purge-all-rights runnables in this document refuse to start.
                    mediaDownloadManagerImpl.activeOperationCount = MediaDownloadManagerPluginManager.getInstance().getRegisteredDownloadPlugins().size();
                    // Setting Purging also makes a second global purge fail the cancelReason check
                    // above.
                    mediaDownloadManagerImpl.cancelReason = MediaDownloadManagerImpl.TaskCancelReason.Purging;
                    mediaDownloadManagerImpl.downloadQueue.cancelAllDownloadTasks(null);
                    return;
                }
            }
            // 58 & 0x5F = 26, so reading starts at table index 31. The refusal is reported to the
            // listener, which was not added.
            if (this.listener != null) {
                // op is null because no single item is involved; the description carries the
                // current cancelReason.
                this.listener.onError(null, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription("Purge not started: " + mediaDownloadManagerImpl.cancelReason).build());
            }
            // The refusal is logged even when the listener has already been told.
            CoreManager.aLog().e(PurgeAllItemsGloballyRunnable.decode((byte)(PurgeAllItemsGloballyRunnable.seed & 0x5F), PurgeAllItemsGloballyRunnable.encodedStrings[23], PurgeAllItemsGloballyRunnable.encodedStrings[11]).intern() + mediaDownloadManagerImpl.cancelReason.toString());
        }
        catch (RuntimeException ex) {
            if (this.listener != null) {
                // The listener, if present, gets the exception attached and nothing is logged;
                // without a listener the exception text is appended to the log line.
                this.listener.onError(null, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription(PurgeAllItemsGloballyRunnable.decode((byte)(PurgeAllItemsGloballyRunnable.encodedStrings[41] + 1), PurgeAllItemsGloballyRunnable.encodedStrings[11], PurgeAllItemsGloballyRunnable.encodedStrings[8]).intern()).setException(ex).build());
            }
            else {
                final ILogger logger = CoreManager.aLog();
                final byte first = PurgeAllItemsGloballyRunnable.encodedStrings[48];
                logger.e(PurgeAllItemsGloballyRunnable.decode(first, (byte)(first & 0x22), PurgeAllItemsGloballyRunnable.encodedStrings[35]).intern() + ex);
            }
        }
    }

    /**
     * One-shot bridge from the manager's all-items-purged event to the caller's wrapped listener;
     * it is only created when a listener exists.
     */
    static class AllItemsPurgedListener extends MediaDownloadManagerListenerModel
        {
            final PurgeAllItemsGloballyRunnable outer;
            final FutureListenerModel model;
            final MediaDownloadManagerImpl manager;

            AllItemsPurgedListener(final PurgeAllItemsGloballyRunnable outer, final FutureListenerModel model, final MediaDownloadManagerImpl manager) {
                super();
                this.outer = outer;
                this.model = model;
                this.manager = manager;
            }

            @Override
            public void onAllMediaCacheItemsPurged() {
                // Reports success with a null operation and result, then unregisters, so a later
                // purge event does not notify this caller again.
                this.model.onSuccess(null, null);
                this.manager.removeListener(this);
            }
        }
}
