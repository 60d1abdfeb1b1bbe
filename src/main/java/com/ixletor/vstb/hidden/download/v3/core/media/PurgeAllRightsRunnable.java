package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;
import com.ixletor.vstb.PlaybackCacheStore;

import java.util.List;

/**
 * Purges the licenses of every registered download plugin and clears the local playback cache
 * store.
 */
class PurgeAllRightsRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    final MediaDownloadManagerImpl owner;
    final FutureListener listener;

    PurgeAllRightsRunnable(MediaDownloadManagerImpl param1, MediaDownloadManagerImpl param2, FutureListener param3) {
        super(param2);
        this.owner = param1;
        this.listener = param3;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl manager) {
        // A non-zero count means a purge is still in flight, so a second one is refused, logged and
        // reported to the listener.
        if (manager.activeOperationCount == 0) {
            // The listener is optional. Without it, no completion callback is registered.
            if (this.listener != null) {
                FutureListenerModel model = new FutureListenerModel<>(manager.listenerModel, new GenericFutureListener[]{this.listener});
                manager.addListener(new PurgeAllRightsRunnable$1(this, model, manager));
            }
            List<MediaDownloadPluginInterface> plugins = MediaDownloadManagerPluginManager.getInstance().getRegisteredDownloadPlugins();
            // The count is set to the number of plugins before any plugin is called, so callbacks
            // that arrive during the loop see the full count. With no plugins it stays 0 and no
            // plugin callback follows.
            manager.activeOperationCount = plugins.size();
            for (MediaDownloadPluginInterface plugin : plugins) {
                plugin.purgeAllCachedItemLicenses(new PurgeAllRightsRunnable$2(this, manager, plugin));
            }
            // The local store is cleared right away, without waiting for the plugin callbacks.
            PlaybackCacheStore store = new PlaybackCacheStore();
            store.removeAllMediaItems();
        } else {
            if (this.listener != null) {
                this.listener.onError(null, ((VSTBErrorInfo.Builder) new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription("Purge not started: " + manager.activeOperationCount)).build());
            }
            byte key = encodedData[14];
            CoreManager.aLog().e(decodeString(key, key, key).intern());
        }
    }

    private static final byte[] encodedData = {86, -93, -6, -32, 32, 15, 2, 3, 7, -82, 82, 7, -1, -9, 0, -67, 67, 13, 2, -74,
            75, 13, -13, 10, 8, -81, 15, -11, 82, -2, 11, -12, 4, 7, 7, -81, 68, 21, 0, 8};
    private static int seed = 58;

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int lengthKey, short valueKey, short indexKey) {
        int length = lengthKey * 4 + 37;
        int index = 3 - indexKey * 2;
        int value = 67 - valueKey * 3;
        byte[] data = encodedData;
        // The length must be at least 1, because out[0] is written before the end check.
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = -1;
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index++;
            value = data[index] + value - 2;
        }
    }
}
