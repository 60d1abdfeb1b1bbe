package com.ixletor.vstb.eventlogger.hidden.utils;

import java.util.List;

/**
 * Decides at which playback positions a progress event is due.
 */
public interface PlayerProgressMarkerLogHelper {

    /**
     * @return the markers passed up to this position and not reported yet, or null when none
     */
    List<Number> getReportableMarkerList(long positionInMillis);

    /**
     * After a seek, the markers before the new position are no longer reported.
     */
    void onSeekUpdateReportableMarker(long positionInMillis);
}
