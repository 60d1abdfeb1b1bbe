/*
 * Holds the resume point, ad check time, furthest watched time and watched flag of one playback
 * item, and saves them as JSON. One constructor merges new progress with an earlier record.
 * Another rebuilds a record from the keys that toJSONObject writes: "playbackItem", "adCheckTime",
 * "resumeTime", "furthestWatchedTime" and "hasWatched". The setters allow later updates without
 * building a new record.
 */
package com.ixletor.vstb.exposed.player.v4.info.history;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The default implementation for {@link PlaybackHistoryRecord}.
 */
public class DefaultPlaybackHistoryRecord implements PlaybackHistoryRecord {

    private final PlaybackItem playbackItem;

    private long adCheckTime = 0;

    private long resumeTime = 0;

    private long furthestWatchedTime = 0;

    private boolean watched = false;

    public DefaultPlaybackHistoryRecord(PlaybackHistoryRecord source) {
        playbackItem = source.getPlaybackItem();
        adCheckTime = source.getAdCheckTime();
        resumeTime = source.getResumeTime();
        furthestWatchedTime = source.getFurthestWatchedTime();
        watched = source.hasWatched();
    }

    /**
     * Merges fresh progress with an optional earlier record. The furthest time takes the larger of
     * the two values, and the watched flag can only go from false to true. The hasBeenWatchedTime
     * argument is stored as the ad check time.
     */
    public DefaultPlaybackHistoryRecord(PlaybackHistoryRecord baseHistoryRecord, PlaybackItem playbackItem, long hasBeenWatchedTime,
                                        long resumeTime, long contentLength, boolean hasBeenWatched) {
        this.playbackItem = playbackItem;
        this.resumeTime = resumeTime;
        this.adCheckTime = hasBeenWatchedTime;

        // We are going to trust if the baseHistoryRecord.furthestWatchedTime was available
        // anyway, there is no lost of information if it's null
        this.furthestWatchedTime = (baseHistoryRecord != null ? Math.max(baseHistoryRecord.getFurthestWatchedTime(), resumeTime) : resumeTime);

        // You can only mark an item as watched, you can't mark it as not watched
        this.watched = (hasBeenWatched || (baseHistoryRecord != null ? baseHistoryRecord.hasWatched()
            : hasBeenWatched));

        // Check to see if this item has been "completed" and if so reset the
        // check and resume. Default to 95% completed; without a content length
        // no completion is calculated
        if (contentLength > 0) {
            // The multiply by 100.0 makes this double division, so a long result is not truncated.
            // For example, resumeTime 960 and contentLength 1000 give 96.0, which is at least 95.
            // The resume and ad check times are then reset to 0, while furthestWatchedTime keeps
            // 960 because it was set above.
            double watchPercentage = 100.0 * resumeTime / contentLength;
            if (watchPercentage >= 95) {
                this.resumeTime = 0;
                this.adCheckTime = 0;
            }
        }
    }

    /**
     * Takes all values as given, with no merging or completion check.
     */
    public DefaultPlaybackHistoryRecord(final PlaybackItem playbackItem,
                                        final long hasBeenWatchedTime,
                                        final long resumeTime,
                                        final long furthestWatchedTime,
                                        final boolean hasBeenWatched) {
        this.playbackItem = playbackItem;
        this.adCheckTime = hasBeenWatchedTime;
        this.resumeTime = resumeTime;
        this.furthestWatchedTime = furthestWatchedTime;
        this.watched = hasBeenWatched;
    }

    public DefaultPlaybackHistoryRecord(JSONObject jsonObject) {
        // Missing keys read as 0 or false through the optLong and optBoolean defaults. The item is
        // rebuilt through the media item factory of the library singleton.
        this(
            LibraryManager.getInstance().getPluginManager().getMediaItemFactory()
                          .getPlaybackItem(jsonObject.optJSONObject("playbackItem")),
            jsonObject.optLong("adCheckTime"),
            jsonObject.optLong("resumeTime"),
            jsonObject.optLong("furthestWatchedTime"),
            jsonObject.optBoolean("hasWatched")
        );
    }

    @Override
    public PlaybackItem getPlaybackItem() {
        return playbackItem;
    }

    @Override
    public long getAdCheckTime() {
        return adCheckTime;
    }

    @Override
    public long getResumeTime() {
        return resumeTime;
    }

    @Override
    public long getFurthestWatchedTime() {
        return furthestWatchedTime;
    }

    @Override
    public boolean hasWatched() {
        return watched;
    }

    public void setAdCheckTime(long quarterTime) {
        adCheckTime = quarterTime;
    }

    public void setResumeTime(long resumeTime) {
        this.resumeTime = resumeTime;
    }

    public void setFurthestWatchedTime(long watchedTime) {
        furthestWatchedTime = watchedTime;
    }

    public void setHasWatched(boolean watched) {
        this.watched = watched;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("playbackItem", playbackItem.toJSONObject());
            resultJson.put("adCheckTime", adCheckTime);
            resultJson.put("resumeTime", resumeTime);
            resultJson.put("hasWatched", watched);
            resultJson.put("furthestWatchedTime", furthestWatchedTime);
        } catch (JSONException e) {
            // On failure a warning is logged and the object comes back with only the keys written
            // before the exception.
            CoreManager.aLog().w("Unable to create playback history JSON object.", e);
        }

        return resultJson;
    }
}
