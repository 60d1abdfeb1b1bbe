package com.ixletor.vstb.eventlogger.hidden.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress markers every interval of playback position (live content); each marker is a position,
 * in the unit the positions are given in.
 */
public class PlaybackProgressMarkerLogHelper implements PlayerProgressMarkerLogHelper {

    private final long mInterval;
    private long mNextMarker;

    public PlaybackProgressMarkerLogHelper(long interval) {
        mInterval = interval;
        mNextMarker = mInterval;
    }

    @Override
    public List<Number> getReportableMarkerList(long positionInMillis) {
        List<Number> markers = null;
        while (positionInMillis >= mNextMarker) {
            if (markers == null) {
                markers = new ArrayList<Number>();
            }
            markers.add(mNextMarker);
            mNextMarker += mInterval;
        }
        return markers;
    }

    @Override
    public void onSeekUpdateReportableMarker(long positionInMillis) {
        mNextMarker = (positionInMillis / mInterval + 1) * mInterval;
    }
}
