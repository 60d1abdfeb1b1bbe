/*
 * Keeps the cue point records for one playback item, and can link to an earlier history it was
 * derived from. The copy constructor keeps the source as that origin. JSON parsing and
 * toJSONObject both nest the origin under the same key, so a chain of histories is written and
 * read back level by level. Records are read from and written to JSON through
 * DefaultPlaybackCuePointHistory$DefaultCuePointRecord. The list can only be changed through
 * removeRecord.
 */
package com.ixletor.vstb.exposed.player.v4.info.history;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultPlaybackCuePointHistory implements PlaybackCuePointHistory {

    public static final String PLAYBACK_ITEM_KEY = "playbackItem";
    public static final String ORIGIN_CUEPOINT_HISTORY_KEY = "originHistoryRecord";
    public static final String CUEPOINT_RECORDS_KEY = "cuePointRecords";

    private List<PlaybackCuePointHistory$CuePointRecord> cuePointRecords;
    private final PlaybackItem playbackItem;
    private final PlaybackCuePointHistory originHistory;

    public DefaultPlaybackCuePointHistory(PlaybackCuePointHistory origin) {
        this.originHistory = origin;
        // The records are copied into a new list, so removeRecord on this history leaves the
        // origin's records untouched.
        this.cuePointRecords = new ArrayList<PlaybackCuePointHistory$CuePointRecord>(origin.getCuePointRecords());
        this.playbackItem = origin.getPlaybackItem();
    }

    public DefaultPlaybackCuePointHistory(PlaybackItem playbackItem, List<PlaybackCuePointHistory$CuePointRecord> cuePointRecords) {
        this.originHistory = null;
        // The list is kept as given, not copied, so removeRecord also changes the caller's list.
        this.cuePointRecords = cuePointRecords;
        this.playbackItem = playbackItem;
    }

    public DefaultPlaybackCuePointHistory(JSONObject jsonObject) {

        //Parse the optional for the original history object
        JSONObject jsonPlaybackHistoryObject = jsonObject.optJSONObject(ORIGIN_CUEPOINT_HISTORY_KEY);

        if (jsonPlaybackHistoryObject != null) {
            // Parsing is recursive: each nested origin object becomes its own history, which may
            // hold a further origin.
            this.originHistory = new DefaultPlaybackCuePointHistory(jsonPlaybackHistoryObject);
        }
        else {
            this.originHistory = null;
        }

        JSONObject playbackItemJson = jsonObject.optJSONObject(PLAYBACK_ITEM_KEY);
        // Validate.notNull throws NullPointerException when the playback item key is missing, so
        // the item is required while the origin and records are optional.
        Validate.notNull(playbackItemJson, "playbackItemJson");
        // The playback item is rebuilt through the media item factory from the library singleton,
        // so that factory must be ready before a history is parsed.
        this.playbackItem = LibraryManager.getInstance().getPluginManager().getMediaItemFactory().getPlaybackItem(playbackItemJson);

        Validate.notNull(playbackItemJson, "mRecords");

        JSONArray recordArray = jsonObject.optJSONArray(CUEPOINT_RECORDS_KEY);
        this.cuePointRecords = new ArrayList<PlaybackCuePointHistory$CuePointRecord>();

        // A missing records array gives an empty list.
        if (recordArray != null) {
            for (int i = 0; i < recordArray.length(); i++) {
                try {
                    JSONObject recordAtIndex = recordArray.getJSONObject(i);
                    PlaybackCuePointHistory$CuePointRecord newRecord = new DefaultPlaybackCuePointHistory$DefaultCuePointRecord(recordAtIndex);
                    cuePointRecords.add(newRecord);
                }
                catch (JSONException e) {
                    // A bad entry is logged and skipped, and parsing goes on. For example, an
                    // array of three entries whose second is not an object yields two records.
                    CoreManager.aLog().w("Could not parse json due to " + e);
                }
            }
        }
    }

    @Override
    public PlaybackItem getPlaybackItem() {
        return playbackItem;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject resultJson = new JSONObject();
        try {

            if (originHistory != null) {
                // The origin is written only when present, which mirrors the optional read in the
                // JSON constructor.
                resultJson.put(ORIGIN_CUEPOINT_HISTORY_KEY, originHistory.toJSONObject());

            }
            resultJson.put(PLAYBACK_ITEM_KEY, playbackItem.toJSONObject());

            JSONArray arr = new JSONArray();

            for (PlaybackCuePointHistory$CuePointRecord record : cuePointRecords) {
                // Each record is wrapped in a default record because only that class can write
                // itself as JSON.
                DefaultPlaybackCuePointHistory$DefaultCuePointRecord defaultRecord = new DefaultPlaybackCuePointHistory$DefaultCuePointRecord(record);
                arr.put(defaultRecord.toJSONObject());
            }

            resultJson.putOpt(CUEPOINT_RECORDS_KEY, arr);
        }
        catch (JSONException e) {
            // On failure the object is returned with only the keys written before the exception.
            CoreManager.aLog().e("Unable to convert to JSONObject due to " + e);
        }
        return resultJson;
    }

    // Intentionally do not expose the internal records here
    @Override
    public List<PlaybackCuePointHistory$CuePointRecord> getCuePointRecords() {
        return Collections.unmodifiableList(cuePointRecords);
    }

    public void removeRecord(PlaybackCuePointHistory$CuePointRecord record) {
        // List.remove matches by equals and removes only the first match. The default record class
        // does not override equals, so a default record is matched by identity.
        cuePointRecords.remove(record);
    }

}
