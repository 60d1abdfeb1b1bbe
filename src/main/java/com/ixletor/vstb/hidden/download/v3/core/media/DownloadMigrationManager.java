/*
 * Removes downloaded media that belongs to one downloader plugin. purgeContent walks every item in
 * the current user's PlaybackCacheStore. For each matching item it deletes the local file, drops
 * the item from the store and asks MediaDownloadManager to purge it. Unless the library is
 * Associated, it then unregisters the plugin's storage path through a bound service, and finally
 * hands the purged list to the caller's listener. Log messages come from decode, which rebuilds
 * each string from the shared ENCODED_STRINGS table.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.StorageFileUtils;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.InstanceCache;
import com.ixletor.vstb.BoundServiceConnection;
import com.ixletor.vstb.PlaybackCacheStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadMigrationManager {

    /**
     * Every logged message is derived from this one array, so changing a byte can alter any string
     * whose span covers it.
     */
    private static final byte[] ENCODED_STRINGS = new byte[]{(byte) 54, (byte) -114, (byte) 104, (byte) 69, (byte) 48, (byte) 3, (byte) 0, (byte) 6, (byte) -79, (byte) 71, (byte) 4, (byte) 10, (byte) -4, (byte) 18, (byte) -8, (byte) 8, (byte) -4, (byte) -68, (byte) 38, (byte) 47, (byte) 2, (byte) 9, (byte) -12, (byte) 12, (byte) 9, (byte) -81, (byte) 44, (byte) 46, (byte) -12, (byte) 11, (byte) -74, (byte) 82, (byte) 6, (byte) -79, (byte) 39, (byte) 17, (byte) -2, (byte) -42, (byte) 53, (byte) 26, (byte) 1, (byte) 4, (byte) 15, (byte) 2, (byte) -80, (byte) 50, (byte) 22, (byte) 11, (byte) -2, (byte) 1, (byte) 20, (byte) 47, (byte) 9, (byte) -6, (byte) -5, (byte) -65, (byte) 81, (byte) 4, (byte) 8, (byte) -81, (byte) 83, (byte) 8, (byte) 0, (byte) -8, (byte) 1, (byte) -66, (byte) 70, (byte) 15, (byte) 2, (byte) 9, (byte) -12, (byte) 12, (byte) 9, (byte) -55, (byte) -23, (byte) 57, (byte) 0, (byte) 4, (byte) -15, (byte) -31, (byte) 47, (byte) 32, (byte) -4, (byte) 19, (byte) -14, (byte) 20, (byte) 10, (byte) -86, (byte) 76, (byte) 13, (byte) -80, (byte) 81, (byte) 4, (byte) 8, (byte) -81, (byte) 85, (byte) 6, (byte) -4, (byte) 3, (byte) -2, (byte) 8, (byte) -4, (byte) 47, (byte) 9, (byte) -6, (byte) -5, (byte) -65, (byte) 81, (byte) 4, (byte) 8, (byte) -81, (byte) 70, (byte) 1, (byte) 14, (byte) 3, (byte) -73, (byte) 79, (byte) 0, (byte) 13, (byte) 4, (byte) -12, (byte) 12, (byte) -6, (byte) 16, (byte) -79, (byte) 73, (byte) 12, (byte) 6, (byte) -79, (byte) 70, (byte) 15, (byte) 2, (byte) 9, (byte) -12, (byte) 12, (byte) 9, (byte) -81, (byte) 83, (byte) 8, (byte) 0, (byte) -8, (byte) 1, (byte) 47, (byte) 9, (byte) -6, (byte) -5, (byte) -65, (byte) 81, (byte) 4, (byte) 8, (byte) -81, (byte) 83, (byte) 8, (byte) 0, (byte) -8, (byte) 1, (byte) -66, (byte) 70, (byte) 15, (byte) 2, (byte) 9, (byte) -12, (byte) 12, (byte) 9, (byte) -55, (byte) 76, (byte) 13, (byte) -80, (byte) 81, (byte) 10, (byte) -6, (byte) 3, (byte) 47, (byte) 9, (byte) -6, (byte) -5, (byte) -65, (byte) 81, (byte) 4, (byte) 8, (byte) -81, (byte) 71, (byte) 4, (byte) 10, (byte) -4, (byte) 18, (byte) -12, (byte) -66, (byte) 73, (byte) 6, (byte) 6, (byte) -4};
    /**
     * Mixed into some decode arguments through a bitwise AND, so changing it changes those
     * messages.
     */
    private static int sKeyMask = 239;
    private static int sBranchCounter = 0;
    private static int sBranchSeed = 1;

    /**
     * Purges every cached item whose downloader plugin id equals relativePluginPath, then reports
     * the purged items to purgeListener. A null relativePluginPath matches no item, but the
     * plugin storage path removal below still receives it.
     */
    public void purgeContent(String relativePluginPath, FutureListener<Void> purgeListener) {
        // Items are added before any deletion is tried, so the listener also receives items whose
        // file or store removal failed.
        List<MediaCacheItemInternal> purgedCacheItems = new ArrayList<>();
        String cachePath = LibraryManager.getInstance().getAssociation().getUser().getId();
        // The store is scoped to the associated user's id, so only that user's cached items are
        // examined.
        PlaybackCacheStore cacheStore = new PlaybackCacheStore(cachePath);
        Iterator<MediaCacheItemInternal> cacheItemIt = cacheStore.getAllCacheItems().iterator();
        sBranchSeed = (sBranchCounter + 37) % 128;
        while (cacheItemIt.hasNext()) {
            MediaCacheItemInternal mediaCacheItem = cacheItemIt.next();
            // The null check means a null id purges nothing from the cache, yet execution still
            // reaches the storage-path removal below.
            if (relativePluginPath != null && relativePluginPath.equals(mediaCacheItem.getDownloaderPluginId())) {
                sBranchCounter = (sBranchSeed + 5) % 128;
                purgedCacheItems.add(mediaCacheItem);
                // Items with no local file skip the file delete but are still removed from the
                // store and the download manager.
                if (mediaCacheItem.getLocalUrl() != null) {
                    sBranchCounter = (sBranchSeed + 97) % 128;
                    // Each removal step has its own try, so a failure is only logged and the
                    // following steps still run for the same item.
                    try {
                        StorageFileUtils.deletePath(mediaCacheItem.getLocalUrl());
                    } catch (Exception e) {
                        CoreManager.aLog().e(decode((byte) ENCODED_STRINGS[20], (byte) -ENCODED_STRINGS[79],
                                (short) ENCODED_STRINGS[6]), e);
                    }
                }

                try {
                    cacheStore.removeCacheItem(mediaCacheItem);
                } catch (Exception e) {
                    CoreManager.aLog().e(decode((byte) ENCODED_STRINGS[6], (byte) ENCODED_STRINGS[10],
                            (short) (sKeyMask & 0x3b8)), e);
                }

                // Looked up per matched item. When it is null the item is gone from disk and store
                // but not from the download manager; only a log entry records that.
                MediaDownloadManager downloadManager = LibraryManager.getInstance().getMediaDownloadManager();
                if (downloadManager == null) {
                    CoreManager.aLog().e(
                            MediaDownloadManager.class.getSimpleName()
                                    + decode((byte) (sKeyMask & 0x35), (byte) ENCODED_STRINGS[26],
                                    (short) (sKeyMask & 0x17)));
                } else {
                    downloadManager.purgeItem(mediaCacheItem, null);
                }
            }
            sBranchCounter = (sBranchSeed + 51) % 128;
        }
        // In the Associated state the plugin's storage path stays registered and only an error is
        // logged.
        if (LibraryManager.getInstance().getState() == State.Associated) {
            CoreManager.aLog().e(decode((byte) ENCODED_STRINGS[20], (byte) ENCODED_STRINGS[6],
                    (short) ((byte) ENCODED_STRINGS[6] | 0x79)));
            sBranchSeed = (sBranchCounter + 63) % 128;
        } else {
            sBranchCounter = (sBranchSeed + 97) % 128;
            BoundServiceConnection sc = null;
            try {
                // If getInstance throws, sc stays null and the finally block has nothing to
                // unbind. Otherwise the connection is released even when the service chain throws.
                sc = InstanceCache.getInstance(null);
                sc.getService()
                        .getFileStorageManagerService()
                        .getStorageManager()
                        .removeStoragePluginPath(relativePluginPath);
            } catch (Exception e) {
                // The stack trace is appended to the message text instead of being passed as a
                // separate throwable.
                CoreManager.aLog().e(decode((byte) ENCODED_STRINGS[20], 28, 30) + Log.getStackTraceString(e));
            } finally {
                if (sc != null) {
                    sc.unbind();
                }
            }
        }
        // The listener is optional. Once execution gets here it is told onSuccess even if earlier
        // steps logged errors, and an exception it throws is logged, not rethrown.
        if (purgeListener != null) {
            sBranchCounter = (sBranchSeed + 93) % 128;
            try {
                purgeListener.onSuccess(purgedCacheItems, null);
            } catch (Exception e) {
                CoreManager.aLog().e(decode((byte) ENCODED_STRINGS[20], (byte) ENCODED_STRINGS[29],
                        (short) ENCODED_STRINGS[66]), e);
            }
        }
    }

    // Decodes an obfuscated string out of ENCODED_STRINGS.
    private static String decode(int charBase, int lengthKey, int positionKey) {
        // Three derived values: the table offset just before the first byte read (171 -
        // positionKey), the first output byte (69 - charBase), and the output length (52 -
        // lengthKey).
        int value = 171 - positionKey;
        int next = 69 - charBase;
        byte[] source = ENCODED_STRINGS;
        int size = 52 - lengthKey;
        byte[] result = new byte[size];
        fill:
        {
            int index;
            int position;
            if (source == null) {
                index = 0;
                position = value;
            } else {
                index = 0;
                position = value;
                // The first output byte comes from charBase alone, not from the table.
                value = next;
                result[index] = (byte) value;
                // Stops after one byte when lengthKey is 51; a lengthKey above 51 gives a size of
                // zero or less, which the array allocation above rejects.
                if (++index == size) {
                    break fill;
                }
                // The offset is advanced before reading, so the table bytes used are start + 1,
                // start + 2, and so on.
                position++;
                next = source[position];
            }
            while (true) {
                // Each later byte is the previous byte plus the next table byte minus 3, truncated
                // to a byte; for example, a previous value of 100 and a table byte of 5 give 102.
                value = next + value - 3;
                sBranchCounter = (sBranchSeed + 103) % 128;
                result[index] = (byte) value;
                if (++index == size) {
                    break;
                }
                position++;
                next = source[position];
            }
        }
        // With a high byte of 0, each char is the byte's value masked with 0xff; intern returns
        // the shared instance for equal text.
        return new String(result, 0).intern();
    }
}
