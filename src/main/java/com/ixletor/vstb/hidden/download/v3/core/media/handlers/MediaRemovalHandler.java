package com.ixletor.vstb.hidden.download.v3.core.media.handlers;

import android.util.Pair;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.Postable;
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
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaDownloadManagerPluginManager;
import com.ixletor.vstb.hidden.player.v4.PlaybackManager;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs removal requests one task at a time. Each removeMediaItems call becomes a queue task. The
 * items of the running task are handled one per posted step, each step through the postable.
 */
public class MediaRemovalHandler {
    static final byte[] stringTable = {23, -14, -126, -123, -19, -16, -1, 10, -6, 6, 70, -86, 4, 79, -71, -10, -4, 81, -79, 8, -20, 3, 83, -83, 12, -9, -3, -8, 20, -12, 75, -53, -14, -19, 7, 74, -27, 25, -31, -14, -1, -2, -6, 83, -51, -20, -9, -3, -8, 16, 68, -74, -12, 14, -9, 76, 2, -2, 17, 33, -45, -30, 6, -17, 16, -18, -8, 88, -74, -11, 82, -79, -2, -6, 83, -83, -4, 6, -1, 4, -6, 6, -69, -18, 15, 68, -85, 4, 78, -70, -20, 20, -3, -12, -5, 10, -7, 0, 77, -35, 17, -1, -3, -15, -1, 12, -16, 8, -1, -14, 88, -83, 12, -9, -3, -8, 16, 0, 67, -69, -18, 15, 68, -85, 4, 78, -79, -2, -6, 83, -76, -4, -2, -9, 13, -6, 6, 70, -77, -4, 11, 1, -20, 10, -7, 0, 77, -80, 0, 77, -69, -6, -11, 7, -31, -3, -6, 2, 0, 67, -68, -13, 0, -7, 14, -10, -7, 83, -74, -11, 82, -67, -4, -5, -6, 6, 70, -83, 12, -9, -3, -8, 16, 0, -20, -9, -3, -8, 16, 68, -85, 11, 2, 68, -69, -12, -9, 8, 1, -4, 13, -4, -2, 0, 67, -71, -4, -4, 6, 68, -66, -19, 82, -79, -2, 78, -86, 1, 13, -14, 81, -79, 8, -1, 0, 67, -74, -12, 69, 13, -74, -12, 14, -9, 47, -52, -1, 14, -9, -4, -5, 10, -6, 6, 70, -85, 4, 78, -83, 12, -9, -3, -8, 16, 68, -74, -12, 14, -9, 50, 25, -44, 78, -79, -2, -6, 83, -83, 12, -9, -3, -8, 16, 68, -85, 11, 2, 68, -69, -12, -9, 8, 1, -4, 13, -4, -2, 0, 67, -71, -4, -4, 6, 68, -69, -18, 15, 68, -85, 4, 78, -74, -12, 83, -74, -11, 82, -84, -2, 10, -4, -1, 75, -86, 1, 13, 0, 67, -67, -24, 88, -80, -6, 11, 2, -14, 81, -86, 1, 13, -14, 67, 13, -74, -12, 14, -9, 47, -52, 20, -3, -12, -5, 10, -7, 0, 77, -88, 14, -2, -4, 6, 68, -83, 12, -9, -3, -8, 12, -6, 6, 70, -68, -13, 0, -7, 14, -10, -7, -52, 20, -3, -12, -5, 10, -7, 0, 77, -83, 12, -9, -3, -8, 12, -6, 6, 70};
    private static int seed = 245;
    // Counters that are only updated along the branches, never used for decisions here
    private static int opaqueCounter = 0;
    private static int opaqueState = 1;
    /**
     * Holds every submitted task, including the running one. The running task stays at index 0
     * until it completes and is removed, so a non-empty queue tells MediaRemovalHandler$2 not to
     * start another task.
     */
    final List<MediaRemovalHandler$MediaRemovalHandlerQueueTask> taskQueue = new LinkedList();
    final Postable postable;
    MediaRemovalHandler$MediaRemovalHandlerQueueTask currentTask;
    /**
     * pendingItems, removedItems, failures and listener belong to the running task. Each start of
     * a task replaces them with new lists.
     */
    List<MediaCacheItemInternal> pendingItems = Collections.emptyList();
    List<MediaCacheItemInternal> removedItems = Collections.emptyList();
    List<Pair<MediaCacheItemInternal, ErrorInfo>> failures = Collections.emptyList();
    MediaRemovalHandler$RemoveItemsListener listener = null;

    public MediaRemovalHandler(Postable postable) {
        this.postable = postable;
    }

    /**
     * The wrapping listener reports this item with a null error on success, or else the first
     * recorded failure.
     */
    public void removeMediaItem(MediaCacheItemInternal item, String cacheStorePath, boolean deleteFromStore, MediaRemovalHandler$RemoveItemListener completionListener) {
        this.removeMediaItems(Collections.singletonList(item), cacheStorePath, deleteFromStore, new MediaRemovalHandler$1(this, completionListener, item));
    }

    /**
     * Returns at once. The request is queued by a posted runnable, and the listener is called only
     * after every item of the batch has been handled.
     */
    public void removeMediaItems(final List<MediaCacheItemInternal> items, final String cacheStorePath, final boolean deleteFromStore, final MediaRemovalHandler$RemoveItemsListener listener) {
        this.postable.post(new MediaRemovalHandler$2(this, cacheStorePath, items, deleteFromStore, listener));
    }

