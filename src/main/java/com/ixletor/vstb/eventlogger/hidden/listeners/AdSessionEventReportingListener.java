/*
 * Forwards ad cue point lifecycle callbacks from an AdSession to a PlaybackEventReporter, turning
 * start, finish, progress and error into logged ad break events, while cue point hits are ignored.
 * The reporter is supplied once at construction and shared by every callback.
 */
package com.ixletor.vstb.eventlogger.hidden.listeners;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.eventlogger.hidden.utils.PlaybackEventReporter;
import com.ixletor.vstb.exposed.player.model.ad.AdSession;
import com.ixletor.vstb.exposed.player.model.ad.AdSession$Listener;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;

/**
 * Internal listener which logs AdSession events if needed.
 *
 */
public class AdSessionEventReportingListener implements AdSession$Listener {

    /**
     * Set only by the constructor; each callback except onCuePointHit uses it without a null
     * check, so a null reporter makes those callbacks throw.
     */
    private PlaybackEventReporter mPlaybackEventReporter;

    public AdSessionEventReportingListener(PlaybackEventReporter playbackEventReporter) {
        mPlaybackEventReporter = playbackEventReporter;
    }

    @Override
    public void onCuePointHit(AdSession adSession, CuePoint cuePoint) {
        // Do nothing!
    }

    @Override
    public void onCuePointStarted(AdSession adSession, CuePoint cuePoint, boolean isScheduleProcessing) {
        mPlaybackEventReporter.logAdBreakPlaybackStartEvent(cuePoint);
    }

    @Override
    public void onCuePointFinished(AdSession adSession, CuePoint cuePoint, boolean isScheduleProcessing) {
        mPlaybackEventReporter.logAdBreakPlaybackCompleteEvent(cuePoint);
    }

    @Override
    public void onCuePointError(AdSession adSession, CuePoint cuePoint, ErrorInfo errorInfo, boolean isScheduleProcessing) {
        // Only the error info is passed on; the cue point that failed is not part of the logged
        // event.
        mPlaybackEventReporter.logErrorEvent(errorInfo);
    }

    @Override
    public void onCuePointProgress(AdSession adSession, CuePoint cuePoint, long progress) {
        mPlaybackEventReporter.logAdBreakPlaybackProgressEvent(cuePoint, progress);
    }
}
