/*
 * Starts a purge of all downloads on the manager passed to safeRun, but only when cancelReason is
 * None and activeOperationCount is zero. It then registers an AllItemsPurgedListener for the
 * caller's listener and sets activeOperationCount to the number of registered download plugins. It
 * marks the manager as Purging and cancels the queued tasks for the associated user. A refused
 * request is reported to the listener and logged. A RuntimeException is reported to the listener,
 * or only logged when there is no listener.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;

class PurgeAllDownloadRunnable
    extends WeakRunnable<MediaDownloadManagerImpl>
{
    private static final byte[] encodedStrings;
    private static int seed;
    private static int cursor = 0;
    private static int nextCursor = 1;
    final MediaDownloadManagerImpl manager;
    final FutureListener listener;

    static {
        encodedStrings = new byte[] { 117, 53, 116, -78, 52, -20, 3, 12, 5, -10, 7, 0, -77, 81, 6, -2, -10, 3, 6, -6, -70, 66, 12, 1, -75, 74, 12, -14, 9, 7, -82, 52, 1, -14, 9, 4, 5, -10, 6, -6, -70, 85, -4, -78, 81, 6, -2, -10, -1, -68, 66, 12, 1, -75, 74, 12, -14, 9, 7, -82, 88, -14, -2, 10, -77, 66, 12, 7, -12, -3, 4, 22, -88, 81, -10, 14, -11, 10, 4, -4, -3, 6, -6, -70, 66, 3, 18, -10, 7, 0, -77, 28, 9, 4, -6, 0, -67, 85, -4, -78, 81, 6, -2, -10, -1, -68, 66, 12, 1, -75, 74, 12, -14, 9, 7, -82, 67, 4, -1, -1, 21, -1, -13, -68, 80, -8, -69, 66, -64, 83, 4, -6, 7, -10, 5, -7, -68, 70, 20, -20, 3, 12, 5, -10, 7, 0 };
        seed = 211;
    }
    
    PurgeAllDownloadRunnable(final MediaDownloadManagerImpl referencedObject, final MediaDownloadManagerImpl referencedObject2, final FutureListener listener) {
        super(referencedObject2);
        this.manager = referencedObject;
        this.listener = listener;
    }
    
    @Override
    protected void safeRun(final MediaDownloadManagerImpl mediaDownloadManagerImpl) {
        try {
            // Both checks must pass; a manager that is still purging or has operations outstanding
            // falls through to the refusal below.
            if (mediaDownloadManagerImpl.cancelReason == MediaDownloadManagerImpl.TaskCancelReason.None) {
                PurgeAllDownloadRunnable.nextCursor = (PurgeAllDownloadRunnable.cursor + 27) % 128;
                if (mediaDownloadManagerImpl.activeOperationCount == 0) {
                    // The associated user is looked up before any state changes or listener is added.
                    String userId = LibraryManager.getInstance().getAssociation().getUser().getId();
                    if (this.listener != null) {
                        final FutureListenerModel model = new FutureListenerModel<>(mediaDownloadManagerImpl.callbackHandler, new GenericFutureListener[] { this.listener });
                        mediaDownloadManagerImpl.addListener(new AllItemsPurgedListener(this, model, mediaDownloadManagerImpl));
                    }
                    // One operation is counted per registered plugin, and a further purge is
                    // refused until this count is zero again.
                    mediaDownloadManagerImpl.activeOperationCount = MediaDownloadManagerPluginManager.getInstance().getRegisteredDownloadPlugins().size();
                    // Purging stays set, blocking new purges, until a purge-finished runnable
                    // resets cancelReason to None.
                    mediaDownloadManagerImpl.cancelReason = MediaDownloadManagerImpl.TaskCancelReason.Purging;
                    try {
                        mediaDownloadManagerImpl.downloadQueue.cancelAllDownloadTasks(userId);
                    }
                    catch (RuntimeException e) {
                        // If cancelling throws, the count and the reason are rolled back so later
                        // purges are not blocked. The exception is rethrown to the outer catch,
                        // which reports it.
                        mediaDownloadManagerImpl.activeOperationCount = 0;
                        mediaDownloadManagerImpl.cancelReason = MediaDownloadManagerImpl.TaskCancelReason.None;
                        throw e;
                    }
                    // Success is not reported here; AllItemsPurgedListener reports it when the
                    // manager signals that all items are purged.
                    return;
                }
            }
            // The request was refused; no listener was added and the error is reported to it.
            if (this.listener != null) {
                this.listener.onError(null, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription("Purge not started: " + mediaDownloadManagerImpl.cancelReason).build());
            }
            // The refusal is logged whether or not a listener exists, with the current
            // cancelReason appended.
            CoreManager.aLog().e(PurgeAllDownloadRunnable.decode(PurgeAllDownloadRunnable.encodedStrings[11], PurgeAllDownloadRunnable.encodedStrings[138], PurgeAllDownloadRunnable.encodedStrings[11]).intern() + mediaDownloadManagerImpl.cancelReason.toString());
        }
        catch (RuntimeException ex) {
            // Any RuntimeException from the steps above, the rethrown one included, ends up here.
            // With a listener it is reported with the exception attached; otherwise it is only
            // logged.
            if (this.listener != null) {
                this.listener.onError(null, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription(PurgeAllDownloadRunnable.decode(PurgeAllDownloadRunnable.encodedStrings[8], PurgeAllDownloadRunnable.encodedStrings[11], PurgeAllDownloadRunnable.encodedStrings[8]).intern()).setException(ex).build());
            }
            else {
                final ILogger logger = CoreManager.aLog();
                final byte first = PurgeAllDownloadRunnable.encodedStrings[35];
                final byte second = (byte)(first | 0x19);
                logger.e(PurgeAllDownloadRunnable.decode(first, second, (byte)(second + 4)).intern() + ex);
            }
        }
    }
    
    // Rebuilds a string from the encoded byte table; the counter updates do not affect the result.
    private static String decode(final int valueSeed, final int indexSeed, final int lengthSeed) {
        final byte[] encodedStrings = PurgeAllDownloadRunnable.encodedStrings;
        int index = 90 - indexSeed * 3;
        int value = valueSeed + 65;
        final int length = 61 - lengthSeed;
        final byte[] array = new byte[length];
        final int last = length - 1;
        if (encodedStrings == null) {
            final int step = PurgeAllDownloadRunnable.cursor + 73;
            PurgeAllDownloadRunnable.nextCursor = step % 128;
            value = value + last - 1;
            if (step % 2 != 0) {
                PurgeAllDownloadRunnable.cursor = (PurgeAllDownloadRunnable.nextCursor + 67) % 128;
            }
        }
        int position = 0;
        while (true) {
            ++index;
            array[position] = (byte)value;
            if (position == last) {
                return new String(array, 0);
            }
            ++position;
            final byte b = encodedStrings[index];
            PurgeAllDownloadRunnable.nextCursor = (PurgeAllDownloadRunnable.cursor + 7) % 128;
            value = b + value - 1;
            PurgeAllDownloadRunnable.cursor = (PurgeAllDownloadRunnable.nextCursor + 67) % 128;
        }
    }

    /*package*/ static class AllItemsPurgedListener extends MediaDownloadManagerListenerModel {
    //Reference - PurgeAllDownloadRunnable, FutureListenerModel, MediaDownloadManagerImpl

        AllItemsPurgedListener(PurgeAllDownloadRunnable _outerRef, FutureListenerModel listenerModel, MediaDownloadManagerImpl manager) {
            outer = _outerRef;
            this.listenerModel = listenerModel;
            this.manager = manager;
        }

        /**
         * Reports success with null for both values, since no single item is involved. It then
         * unregisters so a later purge does not reach this listener again.
         */
        @Override
        public void onAllMediaCacheItemsPurged() {
            listenerModel.onSuccess(null, null);
            manager.removeListener(this);
        }

        final PurgeAllDownloadRunnable outer;

        final FutureListenerModel listenerModel;

        final MediaDownloadManagerImpl manager;
    }
}
