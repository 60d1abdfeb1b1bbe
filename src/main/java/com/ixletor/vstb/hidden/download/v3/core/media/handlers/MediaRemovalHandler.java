/*
 * Removes cached media items in queued batches, one task and one item at a time, with each step
 * posted to a Postable. EnqueueRemovalRunnable queues a task and starts it when nothing runs;
 * processNext then takes one item, stops its playback in the Associated state, and removeItem
 * deletes it through its download plugin or from disk and updates the cache store. Each outcome
 * goes to removedItems or failures, and a ProcessNextRunnable is posted for the next item. When no
 * items remain, the listener gets both lists, the task leaves taskQueue and StartNextTaskRunnable
 * starts the next task.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.handlers;

import android.util.Pair;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.BoundServiceConnection;
import com.ixletor.vstb.InstanceCache;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackCacheItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaDownloadManagerPluginManager;
import com.ixletor.vstb.hidden.player.v4.PlaybackManager;
import com.ixletor.vstb.plugin.core.download.CacheItemPluginInterface;
import com.ixletor.vstb.plugin.error.PluginDownloaderErrorInfo;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MediaRemovalHandler {
    /**
     * Byte table read by decodeString; EnqueueRemovalRunnable and StartNextTaskRunnable also index
     * into it through the class name to build their arguments.
     */
    static final byte[] stringTable = {23, -14, -126, -123, -19, -16, -1, 10, -6, 6, 70, -86, 4, 79, -71, -10, -4, 81, -79, 8, -20, 3, 83, -83, 12, -9, -3, -8, 20, -12, 75, -53, -14, -19, 7, 74, -27, 25, -31, -14, -1, -2, -6, 83, -51, -20, -9, -3, -8, 16, 68, -74, -12, 14, -9, 76, 2, -2, 17, 33, -45, -30, 6, -17, 16, -18, -8, 88, -74, -11, 82, -79, -2, -6, 83, -83, -4, 6, -1, 4, -6, 6, -69, -18, 15, 68, -85, 4, 78, -70, -20, 20, -3, -12, -5, 10, -7, 0, 77, -35, 17, -1, -3, -15, -1, 12, -16, 8, -1, -14, 88, -83, 12, -9, -3, -8, 16, 0, 67, -69, -18, 15, 68, -85, 4, 78, -79, -2, -6, 83, -76, -4, -2, -9, 13, -6, 6, 70, -77, -4, 11, 1, -20, 10, -7, 0, 77, -80, 0, 77, -69, -6, -11, 7, -31, -3, -6, 2, 0, 67, -68, -13, 0, -7, 14, -10, -7, 83, -74, -11, 82, -67, -4, -5, -6, 6, 70, -83, 12, -9, -3, -8, 16, 0, -20, -9, -3, -8, 16, 68, -85, 11, 2, 68, -69, -12, -9, 8, 1, -4, 13, -4, -2, 0, 67, -71, -4, -4, 6, 68, -66, -19, 82, -79, -2, 78, -86, 1, 13, -14, 81, -79, 8, -1, 0, 67, -74, -12, 69, 13, -74, -12, 14, -9, 47, -52, -1, 14, -9, -4, -5, 10, -6, 6, 70, -85, 4, 78, -83, 12, -9, -3, -8, 16, 68, -74, -12, 14, -9, 50, 25, -44, 78, -79, -2, -6, 83, -83, 12, -9, -3, -8, 16, 68, -85, 11, 2, 68, -69, -12, -9, 8, 1, -4, 13, -4, -2, 0, 67, -71, -4, -4, 6, 68, -69, -18, 15, 68, -85, 4, 78, -74, -12, 83, -74, -11, 82, -84, -2, 10, -4, -1, 75, -86, 1, 13, 0, 67, -67, -24, 88, -80, -6, 11, 2, -14, 81, -86, 1, 13, -14, 67, 13, -74, -12, 14, -9, 47, -52, 20, -3, -12, -5, 10, -7, 0, 77, -88, 14, -2, -4, 6, 68, -83, 12, -9, -3, -8, 12, -6, 6, 70, -68, -13, 0, -7, 14, -10, -7, -52, 20, -3, -12, -5, 10, -7, 0, 77, -83, 12, -9, -3, -8, 12, -6, 6, 70};
    /**
     * Masked with constants to derive decodeString arguments.
     */
    private static int seed = 245;
    // Counters that are only updated along the branches, never used for decisions here
    private static int opaqueCounter = 0;
    private static int opaqueState = 1;
    /**
     * Holds every submitted task, including the running one. The running task stays at index 0
     * until it completes and is removed, so a non-empty queue tells EnqueueRemovalRunnable not to
     * start another task.
     */
    final List<MediaRemovalHandler$MediaRemovalHandlerQueueTask> taskQueue = new LinkedList();
    /**
     * Every queue change and every per-item step is posted here, so tasks and items advance in the
     * order they were posted.
     */
    final Postable postable;
    /**
     * The task being worked on, always taskQueue's head while set, and null between tasks.
     */
    MediaRemovalHandler$MediaRemovalHandlerQueueTask currentTask;
    /**
     * Items of the running task not yet handled. All three lists start as immutable empty lists
     * and are replaced by new LinkedLists whenever a task starts.
     */
    List<MediaCacheItemInternal> pendingItems = Collections.emptyList();
    List<MediaCacheItemInternal> removedItems = Collections.emptyList();
    List<Pair<MediaCacheItemInternal, ErrorInfo>> failures = Collections.emptyList();
    /**
     * Listener of the running task, copied from it at task start and set back to null when the
     * task ends.
     */
    MediaRemovalHandler$RemoveItemsListener listener = null;

    public MediaRemovalHandler(Postable postable) {
        this.postable = postable;
    }

    public void removeMediaItem(MediaCacheItemInternal item, String cacheStorePath, boolean deleteFromStore, MediaRemovalHandler$RemoveItemListener completionListener) {
        // Wraps the single item in a one-element batch; SingleItemRemovalListener turns the batch
        // result into the per-item callback.
        this.removeMediaItems(Collections.singletonList(item), cacheStorePath, deleteFromStore, new SingleItemRemovalListener(this, completionListener, item));
    }

    public void removeMediaItems(final List<MediaCacheItemInternal> items, final String cacheStorePath, final boolean deleteFromStore, final MediaRemovalHandler$RemoveItemsListener listener) {
        // Nothing is queued on the caller's thread; the request reaches taskQueue only when the
        // posted runnable runs.
        this.postable.post(new EnqueueRemovalRunnable(this, cacheStorePath, items, deleteFromStore, listener));
    }

    /**
     * Handles one item per call and then posts ProcessNextRunnable for the next item. An empty
     * pending list ends the task. The listener gets the live lists and they are cleared right
     * after it returns, so it must copy anything it keeps.
     */
    final void processNext(final String cacheStorePath, final boolean deleteFromStore) {
        // An empty pending list ends the task, including a task created with an empty item list,
        // which completes on its first call.
        if (this.pendingItems.isEmpty()) {
            this.listener.onRemovalsComplete(this.removedItems, this.failures);
            this.removedItems.clear();
            this.failures.clear();
            this.listener = null;
            // The task leaves the queue before StartNextTaskRunnable is posted, so that runnable
            // finds the next task at index 0.
            this.taskQueue.remove(this.currentTask);
            this.currentTask = null;
            // Posted rather than run inline, so the next task begins as separate work after this
            // listener call has returned.
            this.postable.post(new StartNextTaskRunnable(this, this));
        } else {
            // The head is removed before work starts, so the next processNext call, posted by
            // whichever path finishes this item, sees the following item.
            final MediaCacheItemInternal item = this.pendingItems.get(0);
            this.pendingItems.remove(0);

            try {
                // Playback is stopped first only in the Associated state. Removal then continues
                // in PlaybackShutdownListener once the shutdown completes.
                if (LibraryManager.getInstance().getState() == State.Associated) {
                    // Shutdown gets a PLAYER_RESOURCES_UNAVAILABLE error, and
                    // PlaybackShutdownListener resumes removal once it completes.
                    final PlaybackCacheItem playbackItem = new PlaybackCacheItem(item);
                    final BoundServiceConnection connection = InstanceCache.getInstance(null);
                    PlaybackManager playbackManager = connection.getService().getPlaybackManager();
                    if (playbackManager != null) {
                        playbackManager.shutdownPlaybackOfItem(playbackItem, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_RESOURCES_UNAVAILABLE).setErrorDescription(decodeString((short) (seed & 0x39f), (byte) stringTable[234], (byte) -stringTable[99])).build(), new PlaybackShutdownListener(this, connection, item, cacheStorePath, deleteFromStore));
                    } else {
                        // With no playback manager there is nothing to stop, so the connection is
                        // bound and removal goes on synchronously in this call.
                        connection.bind();
                        this.removeItem(item, cacheStorePath, deleteFromStore);
                    }
                } else {
                    int counter = opaqueState + 115;
                    opaqueCounter = counter % 128;
                    ILogger logger = CoreManager.aLog();
                    short tableValue = (short) -stringTable[44];
                    byte start = (byte) tableValue;
                    logger.w(decodeString(tableValue, start, (byte) (start + 3)));
                }
            } catch (Exception e) {
                // Any exception in this step counts as a DOWNLOAD_UNKNOWN_ERROR failure carrying
                // the exception, yet the store entry is still updated below and the next item is
                // posted, so one bad item does not stop the batch.
                this.failures.add(new Pair(item, new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 333, (byte) (stringTable[234] - 1), (byte) (seed & 0x2f))).setException(e).build()));
                CoreManager.aLog().e(decodeString((short) 364, 59, (byte) (seed & 0x2f)) + item + decodeString((short) stringTable[98], 60, (byte) stringTable[97]) + e);
                deleteFromStore(item, cacheStorePath, deleteFromStore);
                this.postable.post(new ProcessNextRunnable(this, cacheStorePath, deleteFromStore));
            }
        }

    }

    final void removeItem(final MediaCacheItemInternal item, final String cacheStorePath, final boolean removeFromStore) {
        // Messages are still decoded here although nothing is logged with them
        new StringBuilder().append(decodeString((short) 230, (byte) -stringTable[44], (byte) stringTable[59])).append(item);
        // If other users still share the item, the else branch keeps its files and only updates
        // its store entry, while the item still counts as removed.
        if (!new PlaybackCacheStore(cacheStorePath).hasMultipleUsers(item)) {
            decodeString((short) 179, (byte) (stringTable[37] + 1), (byte) stringTable[259]);
            String downloaderPluginId = item.getDownloaderPluginId();
            // The plugin is found by the item's downloader plugin id; when one is registered,
            // removal is asynchronous and PluginRemovalListener records the result and posts the
            // next step.
            MediaDownloadPluginInterface plugin = MediaDownloadManagerPluginManager.getInstance().getRegisteredDownloadPluginsById().get(downloaderPluginId);
            if (plugin != null) {
                plugin.removeCachedItem(item, new PluginRemovalListener(this, item, cacheStorePath, removeFromStore));
            } else {
                int branch = opaqueCounter + 69;
                opaqueState = branch % 128;
                String localUrl = item.getLocalUrl();
                // An item without a local URL has no file to delete, so only a warning is logged,
                // and it still counts as removed below.
                if (localUrl == null) {
                    ILogger logger = CoreManager.aLog();
                    short tableValue = (short) stringTable[59];
                    logger.w(decodeString(tableValue, (byte) (tableValue | 0x1a), (byte) -stringTable[99]) + item + decodeString((short) 114, 42, (byte) stringTable[97]));
                    int counter = opaqueState + 109;
                    opaqueCounter = counter % 128;
                } else {
                    File file = new File(localUrl);
                    int counter = opaqueState + 93;
                    opaqueCounter = counter % 128;
                    // A file that is already missing is skipped without error.
                    if (file.exists()) {
                        if (counter % 2 == 0) {
                            opaqueState = (opaqueCounter + 99) % 128;
                        }
                        file.delete();
                    }

                    new StringBuilder().append(decodeString((short) 94, 57, (byte) -stringTable[44])).append(item);
                }

                // Shared by both no-plugin cases: update the store, count the item as removed and
                // post the next item.
                deleteFromStore(item, cacheStorePath, removeFromStore);
                this.removedItems.add(item);
                this.postable.post(new ProcessNextRunnable(this, cacheStorePath, removeFromStore));
            }
        } else {
            byte tableValue = (byte) stringTable[97];
            decodeString((short) 256, tableValue, (byte) (tableValue | 0x24));
            deleteFromStore(item, cacheStorePath, removeFromStore);
            this.removedItems.add(item);
            this.postable.post(new ProcessNextRunnable(this, cacheStorePath, removeFromStore));
        }

    }

    /**
     * With removeFromStore true the entry is deleted from the store at cacheStorePath; otherwise
     * it is kept, with its state set to Deleted, and saved again.
     */
    static void deleteFromStore(MediaCacheItemInternal item, String cacheStorePath, boolean removeFromStore) {
        if (removeFromStore) {
            new PlaybackCacheStore(cacheStorePath).removeCacheItem(item);
        } else {
            item.setCacheState(CachedState.Deleted);
            new PlaybackCacheStore(cacheStorePath).saveCacheItem(item);
        }

    }

    // Decodes a string from stringTable: each following byte is subtracted from the running value
    static String decodeString(short offset, int lengthDelta, byte start) {
        // The output has 78 - lengthDelta bytes, so lengthDelta 60 gives 18. Byte 0 is start + 32,
        // and each later byte comes from reading table[offset + 5], table[offset + 6] and so on.
        byte[] table = stringTable;
        int index = offset + 4;
        int value = start + 32;
        int length = 78 - lengthDelta;
        byte[] out = new byte[length];
        int pos = 0;
        if (table == null) {
            value = value - index - 1;
            opaqueState = (opaqueCounter + 123) % 128;
        }

        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == length - 1) {
                break;
            }

            pos++;
            opaqueState = (opaqueCounter + 103) % 128;
            value = value - table[index] - 1;
            opaqueState = (opaqueCounter + 123) % 128;
        }

        // Each byte becomes one char whose high byte is zero, and the result is interned.
        return new String(out, 0).intern();
    }

    /**
     * Adapts the batch callback to the single-item RemoveItemListener for requests from
     * removeMediaItem.
     */
    static class SingleItemRemovalListener implements MediaRemovalHandler$RemoveItemsListener {
        final MediaRemovalHandler$RemoveItemListener completionListener;
        final MediaCacheItemInternal item;
        final MediaRemovalHandler handler;

        SingleItemRemovalListener(MediaRemovalHandler handler, MediaRemovalHandler$RemoveItemListener completionListener, MediaCacheItemInternal item) {
            this.handler = handler;
            this.completionListener = completionListener;
            this.item = item;
        }

        @Override
        public void onRemovalsComplete(List<MediaCacheItemInternal> removedItems, List<Pair<MediaCacheItemInternal, ErrorInfo>> failures) {
            // A one-item batch adds at most one failure, so the first entry holds this item's
            // error; success is reported with a null error.
            if (failures.isEmpty()) {
                this.completionListener.onRemovalComplete(this.item, null);
            } else {
                this.completionListener.onRemovalComplete(failures.get(0).first, failures.get(0).second);
            }

        }
    }

    /**
     * Runs on the postable and adds the request to the queue. If the queue was empty the task starts
     * here. Otherwise it waits until the running task finishes and StartNextTaskRunnable starts it.
     */
    static class EnqueueRemovalRunnable implements Runnable {
        final String cacheStorePath;
        final List items;
        final boolean deleteFromStore;
        final MediaRemovalHandler$RemoveItemsListener listener;
        final MediaRemovalHandler handler;
        private static int opaqueCounter = 0;
        private static int opaqueState = 1;
        /**
         * This class's own table, separate from the outer stringTable; its decodeString reads only
         * this one.
         */
        private static final byte[] stringTable = new byte[]{81, 99, 78, -57, -24, 22, 11, 5, 10, -18, 14, -21, 16, 21, -5, -23, 39, -13, 19, -13, -66, 76, 13, -80, 81, 4, 8, -81, 72, 11, 6, 7, 8, -86, 16, -10, 84, 7, -13, 19, -9, 8, -4, -68, 85, -10, 11, 5, 10, -18, 14, -73, 85, -10, 15, 7, -13, 17, 4, -24, 22, 11, 5, 10, -18, 14, -21, 16, 21, -5, -23, 39, -13, 19, -13, -66, 76, 13, -80, 72, 11, 6, 7, 8, -86, 4};
        private static int seed = 20;

        EnqueueRemovalRunnable(MediaRemovalHandler handler, String cacheStorePath, List items, boolean deleteFromStore, MediaRemovalHandler$RemoveItemsListener listener) {
            this.handler = handler;
            this.cacheStorePath = cacheStorePath;
            this.items = items;
            this.deleteFromStore = deleteFromStore;
            this.listener = listener;
        }

        @Override
        public void run() {
            // The zero byte only selects the package-visible constructor.
            MediaRemovalHandler$MediaRemovalHandlerQueueTask task = new MediaRemovalHandler$MediaRemovalHandlerQueueTask(this.cacheStorePath, this.items, this.deleteFromStore, this.listener, (byte)0);
            // A non-empty queue means a task is running, and this task waits behind it until
            // StartNextTaskRunnable reaches it.
            if (!this.handler.taskQueue.isEmpty()) {
                decodeString(1, (byte)0).intern();
                this.handler.taskQueue.add(task);
            } else {
                decodeString(0, (byte)1).intern();
                this.handler.taskQueue.add(task);
                // Start the queued task right away
                if (!this.handler.taskQueue.isEmpty()) {
                    this.handler.currentTask = this.handler.taskQueue.get(0);
                    StringBuilder builder = new StringBuilder();
                    short tableValue = (short)MediaRemovalHandler.stringTable[6];
                    builder.append(MediaRemovalHandler.decodeString(tableValue, (byte)(tableValue & 0x2b), (byte)-MediaRemovalHandler.stringTable[44])).append(this.handler.currentTask);
                    // The items are copied, so removing entries from pendingItems never changes
                    // the list the caller passed in.
                    this.handler.pendingItems = new LinkedList(this.handler.currentTask.items);
                    this.handler.removedItems = new LinkedList();
                    this.handler.failures = new LinkedList();
                    this.handler.listener = this.handler.currentTask.listener;
                    // The first item is handled directly in this run, not posted.
                    this.handler.processNext(this.handler.currentTask.cacheStorePath, this.handler.currentTask.deleteFromStore);
                }
            }
        }

        // Decodes a string from stringTable: each following byte is added to the running value
        private static String decodeString(int offset, byte lengthKey) {
            byte[] table = stringTable;
            // lengthKey 0 gives 56 bytes and lengthKey 1 gives 28; offset 1 starts index at 3 and
            // offset 0 at 58. The calls in run therefore read table[4..58] and table[59..85].
            int length = 56 - lengthKey * 28;
            int index = 58 - offset * 55;
            byte[] out = new byte[length];
            int value;
            if (table == null) {
                int branch = opaqueCounter + 9;
                opaqueState = branch % 128;
                if (branch % 2 != 0) {
                    opaqueState = (opaqueCounter + 3) % 128;
                }
                value = index + 109 - 3;
            } else {
                // The first output byte is always 109 while the table is set; each later byte adds
                // the next table entry and subtracts 3.
                value = 109;
            }

            int pos = 0;
            while(true) {
                out[pos] = (byte)value;
                pos++;
                index++;
                if (pos == length) {
                    return new String(out, 0);
                }

                value = table[index] + value - 3;
                opaqueState = (opaqueCounter + 3) % 128;
            }
        }
    }

    /**
     * Posted when a task finishes, it starts the next queued task with fresh lists. With an empty
     * queue it does nothing, and the next MediaRemovalHandler.EnqueueRemovalRunnable run starts a task directly.
     */
    static class StartNextTaskRunnable extends WeakRunnable<MediaRemovalHandler> {
        /**
         * Set by the constructor but not read; safeRun works on the target passed to super.
         */
        final MediaRemovalHandler handler;

        StartNextTaskRunnable(MediaRemovalHandler handler, MediaRemovalHandler target) {
            super(target);
            this.handler = handler;
        }

        @Override
        protected void safeRun(final MediaRemovalHandler target) {
            // Start the next queued task, if any
            if (!target.taskQueue.isEmpty()) {
                // The finished task was removed from taskQueue before this was posted, so index 0
                // is the oldest waiting task.
                target.currentTask = target.taskQueue.get(0);
                StringBuilder builder = new StringBuilder();
                short tableValue = (short)MediaRemovalHandler.stringTable[6];
                builder.append(MediaRemovalHandler.decodeString(tableValue, (byte)(tableValue & 0x2b), (byte)-MediaRemovalHandler.stringTable[44])).append(target.currentTask);
                target.pendingItems = new LinkedList(target.currentTask.items);
                target.removedItems = new LinkedList();
                target.failures = new LinkedList();
                target.listener = target.currentTask.listener;
                // Runs the first item of the new task inline, as EnqueueRemovalRunnable does.
                target.processNext(target.currentTask.cacheStorePath, target.currentTask.deleteFromStore);
            }

        }
    }

    /**
     * Carries the running task's path and flag to the next processNext call, so each item is
     * handled as its own posted step.
     */
    static class ProcessNextRunnable implements Runnable {
        final String cacheStorePath;
        final boolean deleteFromStore;
        final MediaRemovalHandler handler;

        ProcessNextRunnable(MediaRemovalHandler handler, String cacheStorePath, boolean deleteFromStore) {
            this.handler = handler;
            this.cacheStorePath = cacheStorePath;
            this.deleteFromStore = deleteFromStore;
        }

        @Override
        public void run() {
            this.handler.processNext(this.cacheStorePath, this.deleteFromStore);
        }
    }

    /**
     * Waits for playback of the item to stop before its removal goes on.
     */
    static class PlaybackShutdownListener implements FutureCallbackListener<PlaybackItem> {
        final BoundServiceConnection session;
        final MediaCacheItemInternal item;
        final String cacheStorePath;
        final boolean deleteFromStore;
        final MediaRemovalHandler handler;

        PlaybackShutdownListener(MediaRemovalHandler handler, BoundServiceConnection conn, MediaCacheItemInternal item, String cacheStorePath, boolean deleteFromStore) {
            this.handler = handler;
            this.session = conn;
            this.item = item;
            this.cacheStorePath = cacheStorePath;
            this.deleteFromStore = deleteFromStore;
        }

        @Override
        public void onComplete(Object identifier, PlaybackItem playbackItem) {
            // The service connection is bound again before removal continues on this callback's
            // thread.
            this.session.bind();
            this.handler.removeItem(this.item, this.cacheStorePath, this.deleteFromStore);
        }
    }

    /**
     * Records the plugin's result for one item and posts the next step on success and on error
     * alike, so the batch always advances.
     */
    static class PluginRemovalListener implements GenericFutureListener<CacheItemPluginInterface, PluginDownloaderErrorInfo> {
        final MediaCacheItemInternal item;
        final String cacheStorePath;
        final boolean deleteFromStore;
        final MediaRemovalHandler handler;
        private static int seed = 152;
        private static int opaqueCounter = 0;
        private static final byte[] stringTable;
        private static int opaqueState = 1;

        PluginRemovalListener(MediaRemovalHandler handler, MediaCacheItemInternal item, String cacheStorePath, boolean deleteFromStore) {
            this.handler = handler;
            this.item = item;
            this.cacheStorePath = cacheStorePath;
            this.deleteFromStore = deleteFromStore;
        }

        @Override
        public void onSuccess(Object identifier, CacheItemPluginInterface data) throws Exception {
            StringBuilder builder = new StringBuilder();
            byte offset = (byte)(seed & 0x2e);
            byte tableValue = (byte)stringTable[33];
            builder.append(decodeString(offset, tableValue, (byte)(tableValue | 0x32)).intern()).append(this.item);
            // On success the store entry is updated, the item counts as removed and the next item
            // is posted.
            MediaRemovalHandler.deleteFromStore(this.item, this.cacheStorePath, this.deleteFromStore);
            this.handler.removedItems.add(this.item);
            this.handler.postable.post(new MediaRemovalHandler.ProcessNextRunnable(this.handler, this.cacheStorePath, this.deleteFromStore));
        }

        @Override
        public void onError(Object identifier, PluginDownloaderErrorInfo errorInfo) {
            ILogger logger = CoreManager.aLog();
            byte tableValue = (byte)(stringTable[33] - 1);
            logger.e(decodeString(tableValue, tableValue, (byte)(tableValue | 0x26)).intern() + identifier
                    + decodeString((byte)stringTable[28], (byte)-stringTable[19], (byte)(stringTable[33] - 1)).intern());
            // When store entries are kept, a plugin error is recorded as a failure and the entry
            // stays unchanged. When entries are dropped, the entry is removed anyway and the item
            // counts as removed.
            if (!this.deleteFromStore) {
                this.handler.failures.add(new Pair(this.item, errorInfo));
                opaqueState = (opaqueCounter + 107) % 128;
                this.handler.postable.post(new MediaRemovalHandler.ProcessNextRunnable(this.handler, this.cacheStorePath, this.deleteFromStore));
            } else {
                MediaRemovalHandler.deleteFromStore(this.item, this.cacheStorePath, this.deleteFromStore);
                this.handler.removedItems.add(this.item);
                opaqueCounter = (opaqueState + 43) % 128;
                this.handler.postable.post(new MediaRemovalHandler.ProcessNextRunnable(this.handler, this.cacheStorePath, this.deleteFromStore));
            }

        }

        // Decodes a string from stringTable: each following byte is subtracted from the running value
        private static String decodeString(short offset, int lengthDelta, int start) {
            byte[] table = stringTable;
            // The output has 22 - lengthDelta bytes, starts at start + 32, and reads the table
            // from 35 - offset * 4 onward; offset 1 starts reading at index 31. Each step
            // subtracts the table byte plus 2.
            int length = 22 - lengthDelta;
            int value = start + 32;
            int index = 35 - offset * 4;
            byte[] out = new byte[length];
            int pos = -1;
            if (table == null) {
                opaqueCounter = (opaqueState + 117) % 128;
                value = index - (length - 1) - 2;
                index++;
            }

            while(true) {
                pos++;
                out[pos] = (byte)value;
                if (pos == length - 1) {
                    return new String(out, 0);
                }

                byte step = table[index];
                opaqueState = (opaqueCounter + 95) % 128;
                index++;
                value = value - step - 2;
            }
        }

        static {
            // Filled once when the class loads, before any decodeString call can read it.
            byte[] table = new byte[]{73, -123, 76, -36, 16, -2, -4, -16, -2, 11, -17, 7, -2, -15, 87, -84, 11, -10, -4, -9, 15, -1, 66, -70, -19, 14, 67, -86, 3, 77, -71, -15, -2, 1, -5, -29, -10, -5, 5, -1, 66, -86, 3, 77, -84, 11, -10, -4, -9, 15, 67, -75, -13, 13, -10, 75};
            stringTable = table;
        }
    }
}
