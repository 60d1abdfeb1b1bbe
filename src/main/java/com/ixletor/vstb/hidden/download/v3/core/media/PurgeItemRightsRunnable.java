/*
 * Purges one cached media item's stored data and license on the manager's behalf. Before any
 * removal step runs, the caller's listener is wrapped in a FutureListenerModel and registered as
 * an ItemRightsPurgedListener. The steps then run in order: the PlaybackCacheStore entry, the
 * plugin process records, and finally the license through purgeItemLicense. The listener completes
 * only when the manager reports that rights were purged for an item equal to this one. A
 * RuntimeException thrown by any step is reported to the listener directly as
 * DOWNLOAD_UNKNOWN_ERROR.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.PlaybackCacheStore;

class PurgeItemRightsRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    final MediaDownloadManagerImpl owner;
    final FutureListener listener;
    final MediaCacheItem item;

    /**
     * param1 supplies the listenerModel used to wrap the listener. param2 is the weakly held
     * manager that WeakRunnable passes to safeRun, and that manager is the one the removal steps
     * act on.
     */
    PurgeItemRightsRunnable(MediaDownloadManagerImpl param1, MediaDownloadManagerImpl param2, FutureListener param3, MediaCacheItem param4) {
        super(param2);
        this.owner = param1;
        this.listener = param3;
        this.item = param4;
    }

    @Override
    protected void safeRun(final MediaDownloadManagerImpl manager) {
        try {
            FutureListenerModel model = new FutureListenerModel<>(owner.listenerModel, new GenericFutureListener[]{listener});
            // Registering before the removal steps means a rights-purged notification raised while
            // those steps run is still seen.
            manager.addListener(new ItemRightsPurgedListener(this, model, manager));
            PlaybackCacheStore cacheStoreRunnable = new PlaybackCacheStore();
            cacheStoreRunnable.removeMediaItem(this.item);
            LibraryManager.getInstance().getPluginManager().getProcessFactory().removeMediaItemRecords(this.item);
            MediaDownloadManagerImpl.purgeItemLicense(manager, this.item);
        } catch (RuntimeException e) {
            this.listener.onError(this.item, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription(decodeString((byte) (encodedData[27] - 1), encodedData[8], (byte) (encodedData[8] + 1)).intern()).setException(e).build());
        }

    }

    private static final byte[] encodedData = {58, -26, 89, -50, 27, 8, 3, -7, -1, -68, 84, -5, -79, 80, 5, -3, -11, -2, -69, 73,
            11, -15, 8, -77, 82, -9, -2, 1, 12, -84, 66, 3, -2, -2, 20, -2, -14, -69, 65, -65, 50, 35, -7, 6, -11, 4,
            -8, -69, 37, 51, -21, 2, 11, 4, -11, 6, -1};
    private static int seed = 199;

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int lengthKey, byte indexKey, byte valueKey) {
        byte[] data = encodedData;
        int value = 70 - valueKey * 3;
        int length = lengthKey * 2 + 54;
        int index = indexKey + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value += data[index];
        }
    }

    /**
     * Bridges manager-wide notifications to the single FutureListenerModel created for one purge.
     */
    static class ItemRightsPurgedListener extends MediaDownloadManagerListenerModel
        {
            final PurgeItemRightsRunnable outer;
            final FutureListenerModel model;
            final MediaDownloadManagerImpl manager;

            ItemRightsPurgedListener(final PurgeItemRightsRunnable outer, final FutureListenerModel model, final MediaDownloadManagerImpl manager) {
                super();
                this.outer = outer;
                this.model = model;
                this.manager = manager;
            }

            @Override
            public void onMediaCacheItemRightsPurged(final MediaCacheItem mediaCacheItem) {
                // The manager broadcasts rights-purged events for every item, so events for other
                // items are ignored.
                if (mediaCacheItem.equals(this.outer.item)) {
                    this.model.onSuccess(this.outer.item, this.outer.item);
                    // Unregistering after the first match makes the wrapped listener complete at
                    // most once.
                    this.manager.removeListener(this);
                }
            }
        }
}
