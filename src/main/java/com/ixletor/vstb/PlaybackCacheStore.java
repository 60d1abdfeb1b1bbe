/*
 * Stores per-user playback data on top of CustomDataStore: cue-point histories, playback history
 * records, media cache items and cache metadata, each in its own StoreTable as a JSON string under
 * one shared content key. Each storage method builds a small map of query keys, usually the
 * instance's user id plus an item or cache id when given, and passes it with a table name to the
 * inherited setObject, getObjects or removeObjects. Readers turn each returned row's JSON back
 * into model objects and log rows that fail. Passing null for an item or cache id leaves that key
 * out, which is how the getAll and removeAll style methods widen a query. Every key string comes
 * from decodeString over the shared stringPool.
 */
package com.ixletor.vstb;

import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.database.CustomDataStore;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.model.media.MediaItem;
import com.ixletor.vstb.exposed.player.v4.info.history.DefaultPlaybackCuePointHistory;
import com.ixletor.vstb.exposed.player.v4.info.history.DefaultPlaybackHistoryRecord;
import com.ixletor.vstb.exposed.player.v4.info.history.PlaybackCuePointHistory;
import com.ixletor.vstb.exposed.player.v4.info.history.PlaybackHistoryRecord;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.Validate;
import org.json.JSONObject;

/**
 * Each instance is bound to one user id for its whole life. The same kind of query map is used to
 * save, read and remove, so a row written by one method is found by the others only when both
 * build identical keys.
 */
