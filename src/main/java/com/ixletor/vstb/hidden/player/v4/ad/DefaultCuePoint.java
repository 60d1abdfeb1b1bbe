/*
 * Exposes a JSONObject as a CuePoint. Placement, type, times, id and URLs are re-read from the
 * JSON on every call. The four counters start at zero, and the playback URL and replacement range
 * start from the JSON. All six then live only in fields, so the setters and increments never write
 * back into the JSON object.
 */
package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.vstb.exposed.player.model.ad.AdPlacement;
import com.ixletor.vstb.exposed.player.model.ad.AdType;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;

import org.json.JSONObject;

/**
 * A cue point read from the JSON object the playback properties carry; each value is read under
 * the name of its getter. The view and hit counts and the resolved URLs are kept in memory.
 */
public class DefaultCuePoint implements CuePoint {
    private final JSONObject json;
    private int sessionViewCount;
    private int userViewCount;
    private int sessionHitCount;
    private int userHitCount;
    private String adPlaybackUrl;
    private long stitchedReplacementStartTime;
    private long stitchedReplacementEndTime;

    public DefaultCuePoint(JSONObject json) {
        // Assigned first because the next lines call getStartTime and getEndTime, which read it.
        this.json = json;
        this.adPlaybackUrl = json.optString("adPlaybackUrl", null);
        // With no replacement keys, the range copies the cue point's own times. A JSON with
        // startTime 10000 and endTime 40000 gives a replacement range of 10000 to 40000.
        this.stitchedReplacementStartTime = json.optLong("stitchedReplacementStartTime", getStartTime());
        this.stitchedReplacementEndTime = json.optLong("stitchedReplacementEndTime", getEndTime());
    }

    @Override
    public AdPlacement getPlacement() {
        // A missing key gives MID. A string that names no constant exactly, case included, makes
        // valueOf throw IllegalArgumentException on every call.
        return AdPlacement.valueOf(json.optString("placement", AdPlacement.MID.name()));
    }

    @Override
    public AdType getType() {
        // Same as placement: a missing key gives STITCHED_IN, and an unknown name throws.
        return AdType.valueOf(json.optString("type", AdType.STITCHED_IN.name()));
    }

    @Override
    public long getStartTime() {
        // optLong gives 0 when the key is missing or not numeric.
        return json.optLong("startTime");
    }

    @Override
    public long getEndTime() {
        return json.optLong("endTime");
    }

    @Override
    public long getDuration() {
        // Derived on each call, not stored. Start 10000 and end 40000 give 30000, while a missing
        // endTime with start 10000 gives -10000.
        return getEndTime() - getStartTime();
    }

    @Override
    public int getSessionViewCount() {
        return sessionViewCount;
    }

    @Override
    public void incrementSessionViewCount(int amount) {
        // The amount is added as given, so a negative amount lowers the count.
        sessionViewCount += amount;
    }

    @Override
    public void setSessionViewCount(int count) {
        sessionViewCount = count;
    }

    @Override
    public int getUserViewCount() {
        return userViewCount;
    }

    @Override
    public void incrementUserViewCount(int amount) {
        userViewCount += amount;
    }

    @Override
    public void setUserViewCount(int count) {
        userViewCount = count;
    }

    @Override
    public int getSessionHitCount() {
        return sessionHitCount;
    }

    @Override
    public void incrementSessionHitCount(int amount) {
        sessionHitCount += amount;
    }

    @Override
    public void setSessionHitCount(int count) {
        sessionHitCount = count;
    }

    @Override
    public int getUserHitCount() {
        return userHitCount;
    }

    @Override
    public void incrementUserHitCount(int amount) {
        userHitCount += amount;
    }

    @Override
    public void setUserHitCount(int count) {
        userHitCount = count;
    }

    @Override
    public String getId() {
        // Null when the key is missing.
        return json.optString("id", null);
    }

    @Override
    public String getAdProvider() {
        return json.optString("adProvider", null);
    }

    @Override
    public String getAdUrl() {
        return json.optString("adUrl", null);
    }

    @Override
    public String getAdResolvedUrl() {
        return json.optString("adResolvedUrl", null);
    }

    @Override
    public String getAdPlaybackUrl() {
        // Returns the field, which can differ from the JSON's adPlaybackUrl after
        // setAdPlaybackUrl.
        return adPlaybackUrl;
    }

    @Override
    public void setAdPlaybackUrl(String adMediaUrl) {
        this.adPlaybackUrl = adMediaUrl;
    }

    @Override
    public long getStitchedReplacementStartTime() {
        return stitchedReplacementStartTime;
    }

    @Override
    public void setStitchedReplacementStartTime(long time) {
        this.stitchedReplacementStartTime = time;
    }

    @Override
    public long getStitchedReplacementEndTime() {
        return stitchedReplacementEndTime;
    }

    @Override
    public void setStitchedReplacementEndTime(long time) {
        this.stitchedReplacementEndTime = time;
    }

    @Override
    public JSONObject getExtendedAttributes() {
        // Null when the key is missing or its value is not a JSON object.
        return json.optJSONObject("extendedAttributes");
    }
}
