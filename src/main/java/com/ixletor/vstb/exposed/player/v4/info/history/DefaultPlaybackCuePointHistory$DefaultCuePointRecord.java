/*
 * Turns one cue point's id, ad provider and hit and view counts into a record that can be saved
 * and read back as JSON. Records are made from a CuePoint, from any other record, from four plain
 * values or from a JSON object. toJSONObject writes the same four keys that the JSON constructor
 * reads, so a record survives a round trip. Only the two counts can change after construction,
 * through their setters.
 */
package com.ixletor.vstb.exposed.player.v4.info.history;

import com.ixletor.vstb.exposed.player.model.ad.CuePoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultPlaybackCuePointHistory$DefaultCuePointRecord implements PlaybackCuePointHistory$CuePointRecord {

    private final String id;
    private final String externalId;
    private int hitCount;
    private int viewCount;

    /**
     * Builds one record per cue point, in list order. An empty list gives an empty list, and a
     * null list throws NullPointerException from the for-each loop.
     */
    public static List<PlaybackCuePointHistory$CuePointRecord> getCuePointRecords(List<CuePoint> cuePoint) {
        List<PlaybackCuePointHistory$CuePointRecord> newRecords = new ArrayList<PlaybackCuePointHistory$CuePointRecord>();

        for (CuePoint cp : cuePoint) {
            newRecords.add(new DefaultPlaybackCuePointHistory$DefaultCuePointRecord(cp));
        }
        return newRecords;
    }

    public DefaultPlaybackCuePointHistory$DefaultCuePointRecord(CuePoint cp) {
        this.id = cp.getId();
        // The ad provider of the cue point is stored as the external id.
        this.externalId = cp.getAdProvider();
        this.hitCount = cp.getUserHitCount();
        this.viewCount = cp.getUserViewCount();
    }

    /**
     * Copies the four values out of any record type. DefaultPlaybackCuePointHistory relies on this
     * to serialize records that are not of this class.
     */
    public DefaultPlaybackCuePointHistory$DefaultCuePointRecord(PlaybackCuePointHistory$CuePointRecord source) {
        this.id = source.getId();
        this.externalId = source.getExternalId();
        this.hitCount = source.getHitCount();
        this.viewCount = source.getViewCount();
    }

    public DefaultPlaybackCuePointHistory$DefaultCuePointRecord(String id, String externalId, int hitCount, int viewCount) {
        this.id = id;
        this.externalId = externalId;
        this.hitCount = hitCount;
        this.viewCount = viewCount;
    }

    /**
     * Missing keys fall back to the optString and optInt defaults, so a missing count reads as 0.
     */
    public DefaultPlaybackCuePointHistory$DefaultCuePointRecord(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.externalId = jsonObject.optString("externalId");
        this.hitCount = jsonObject.optInt("hitCount");
        this.viewCount = jsonObject.optInt("viewCount");
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getExternalId() {
        return externalId;
    }

    @Override
    public int getHitCount() {
        return hitCount;
    }

    @Override
    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public JSONObject toJSONObject() {
        JSONObject cuePointRecordJSON = new JSONObject();
        try {
            cuePointRecordJSON.put("id", this.id);
            cuePointRecordJSON.put("externalId", this.externalId);
            cuePointRecordJSON.put("hitCount", this.hitCount);
            cuePointRecordJSON.put("viewCount", this.viewCount);
        }
        catch (JSONException e) {
            // The JSONException is rethrown unchecked rather than logged, so a failure here aborts
            // the caller's serialization.
            throw new RuntimeException(e);
        }
        return cuePointRecordJSON;
    }
}