public class PlaybackCacheStore extends CustomDataStore
{
    private static final String nullKeyA = null;
    private static final String nullKeyB = null;
    public static final String nullKeyC = null;
    private static final String nullKeyD = null;
    private static final String nullKeyE = null;
    /**
     * Source bytes for decodeString. Every key name, log message and the store name passed to the
     * superclass are produced from slices of this array, so its contents and order must not
     * change.
     */
    private static final byte[] stringPool = {91, 74, -45, 124, -41, 7, -2, 74, -70, 1, -21, 17, 63, -71, -11, -8, 0, -9, 87,
            -75, -7, 76, -50, -30, 9, -26, 21, -1, -4, -10, 73, -37, -52, 14, 19, -33, 4, -7, -8, 82, -42, -35, -12, -3,
            3, -5, -9, 87, -72, -11, -5, 54, 24, -26, -1, -7, 6, 63, -69, 0, -4, -7, 1, 67, -75, -13, 13, -10, 75, -74,
            5, -20, 81, -7, -65, 66, -85, 9, 5, -19, 11, -1, 66, -69, -14, -8, 5, -8, 70, 10, -67, -15, 8, 66, -85, 9,
            5, -19, 11, -1, 66, -67, -14, -4, -1, 5, 69, -72, -11, 1, -2, -5, -10, 12, -7, 5, 69, -87, 0, 12, -15, -3,
            55, 24, -7, -80, -47, -2, 1, -5, 54, 24, -37, -46, -8, 7, 6, 66, -80, -3, -7, 82, -78, -5, 12, -5, 66, -50,
            -30, 9, -26, 21, -1, -4, -10, 33, -35, -12, -3, 3, -5, -9, 37, -21, 0, -14, -5, 12, 66, -49, -21, -10, 3, 0,
            -19, 82, -72, -14, 1, 0, 75, -28, -29, -7, 17, -13, 74, -74, -3, -12, -3, 3, -5, -9, 87, -84, 11, 0, -14,
            -5, 12, -17, 81, -84, 11, -10, -4, -9, 15, -1, 40, 24, -7, -65, 66, -15, 11, -54, -29, -7, 17, -13, 74, -69,
            -20, 14, -13, -1, 4, -7, -8, 82, -84, 11, 0, -14, -5, 12, -17, 81, -84, 11, -10, -4, -9, 15, -1, 40, 24, -7,
            -65, -32, -4, -7, 1, 26, -29, -27, 11, -3, -12, 5, 67, -86, 3, 77, -87, 3, 10, 1, -21, 13, 67, -69, 0, -4,
            -7, 1, 67, -75, -13, 13, -10, 75, -70, -19, 14, 67, -86, 3, 51, 46, -29, -80, -70, -19, 14, 67, -86, 3, 51,
            46, -26, -1, -7, 6, 22, -29, -29, -10, -5, 5, -1, 66, -86, 3, 77, -78, -5, 12, -5, 66, -47, -26, -1, -7, 6,
            63, -46, -31, 4, -4, -11, -7, 12, 67, -52, -21, 0, -14, -5, 12, 66, -72, -14, 1, 0, 75, -71, -11, -8, 0, -9,
            61, 24, -47, -2, 1, -5, 54, 24, -37, -46, -8, 7, 6, 66, -80, -3, -7, 82, -78, -5, 12, -5, 66, -50, -30, 9,
            -26, 21, -1, -4, -10, 38, -52, 14, 19, -33, 4, -7, -8, 42, -35, -12, -3, 3, -5, -9, 40, -21, -10, 3, 0, -19,
            82, -72, -14, 1, 0, 75, -28, 1, -3, 16, -27, 11, -3, -12, 5, 67, -86, 3, 77, -72, -5, -7, 8, 66, -69, 0, -4,
            -7, 1, 67, -75, -13, 13, -10, 75, -70, -19, 14, 67, -86, 3, 77, -7, -80, -29, -7, 17, -13, 74, -78, 1, 4,
            -4, -11, -7, 12, 67, -84, 11, 0, -14, -5, 12, -17, 81, -84, 11, -10, -4, -9, 15, -1, 40, 24, -7, -65, -29,
            -7, 17, -13, 74, -84, 11, 0, -14, -5, 12, -17, 81, -84, 11, -10, -4, -9, 15, -1, 40, 24, -7, -65, -29, -7,
            17, -13, 74, -47, -26, -1, -7, 6, 19, -31, 4, -4, -11, -7, 12, 17, -21, 0, -14, -5, 12, -17, 81, -84, 11, 0,
            -14, -5, 12, -17, 81, -84, 11, -10, -4, -9, 15, -1, 40, 24, -7, -65, -70, -19, 14, 67, -86, 3, 77, -32, 12,
            -15, 39, -29, -27, 11, -3, -12, 5, 67, -86, 3, 77, -73, 0, -11, 7, -15, 15, -21, 13, 67, -69, 0, -4, -7, 1,
            67, -75, -13, 13, -10, 75, -72, -14, 1, 0, 49, 24, -43, 2, -1, 25, -35, 0, 7, -7, 5};
    /**
     * Combined with & to keep only the low eight bits of a constant before it reaches
     * decodeString, e.g. mask & 320 gives 64.
     */
    private static int mask = 255;
    private static int opCounter = 0;
    private static int opIndex = 1;
    /**
     * Scopes every query that calls putUserId; when this is null, no user key is added at all.
     */
    private final String userId;

    /**
     * Takes the user from the LibraryManager association when one exists, otherwise null, which
     * makes putUserId add nothing.
     */
    public PlaybackCacheStore() {
        this(LibraryManager.getInstance().getAssociation() != null ? LibraryManager.getInstance().getAssociation().getUser().getId() : null);
    }

    public PlaybackCacheStore(String userId) {
        // The decoded string is handed to the CustomDataStore constructor before any table access
        // can happen.
        super(decodeString((byte) stringPool[88], (short) (mask & 952), (byte) stringPool[16]));
        this.userId = userId;
    }