    /**
     * Handles one item per call and then posts MediaRemovalHandler$4 for the next item. An empty
     * pending list ends the task. The listener gets the live lists and they are cleared right
     * after it returns, so it must copy anything it keeps.
     */
    final void processNext(final String cacheStorePath, final boolean deleteFromStore) {
        if (this.pendingItems.isEmpty()) {
            this.listener.onRemovalsComplete(this.removedItems, this.failures);
            this.removedItems.clear();
            this.failures.clear();
            this.listener = null;
            // The task leaves the queue before MediaRemovalHandler$3 is posted, so that runnable
            // finds the next task at index 0.
            this.taskQueue.remove(this.currentTask);
            this.currentTask = null;
            this.postable.post(new MediaRemovalHandler$3(this, this));
        } else {
            // Taking and removing the head handles each item once, in list order.
            final MediaCacheItemInternal item = this.pendingItems.get(0);
            this.pendingItems.remove(0);

            try {
                // Playback is stopped first only in the Associated state. Removal then continues
                // in MediaRemovalHandler$5 once the shutdown completes.
                if (LibraryManager.getInstance().getState() == State.Associated) {
                    final PlaybackCacheItem playbackItem = new PlaybackCacheItem(item);
                    final BoundServiceConnection connection = InstanceCache.getInstance(null);
                    PlaybackManager playbackManager = connection.getService().getPlaybackManager();
                    // With no playback manager there is nothing to stop, so the service is bound
                    // and removal goes on at once.
                    if (playbackManager != null) {
                        playbackManager.shutdownPlaybackOfItem(playbackItem, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_RESOURCES_UNAVAILABLE).setErrorDescription(decodeString((short) (seed & 0x39f), (byte) stringTable[234], (byte) -stringTable[99])).build(), new MediaRemovalHandler$5(this, connection, item, cacheStorePath, deleteFromStore));
                    } else {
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
                this.failures.add(new Pair(item, ((VSTBErrorInfo.Builder) new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR).setErrorDescription(decodeString((short) 333, (byte) (stringTable[234] - 1), (byte) (seed & 0x2f))).setException(e)).build()));
                CoreManager.aLog().e(decodeString((short) 364, 59, (byte) (seed & 0x2f)) + item + decodeString((short) stringTable[98], 60, (byte) stringTable[97]) + e);
                deleteFromStore(item, cacheStorePath, deleteFromStore);
                this.postable.post(new MediaRemovalHandler$4(this, cacheStorePath, deleteFromStore));
            }
        }

    }

    /**
     * On-disk content is removed only when no other user shares the item. Every branch updates the
     * store and posts the next step, either directly or from the plugin callback.
     */
    final void removeItem(final MediaCacheItemInternal item, final String cacheStorePath, final boolean removeFromStore) {
        // Messages are still decoded here although nothing is logged with them
        new StringBuilder().append(decodeString((short) 230, (byte) -stringTable[44], (byte) stringTable[59])).append(item);
        if (!new PlaybackCacheStore(cacheStorePath).hasMultipleUsers(item)) {
            decodeString((short) 179, (byte) (stringTable[37] + 1), (byte) stringTable[259]);
            String downloaderPluginId = item.getDownloaderPluginId();
            // The plugin is looked up by the item's downloader id. With none registered, the file
            // at the local URL is deleted here instead.
            MediaDownloadPluginInterface plugin = (MediaDownloadPluginInterface) MediaDownloadManagerPluginManager.getInstance().getRegisteredDownloadPluginsById().get(downloaderPluginId);
            if (plugin != null) {
                plugin.removeCachedItem(item, new MediaRemovalHandler$6(this, item, cacheStorePath, removeFromStore));
            } else {
                int branch = opaqueCounter + 69;
                opaqueState = branch % 128;
                String localUrl = item.getLocalUrl();
                // With no local URL there is no file to delete. The store is still updated below.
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
                    if (file.exists()) {
                        if (counter % 2 == 0) {
                            opaqueState = (opaqueCounter + 99) % 128;
                        }
                        // The result of delete() is ignored, so the item counts as removed either
                        // way.
                        file.delete();
                    }

                    new StringBuilder().append(decodeString((short) 94, 57, (byte) -stringTable[44])).append(item);
                }

                deleteFromStore(item, cacheStorePath, removeFromStore);
                this.removedItems.add(item);
                this.postable.post(new MediaRemovalHandler$4(this, cacheStorePath, removeFromStore));
            }
        } else {
            // The item is shared with other users, so its files stay and only this store entry
            // changes.
            byte tableValue = (byte) stringTable[97];
            decodeString((short) 256, tableValue, (byte) (tableValue | 0x24));
            deleteFromStore(item, cacheStorePath, removeFromStore);
            this.removedItems.add(item);
            this.postable.post(new MediaRemovalHandler$4(this, cacheStorePath, removeFromStore));
        }

    }

    /**
     * True drops the entry completely. False keeps it, sets its state to Deleted and saves it.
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
        byte[] table = stringTable;
        // Output length is 78 - lengthDelta, so lengthDelta must stay below 78. Reads run from
        // table[offset + 5] to table[offset + 3 + length]. For example, offset 10 with length 5
        // reads indices 15 to 18.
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

        // The hibyte 0 constructor maps each byte to a char from 0 to 255.
        return new String(out, 0).intern();
    }
}
