package com.ixletor.vstb.eventlogger.hidden.listeners;

import com.ixletor.vstb.eventlogger.hidden.utils.PlaybackEventReporter;
import com.ixletor.vstb.exposed.player.model.ad.AdSession;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;

/**
 * Reports the ad sessions of a playback: an ad break starts and ends with its session, and the
 * ads within it are reported by an AdSessionEventReportingListener on the session.
 */
public class PlaybackEventReportingListener extends PlaybackControllerListenerModel {

    private final PlaybackEventReporter mPlaybackEventReporter;
    private AdSessionEventReportingListener mAdSessionListener;

    public PlaybackEventReportingListener(PlaybackEventReporter playbackEventReporter) {
        mPlaybackEventReporter = playbackEventReporter;
    }

    @Override
    public void onAdSessionStarted(AdSession adSession) {
        mPlaybackEventReporter.logAdBreakStartEvent();
        mAdSessionListener = new AdSessionEventReportingListener(mPlaybackEventReporter);
        adSession.addListener(mAdSessionListener);
    }

    @Override
    public void onAdSessionEnded(AdSession adSession) {
        endAdSession(adSession);
    }

    @Override
    public void onAdSessionAborted(AdSession adSession) {
        endAdSession(adSession);
    }

    private void endAdSession(AdSession adSession) {
        if (mAdSessionListener != null) {
            adSession.removeListener(mAdSessionListener);
            mAdSessionListener = null;
        }
        mPlaybackEventReporter.logAdBreakCompleteEvent();
    }
}