    /**
     * Stored under the user id plus the item's id; a null playbackItem leaves the item key out.
     * The history is kept as its JSON text in a single content column, under the same key the
     * readers look up.
     */
    public void saveCuePointHistory(PlaybackItem playbackItem, PlaybackCuePointHistory cuePointHistory) {
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        putItemId(uniqueQueryParams, playbackItem);
        String data = cuePointHistory.toJSONObject().toString();
        Map<String, String> plainContentToQueryMap = new HashMap();
        plainContentToQueryMap.put(decodeString((byte) (mask & 320), (short) stringPool[16], (byte) stringPool[113]), data);
        setObject(StoreTable.CUE_POINT_HISTORY.name(), uniqueQueryParams, plainContentToQueryMap);
    }

    /**
     * Unlike getHistoryRecord, this insists on at most one matching row: none returns null, and
     * two or more make Validate.isTrue throw IllegalArgumentException. A null item throws at once
     * from Validate.notNull; otherwise the null would reach queryCuePointHistories and widen the
     * query to the user key alone.
     */
    public PlaybackCuePointHistory getCuePointHistory(PlaybackItem playbackItem) {
        Validate.notNull(playbackItem);
        List<PlaybackCuePointHistory> histories = queryCuePointHistories(playbackItem);
        boolean z = true;
        PlaybackCuePointHistory playbackCuePointHistory = null;
        if (histories.size() > 0) {
            int size = histories.size();
            if (size != 1) {
                z = false;
            }
            Validate.isTrue(z);
            playbackCuePointHistory = histories.get(0);
        }
        return playbackCuePointHistory;
    }

    public List<PlaybackCuePointHistory> getAllCuePointHistories() {
        return queryCuePointHistories(null);
    }

    /**
     * Shared by the single and getAll paths: with a null item the map holds only the user key.
     * Rows lacking the content key are logged as warnings and skipped, and rows whose JSON fails
     * to parse are logged as errors and skipped, so the result can be shorter than the row count.
     * The list returned is unmodifiable.
     */
    private List<PlaybackCuePointHistory> queryCuePointHistories(PlaybackItem playbackItem) {
        List<PlaybackCuePointHistory> cuePointHistories = new ArrayList();
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        putItemId(uniqueQueryParams, playbackItem);
        for (Map<String, String> map : getObjects(StoreTable.CUE_POINT_HISTORY.name(), uniqueQueryParams)) {
            String data = map.get(decodeString((byte) (mask & 320), (short) stringPool[16], (byte) stringPool[113]));
            if (data != null) {
                try {
                    // Rebuilds the history from the JSON text that saveCuePointHistory wrote.
                    cuePointHistories.add(new DefaultPlaybackCuePointHistory(new JSONObject(data)));
                } catch (Exception e) {
                    ILogger logger = CoreManager.aLog();
                    byte b = (byte) stringPool[414];
                    logger.e(decodeString(b, (short) (b | 225), (byte) stringPool[11]) + map + decodeString((byte) stringPool[75], (short) -stringPool[126], (byte) stringPool[51]) + e);
                }
            } else {
                CoreManager.aLog().w(decodeString((byte) stringPool[52], 592, (byte) stringPool[92]) + map);
            }
        }
        return Collections.unmodifiableList(cuePointHistories);
    }

    /**
     * Same key layout as saveCuePointHistory, but written into the HISTORY_RECORD table.
     */
    public void saveHistoryRecord(PlaybackItem playbackItem, PlaybackHistoryRecord historyRecord) {
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        putItemId(uniqueQueryParams, playbackItem);
        String data = historyRecord.toJSONObject().toString();
        Map<String, String> plainContentToQueryMap = new HashMap();
        plainContentToQueryMap.put(decodeString((byte) (mask & 320), (short) stringPool[16], (byte) stringPool[113]), data);
        setObject(StoreTable.HISTORY_RECORD.name(), uniqueQueryParams, plainContentToQueryMap);
    }

    /**
     * Tolerates several matching rows and returns the last one in the order getObjects produced.
     * Returns null when no row matches or every row fails to parse.
     */
    public PlaybackHistoryRecord getHistoryRecord(PlaybackItem playbackItem) {
        List<PlaybackHistoryRecord> histories = queryHistoryRecords(playbackItem);
        if (histories.size() > 0) {
            return histories.get(histories.size() - 1);
        }
        return null;
    }

