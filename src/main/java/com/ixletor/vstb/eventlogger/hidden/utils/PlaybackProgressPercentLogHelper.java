/*
 * Reports each percentage marker once when playback passes it, for content with a known duration.
 * The reported set also takes markers skipped at start or after a seek, so seeking back never
 * re-arms them.
 */
package com.ixletor.vstb.eventlogger.hidden.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Progress markers at given percentages of the duration (on-demand content); each marker is a
 * percentage. Markers already passed when playback starts are not reported.
 */
public class PlaybackProgressPercentLogHelper implements PlayerProgressMarkerLogHelper {

    private final long mDuration;
    private final byte[] mPercentMarkers;
    private final Set<Byte> mReportedMarkers;

    /**
     * @param reportedMarkers markers reported before, or null for none
     */
    public PlaybackProgressPercentLogHelper(long initialPlaybackTime, long duration, Set<Byte> reportedMarkers, byte... percentMarkers) {
        mDuration = duration;
        mPercentMarkers = percentMarkers;
        // A non-null set is kept and changed in place, so the caller sees each marker added here.
        mReportedMarkers = reportedMarkers != null ? reportedMarkers : new HashSet<Byte>();
        skipMarkersBefore(initialPlaybackTime);
    }

    @Override
    public List<Number> getReportableMarkerList(long positionInMillis) {
        List<Number> markers = null;
        // A duration of 0 or less reports nothing.
        if (mDuration > 0) {
            for (byte marker : mPercentMarkers) {
                // Compares without dividing: duration 200000 and position 50000 give 5000000 >= 25
                // * 200000 for marker 25, so 25 is due at exactly a quarter.
                if (!mReportedMarkers.contains(marker) && positionInMillis * 100 >= marker * mDuration) {
                    if (markers == null) {
                        markers = new ArrayList<Number>();
                    }
                    markers.add(marker);
                    mReportedMarkers.add(marker);
                }
            }
        }
        return markers;
    }

    @Override
    public void onSeekUpdateReportableMarker(long positionInMillis) {
        skipMarkersBefore(positionInMillis);
    }

    private void skipMarkersBefore(long positionInMillis) {
        if (mDuration > 0) {
            for (byte marker : mPercentMarkers) {
                // Strictly greater, so a marker exactly at the start or seek position stays
                // reportable and fires on the next progress call.
                if (positionInMillis * 100 > marker * mDuration) {
                    mReportedMarkers.add(marker);
                }
            }
        }
    }
}
