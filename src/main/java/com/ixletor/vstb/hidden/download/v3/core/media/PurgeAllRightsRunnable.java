/*
 * Purges the licenses of all cached items in every registered download plugin, then clears the
 * local PlaybackCacheStore. It runs only when the manager has no active operations. It sets the
 * count to the number of plugins and hands each plugin its own PluginLicensePurgeListener. Each
 * plugin result, success or error, is posted to the manager's serialThreadPool and ends in
 * MediaDownloadManagerImpl.onItemRightsPurgeFinished. The caller's listener is completed by
 * AllRightsPurgedListener when the manager raises its all-rights-purged event. If operations are
 * still pending, the request is refused with an error to the listener and a log line.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;
import com.ixletor.vstb.PlaybackCacheStore;

import java.util.List;

class PurgeAllRightsRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    final MediaDownloadManagerImpl owner;
    final FutureListener listener;

    /**
     * The first manager is kept strongly as owner; the second goes to WeakRunnable, and safeRun
     * works on the manager it is given.
     */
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
            if (this.listener != null) {
                // Registered before any plugin is started, so a plugin that finishes at once
                // cannot lead to the completion event before the listener exists.
                FutureListenerModel model = new FutureListenerModel<>(manager.listenerModel, new GenericFutureListener[]{this.listener});
                manager.addListener(new AllRightsPurgedListener(this, model, manager));
            }
            List<MediaDownloadPluginInterface> plugins = MediaDownloadManagerPluginManager.getInstance().getRegisteredDownloadPlugins();
            // The count is written before the loop starts any plugin, so it is complete before the
            // first result is posted. With no plugins it stays 0 and no plugin callback is
            // created.
            manager.activeOperationCount = plugins.size();
            for (MediaDownloadPluginInterface plugin : plugins) {
                // Each plugin gets its own listener carrying that plugin, which is named in the
                // warning if the purge fails.
                plugin.purgeAllCachedItemLicenses(new PluginLicensePurgeListener(this, manager, plugin));
            }
            // The store is cleared right after the purge requests are issued, without waiting for
            // any plugin to report.
            PlaybackCacheStore store = new PlaybackCacheStore();
            store.removeAllMediaItems();
        } else {
            if (this.listener != null) {
                // The description carries the count; e.g. a count of 2 gives "Purge not started:
                // 2".
                this.listener.onError(null, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription("Purge not started: " + manager.activeOperationCount).build());
            }
            byte key = encodedData[14];
            // Logged in addition to the listener error; all three decoder keys are the same table
            // byte.
            CoreManager.aLog().e(decodeString(key, key, key).intern());
        }
    }

    private static final byte[] encodedData = {86, -93, -6, -32, 32, 15, 2, 3, 7, -82, 82, 7, -1, -9, 0, -67, 67, 13, 2, -74,
            75, 13, -13, 10, 8, -81, 15, -11, 82, -2, 11, -12, 4, 7, 7, -81, 68, 21, 0, 8};
    private static int seed = 58;

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(int lengthKey, short valueKey, short indexKey) {
        // lengthKey sets the size, indexKey the start position and valueKey the first byte; e.g.
        // keys of 1 give 41 bytes, a start index of 1 and a first byte of 64.
        int length = lengthKey * 4 + 37;
        int index = 3 - indexKey * 2;
        int value = 67 - valueKey * 3;
        byte[] data = encodedData;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = -1;
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            // The index moves before each read, so the first read is at the start index plus one.
            // Each byte is the previous value plus that table byte minus two, truncated to 8 bits
            // when stored.
            index++;
            value = data[index] + value - 2;
        }
    }

    /**
     * One-shot bridge from the manager's all-rights-purged event to the caller's wrapped listener.
     */
    static class AllRightsPurgedListener extends MediaDownloadManagerListenerModel {
        final PurgeAllRightsRunnable parent;
        final FutureListenerModel model;
        final MediaDownloadManagerImpl manager;

        AllRightsPurgedListener(PurgeAllRightsRunnable parent, FutureListenerModel model, MediaDownloadManagerImpl manager) {
            this.parent = parent;
            this.model = model;
            this.manager = manager;
        }

        @Override
        public void onAllMediaCacheItemRightsPurged() {
            // Success with null operation and result, then unregistering, so later events do not
            // notify this caller again.
            this.model.onSuccess((Object) null, null);
            this.manager.removeListener(this);
        }
    }

    /**
     * Per-plugin callback for the license purge; both outcomes hand off to the manager's serial
     * pool.
     */
    static class PluginLicensePurgeListener implements GenericFutureListener<Void, PluginDownloaderErrorInfo> {
        final PurgeAllRightsRunnable parent;
        final MediaDownloadManagerImpl manager;
        final MediaDownloadPluginInterface plugin;

        PluginLicensePurgeListener(PurgeAllRightsRunnable parent, MediaDownloadManagerImpl manager, MediaDownloadPluginInterface plugin) {
            this.parent = parent;
            this.manager = manager;
            this.plugin = plugin;
        }

        @Override
        public void onSuccess(Object op, Void t) {
            // Posts instead of calling directly, so the finish step runs on the manager's
            // serialThreadPool.
            this.manager.serialThreadPool.post(new SuccessFollowUp(this));
        }

        @Override
        public void onError(Object op, PluginDownloaderErrorInfo error) {
            byte key = encodedData[42];
            // Inside this nested class these names resolve to its own encodedData and
            // decodeString, not the outer ones; the warning names the plugin and the error.
            CoreManager.aLog().w(decodeString(encodedData[24], encodedData[31], encodedData[24]).intern() + String.valueOf(plugin) + decodeString(key, (byte) (key | 0x28), encodedData[42]).intern() + error);
            // A failed plugin leads to the same finish call as a successful one, so it still
            // counts as done for the manager.
            this.manager.serialThreadPool.post(new ErrorFollowUp(this));
        }

        private static final byte[] encodedData = {20, 28, 21, -44, 12, 19, -2, -3, 7, -5, -43, -24, 50, 30, 11, -12, 4, 7, -76,
                72, -3, 10, 5, -5, 1, -66, 86, -3, -77, 82, 4, -1, 3, -9, 15, -4, 15, -87, 82, 7, -1, -9, 0, -41, -24, 70,
                19, -14, -67, 86, -3, -77};
        private static int seed = 183;

        // Decodes an obfuscated string from encodedData.
        private static String decodeString(int lengthKey, int indexKey, int valueKey) {
            byte[] data = encodedData;
            int index = indexKey + 4;
            // e.g. lengthKey 1 gives 42 bytes and valueKey 1 a first byte of 87; the first table
            // read is at indexKey + 5, because the index moves before each read.
            int length = lengthKey * 34 + 8;
            int value = valueKey * 55 + 32;
            byte[] out = new byte[length];
            int pos = 0;
            while (true) {
                out[pos] = (byte) value;
                if (pos + 1 == length) {
                    return new String(out, 0);
                }
                pos++;
                index++;
                value = data[index] + value - 2;
            }
        }

        static class SuccessFollowUp implements Runnable {
            final PluginLicensePurgeListener parent;

            SuccessFollowUp(PluginLicensePurgeListener parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                MediaDownloadManagerImpl.onItemRightsPurgeFinished(this.parent.manager);
            }
        }

        /**
         * Makes the same call as SuccessFollowUp; the two classes differ only in which outcome
         * posted them.
         */
        static class ErrorFollowUp implements Runnable {
            final PluginLicensePurgeListener parent;

            ErrorFollowUp(PluginLicensePurgeListener parent) {
                this.parent = parent;
            }

            @Override
            public void run() {
                MediaDownloadManagerImpl.onItemRightsPurgeFinished(this.parent.manager);
            }
        }
    }
}