    public List<PlaybackHistoryRecord> getAllHistoryRecords() {
        return queryHistoryRecords(null);
    }

    /**
     * A null or empty result from getObjects short-circuits to an empty unmodifiable list.
     * Otherwise rows are converted as in queryCuePointHistories, with missing content warned about
     * and parse failures logged.
     */
    private List<PlaybackHistoryRecord> queryHistoryRecords(PlaybackItem playbackItem) {
        List<PlaybackHistoryRecord> unmodifiableList;
        List<PlaybackHistoryRecord> historyRecords = new ArrayList();
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        putItemId(uniqueQueryParams, playbackItem);
        List<Map<String, String>> rawHistoryRecords = getObjects(StoreTable.HISTORY_RECORD.name(), uniqueQueryParams);
        if (rawHistoryRecords == null || rawHistoryRecords.isEmpty()) {
            unmodifiableList = Collections.unmodifiableList(historyRecords);
        } else {
            for (Map<String, String> map : rawHistoryRecords) {
                String plainContentToQueryMap = map.get(decodeString((byte) (mask & 320), (short) stringPool[16], (byte) stringPool[113]));
                if (plainContentToQueryMap != null) {
                    try {
                        historyRecords.add(new DefaultPlaybackHistoryRecord(new JSONObject(plainContentToQueryMap)));
                    } catch (Exception e) {
                        CoreManager.aLog().e(decodeString((byte) stringPool[11], 470, (byte) stringPool[11]) + map + decodeString((byte) stringPool[75], (short) -stringPool[126], (byte) stringPool[51]) + e);
                    }
                } else {
                    CoreManager.aLog().w(decodeString((byte) stringPool[52], 592, (byte) stringPool[92]) + map);
                }
            }
            return Collections.unmodifiableList(historyRecords);
        }
        return unmodifiableList;
    }

    /**
     * Clears both history tables with one key map. The two removals are independent, so cue points
     * are removed even when no history record matched. Passing null drops the item key so the map
     * carries only the user key, which removeAll relies on.
     */
    public void removeItemData(PlaybackItem playbackItem) {
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        putItemId(uniqueQueryParams, playbackItem);
        List<Map<String, String>> removed = removeObjects(StoreTable.HISTORY_RECORD.name(), uniqueQueryParams);
        List<Map<String, String>> removedCues = removeObjects(StoreTable.CUE_POINT_HISTORY.name(), uniqueQueryParams);
        // message and arguments are built but never output
        byte b = (byte) stringPool[36];
        decodeString(b, (short) (b | 410), (byte) stringPool[597]);
        Object[] objArr = {removed.size(), removedCues.size()};
    }

    public void removeAll() {
        removeItemData(null);
    }

    /**
     * Keys the row with the item's own user id rather than this store's userId, and adds that id
     * even when it is null, unlike putUserId. The item and cache ids come from the same object.
     * Any exception, including one from toJSONObject, is logged with its stack trace and
     * swallowed, so a failed save is not reported to the caller.
     */
    public void saveCacheItem(MediaCacheItemInternal item) {
        Map<String, String> uniqueQueryParams = new HashMap();
        try {
            uniqueQueryParams.put(decodeString((byte) (mask & 324), (short) stringPool[210], (byte) stringPool[9]), item.getUserId());
            putItemId(uniqueQueryParams, item);
            putCacheId(uniqueQueryParams, item);
            String data = item.toJSONObject().toString();
            Map<String, String> plainContentToQueryMap = new HashMap();
            plainContentToQueryMap.put(decodeString((byte) (mask & 320), (short) stringPool[16], (byte) stringPool[113]), data);
            setObject(StoreTable.CACHE_ITEM.name(), uniqueQueryParams, plainContentToQueryMap);
        } catch (Exception e) {
            CoreManager.aLog().e(decodeString((byte) (mask & 36), 339, (byte) stringPool[9]), Log.getStackTraceString(e));
        }
    }

