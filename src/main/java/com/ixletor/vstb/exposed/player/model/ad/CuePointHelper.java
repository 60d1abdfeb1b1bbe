package com.ixletor.vstb.exposed.player.model.ad;

import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.player.v4.info.history.DefaultPlaybackCuePointHistory;
import com.ixletor.vstb.exposed.player.v4.info.history.DefaultPlaybackCuePointHistory$DefaultCuePointRecord;
import com.ixletor.vstb.exposed.player.v4.info.history.PlaybackCuePointHistory;
import com.ixletor.vstb.exposed.player.v4.info.history.PlaybackCuePointHistory$CuePointRecord;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a internal class and should not be referenced directly.
 *
 * Helper methods for handling lists of cuepoints.
 * @see {@link CuePoint}
 */
public final class CuePointHelper {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private CuePointHelper() {

    }

    /**
     * Find all cuepoints that intersect the range [rangeStartTime, rangeEndTime).
     */
    public static List<CuePoint> getIntersectingCuePoints(List<CuePoint> cuePoints, long rangeStartTime, long rangeEndTime) {
        final List<CuePoint> cuePointsInRange = new ArrayList<CuePoint>();

        for (CuePoint cuePoint : cuePoints) {
            long startTime = cuePoint.getStartTime();
            long endTime = cuePoint.getEndTime();
            boolean valid = false;

            // A cue point with a null type makes this switch throw NullPointerException.
            switch (cuePoint.getType()) {
                case DYNAMIC:
                    // For DYNAMIC cue points only the start time matters: it must fall in
                    // [rangeStartTime, rangeEndTime). The end time is ignored.
                    if (startTime >= rangeStartTime && startTime < rangeEndTime) {
                        valid = true;
                    }
                    break;

                case STITCHED_IN:
                    // For STITCHED_IN cue points, the cue point must straddle the range start,
                    // straddle the range end, or lie within the range bounds. With range 10–20:
                    // cue points 5–12, 18–25, 12–15 and 5–25 all match.
                    if ((startTime < rangeStartTime && endTime > rangeStartTime) ||
                            (startTime < rangeEndTime && endTime > rangeEndTime) ||
                            (startTime >= rangeStartTime && endTime <= rangeEndTime)) {
                        valid = true;
                    }
                    break;
            }

            if (valid) {
                cuePointsInRange.add(cuePoint);
            }
        }

        return cuePointsInRange;
    }

    /**
     * Filter cuepoints by placement (i.e PRE, MID, or POST).
     *
     * @param cuePoints list of cuepoints to filter.
     * @param adPlacement ad placement (i.e PRE, MID, or POST).
     * @return filtered list.
     */
    public static List<CuePoint> filter(List<CuePoint> cuePoints, AdPlacement adPlacement) {
        // A null type means cue points of any type are kept.
        return filter(cuePoints, adPlacement, null);
    }

    /**
     * Filter cuepoints by type  (See {@link AdPlacement} and {@link AdType}).
     *
     * @param cuePoints list of cuepoints to filter.
     * @param adPlacement ad placement (i.e PRE, MID, or POST).
     * @param adType ad type (i.e DYNAMIC or STITCHED_IN)
     * @return filtered list.
     */
    public static List<CuePoint> filter(List<CuePoint> cuePoints, AdPlacement adPlacement, AdType adType) {
        List<CuePoint> filteredPoints = new ArrayList<CuePoint>();

        for (CuePoint cuePoint : cuePoints) {
            // A null placement or type matches everything. Input order is preserved, and the input
            // list is not modified.
            if (adPlacement == null || adPlacement.equals(cuePoint.getPlacement())) {
                if (adType == null || adType.equals(cuePoint.getType())) {
                    filteredPoints.add(cuePoint);
                }
            }
        }

        return filteredPoints;
    }

    /**
     * Load the view and hit history.
     *
     * @param cuePoints list of cuepoints.
     * @param playbackItem the current playback item.
     * @param licensedUserId the currently licensed user.
     */
    public static void loadCuePointHistory(List<CuePoint> cuePoints, PlaybackItem playbackItem, String licensedUserId) {
        // History is kept per licensed user and playback item. If it is null, no counts change.
        PlaybackCuePointHistory history = new PlaybackCacheStore(licensedUserId).getCuePointHistory(playbackItem);
        Map<String, CuePoint> cuePointMap = new HashMap<String, CuePoint>();

        // Cue points without an id can never receive history. If ids are duplicated, the last cue
        // point wins the map entry and alone gets the counts.
        for (CuePoint cuePoint : cuePoints) {
            if (cuePoint.getId() != null) {
                cuePointMap.put(cuePoint.getId(), cuePoint);
            }
        }

        if (history != null) {
            for (PlaybackCuePointHistory$CuePointRecord record : history.getCuePointRecords()) {
                CuePoint cuePoint = cuePointMap.get(record.getId());
                if (cuePoint != null) {
                    // Only the user counts are restored. Session hit and view counts stay as they
                    // were.
                    cuePoint.setUserHitCount(record.getHitCount());
                    cuePoint.setUserViewCount(record.getViewCount());
                }
            }
        }
    }

    /**
     * Store the view and hit history for a list of cuepoints.
     *
     * @param cuePoints list of cuepoints.
     * @param playbackItem the current playback item.
     * @param licensedUserId the currently licensed user.
     */
    public static void storeCuePointHistory(List<CuePoint> cuePoints, PlaybackItem playbackItem, String licensedUserId) {
        // The history is rebuilt from the given cue points' current records and saved under this
        // user and playback item.
        DefaultPlaybackCuePointHistory history = new DefaultPlaybackCuePointHistory(
                playbackItem,
                DefaultPlaybackCuePointHistory$DefaultCuePointRecord.getCuePointRecords(cuePoints)
        );

        new PlaybackCacheStore(licensedUserId).saveCuePointHistory(playbackItem, history);
    }
}