    /**
     * Everything after the query runs inside the try. More than one row makes Validate.isTrue
     * throw, and that is caught, logged and turned into null just like a parse failure. So with a
     * null cacheId and a user who has two cache items, the result is null, not the first item.
     */
    public MediaCacheItemInternal getCacheItem(String cacheId) {
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        putCacheId(uniqueQueryParams, cacheId);
        List<Map<String, String>> rawCacheItems = getObjects(StoreTable.CACHE_ITEM.name(), uniqueQueryParams);
        try {
            if (rawCacheItems.size() <= 0) {
                return null;
            }
            Validate.isTrue(rawCacheItems.size() == 1);
            return new MediaCacheItemInternal(new JSONObject((String) ((Map) rawCacheItems.get(0)).get(decodeString((byte) (mask & 320), (short) stringPool[16], (byte) stringPool[113]))));
        } catch (Exception e) {
            CoreManager.aLog().e(decodeString((byte) stringPool[559], (short) (mask & 949), (byte) stringPool[9]), Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Loads every cache row for the user. Content is not null-checked up front; whatever the
     * JSONObject constructor throws for a bad or missing value is caught, and the row is logged
     * and skipped. The list returned is a plain mutable ArrayList.
     */
    public List<MediaCacheItemInternal> getAllCacheItems() {
        List<MediaCacheItemInternal> cacheItems = new ArrayList();
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        List<Map<String, String>> rawCacheItems = getObjects(StoreTable.CACHE_ITEM.name(), uniqueQueryParams);
        for (Map<String, String> map : rawCacheItems) {
            String plainContentToQueryMap = map.get(decodeString((byte) (mask & 320), (short) stringPool[16], (byte) stringPool[113]));
            try {
                cacheItems.add(new MediaCacheItemInternal(new JSONObject(plainContentToQueryMap)));
            } catch (Exception e) {
                CoreManager.aLog().e(decodeString((byte) stringPool[384], (short) -stringPool[41], (byte) stringPool[9]) + map + decodeString((byte) -stringPool[74], 302, (byte) stringPool[51]) + Log.getStackTraceString(e));
            }
        }
        return cacheItems;
    }

    /**
     * EnumSet.of rejects a null state with a NullPointerException.
     */
    public List<MediaCacheItemInternal> getCacheItemsByState(CachedState state) {
        return getCacheItemsByStates(EnumSet.of(state));
    }

    /**
     * Filters in memory after loading every cache item of the user, so each call costs a full
     * table read and parse. An empty set yields an empty list.
     */
    public List<MediaCacheItemInternal> getCacheItemsByStates(EnumSet<CachedState> states) {
        List<MediaCacheItemInternal> results = new ArrayList();
        for (MediaCacheItemInternal item : getAllCacheItems()) {
            if (states.contains(item.getState())) {
                results.add(item);
            }
        }
        return results;
    }

    /**
     * A null cacheItem leaves the cache key out, so the removal then matches on the user key
     * alone.
     */
    public void removeCacheItem(MediaCacheItem cacheItem) {
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        putCacheId(uniqueQueryParams, cacheItem);
        List<Map<String, String>> removed = removeObjects(StoreTable.CACHE_ITEM.name(), uniqueQueryParams);
        // message and arguments are built but never output
        byte b = (byte) stringPool[594];
        decodeString(b, (short) (b | 66), (byte) stringPool[597]);
        Object[] objArr = new Object[1];
        objArr[0] = removed.size();
    }

    /**
     * No user key is added here: the query matches the cache id across users, then collects the
     * distinct non-null user ids. Rows for users A, A and B give a set of size 2 and a true
     * result; rows for A and A give false.
     */
    public boolean hasMultipleUsers(MediaCacheItem cacheItem) {
        Map<String, String> uniqueQueryParams = new HashMap();
        putCacheId(uniqueQueryParams, cacheItem);
        Set<String> users = new HashSet();
        for (Map<String, String> map : getObjects(StoreTable.CACHE_ITEM.name(), uniqueQueryParams)) {
            String userId = map.get(decodeString((byte) (mask & 324), (short) stringPool[210], (byte) stringPool[9]));
            if (userId != null) {
                users.add(userId);
            }
        }
        int size = users.size();
        // message and arguments are built but never output
        byte b = (byte) stringPool[16];
        decodeString(b, (short) (b | 543), (byte) stringPool[24]);
        Object[] objArr = {size, users};
        return size > 1;
    }

    /**
     * Removes the user's cache rows first, then uses the rows returned to find which item ids to
     * clean up in the media, history and cue-point tables.
     */
    public void removeCacheItemsAndData() {
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        List<Map<String, String>> deleted = removeObjects(StoreTable.CACHE_ITEM.name(), uniqueQueryParams);
        for (Map<String, String> deletedItem : deleted) {
            // Reads the item key that saveCacheItem wrote through putItemId.
            String itemId = deletedItem.get(decodeString((byte) stringPool[63], 294, (byte) stringPool[24]));
            if (itemId != null) {
                // The same map is reused on every pass: the user key stays and putId overwrites
                // the item key, so each pass targets only that item's rows. A duplicate item id
                // just repeats the removals, and a row without an item id is skipped.
                putId(uniqueQueryParams, itemId);
                removeObjects(StoreTable.MEDIA_ITEM.name(), uniqueQueryParams);
                removeObjects(StoreTable.HISTORY_RECORD.name(), uniqueQueryParams);
                removeObjects(StoreTable.CUE_POINT_HISTORY.name(), uniqueQueryParams);
            }
        }
        // message and arguments are built but never output
        byte b = (byte) stringPool[594];
        decodeString(b, (short) (b | 66), (byte) stringPool[597]);
        Object[] objArr = new Object[1];
        objArr[0] = deleted.size();
    }

    /**
     * Removes only MEDIA_ITEM rows matching the user key; the history and cache tables are
     * untouched.
     */
    public void removeAllMediaItems() {
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        List<Map<String, String>> removed = removeObjects(StoreTable.MEDIA_ITEM.name(), uniqueQueryParams);
        // message and arguments are built but never output
        decodeString((byte) -stringPool[4], (short) (mask & 915), (byte) stringPool[597]);
        Object[] objArr = new Object[1];
        objArr[0] = removed.size();
    }

    /**
     * Stores the metadata's JSON in MEDIA_ITEM under the user and item id, using the content key
     * shared by all tables.
     */
    public void saveMediaItem(MediaItem validuid, CacheMetadata cacheMetadata) {
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        putItemId(uniqueQueryParams, validuid);
        String plainContentToQueryMap = cacheMetadata.getJson().toString();
        Map<String, String> contentMap = new HashMap();
        contentMap.put(decodeString((byte) (mask & 320), (short) stringPool[16], (byte) stringPool[113]), plainContentToQueryMap);
        setObject(StoreTable.MEDIA_ITEM.name(), uniqueQueryParams, contentMap);
    }

    /**
     * Here Validate.isTrue sits outside the try, so more than one row throws
     * IllegalArgumentException to the caller instead of returning null; only the parse is guarded.
     * On success the stored JSON is rebuilt as a JsonMediaLicense, whatever CacheMetadata type was
     * saved.
     */
    public CacheMetadata getMediaItem(MediaItem validuid) {
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        putItemId(uniqueQueryParams, validuid);
        List<Map<String, String>> rawMedia = getObjects(StoreTable.MEDIA_ITEM.name(), uniqueQueryParams);
        if (rawMedia.size() > 0) {
            Validate.isTrue(rawMedia.size() == 1);
            Map<String, String> first = (Map) rawMedia.get(0);
            String plainContentToQueryMap = first.get(decodeString((byte) (mask & 320), (short) stringPool[16], (byte) stringPool[113]));
            try {
                JsonMediaLicense jsonMediaLicense = new JsonMediaLicense(new JSONObject(plainContentToQueryMap));
                return jsonMediaLicense;
            } catch (Exception e) {
                CoreManager.aLog().e(decodeString((byte) stringPool[255], 288, (byte) stringPool[414]) + first + decodeString((byte) -stringPool[74], 302, (byte) stringPool[51]) + Log.getStackTraceString(e));
            }
        }
        return null;
    }

    public void removeMediaItem(MediaItem validuid) {
        Map<String, String> uniqueQueryParams = new HashMap();
        putUserId(uniqueQueryParams);
        putItemId(uniqueQueryParams, validuid);
        List<Map<String, String>> removed = removeObjects(StoreTable.MEDIA_ITEM.name(), uniqueQueryParams);
        // message and arguments are built but never output
        decodeString((byte) -stringPool[182], (short) stringPool[0], (byte) stringPool[597]);
        Object[] objArr = new Object[1];
        objArr[0] = removed.size();
    }

    /**
     * Skipping a null userId keeps the map free of a null value, so the query is then not narrowed
     * by user.
     */
    private void putUserId(Map<String, String> queryParams) {
        if (this.userId != null) {
            queryParams.put(decodeString((byte) (mask & 324), (short) stringPool[210], (byte) stringPool[9]), this.userId);
        }
    }

    /**
     * The item key name is shared with putId and with the lookup in removeCacheItemsAndData. A
     * null item adds nothing, but a non-null item with a null id stores a null value.
     */
    private void putItemId(Map<String, String> queryParams, MediaItem validuid) {
        if (validuid == null) {
            return;
        }
        queryParams.put(decodeString((byte) stringPool[63], 294, (byte) stringPool[24]), validuid.getId());
    }

    private void putId(Map<String, String> queryParams, String id) {
        if (id == null) {
            return;
        }
        queryParams.put(decodeString((byte) stringPool[63], 294, (byte) stringPool[24]), id);
    }

    /**
     * Both overloads write the same cache key, so an object and its cache id string build
     * identical maps.
     */
    private void putCacheId(Map<String, String> queryParams, MediaCacheItem cacheItem) {
        if (cacheItem == null) {
            return;
        }
        queryParams.put(decodeString((byte) stringPool[63], 345, (byte) stringPool[34]), cacheItem.getCacheId());
    }

    private void putCacheId(Map<String, String> queryParams, String cacheId) {
        if (cacheId == null) {
            return;
        }
        queryParams.put(decodeString((byte) stringPool[63], 345, (byte) stringPool[34]), cacheId);
    }

    // Decodes a string from stringPool: each next character is derived from the previous one and a pool byte.
    private static String decodeString(byte b, int offset, short s) {
        // First character code. Each later code is the previous code minus the pool byte minus 2;
        // for example, a previous 86 and a pool byte of 5 give 79.
        int c = 86 - s;
        byte[] bArr = stringPool;
        // Result length; for example, b = 71 gives three characters and reads two pool bytes.
        int length = 74 - b;
        // Start position in stringPool. It advances by one for each character after the first, so
        // the call reads length - 1 bytes from here.
        int poolIndex = 596 - offset;
        byte[] result = new byte[length];
        int last = length - 1;
        int index = 0;
        while (true) {
            result[index] = (byte) c;
            if (index == last) {
                // The hibyte constructor sets each char's high byte to zero, turning each stored
                // byte into a char from 0 to 255. intern returns the shared instance for equal
                // text.
                return new String(result, 0).intern();
            }
            index++;
            int delta = bArr[poolIndex];
            opIndex = (opCounter + 85) % 128;
            poolIndex++;
            // Building on the previous code makes the output depend on every earlier byte, so
            // changing one pool entry alters all later characters of that string.
            c = -delta + c - 2;
        }
    }
}
