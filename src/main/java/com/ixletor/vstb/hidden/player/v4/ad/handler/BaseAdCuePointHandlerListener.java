/*
 * Callback contract for a BaseAdCuePointHandler's observer. Every method gets the reporting
 * handler together with the cue point, so one listener can tell several handlers apart. Failures
 * add an ErrorInfo and a proceedToNextCuePoint flag, and progress adds currentTime and duration as
 * longs.
 */
package com.ixletor.vstb.hidden.player.v4.ad.handler;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;

/**
 * Told how the cue point of a {@link BaseAdCuePointHandler} goes.
 */
public interface BaseAdCuePointHandlerListener {
    void onCuePointHandlerReady(BaseAdCuePointHandler handler, CuePoint cuePoint);

    void onCuePointStarted(BaseAdCuePointHandler handler, CuePoint cuePoint);

    void onCuePointComplete(BaseAdCuePointHandler handler, CuePoint cuePoint);

    void onCuePointAborted(BaseAdCuePointHandler handler, CuePoint cuePoint);

    void onCuePointFailed(BaseAdCuePointHandler handler, CuePoint cuePoint, ErrorInfo errorInfo, boolean proceedToNextCuePoint);

    void onCuePointProgress(BaseAdCuePointHandler handler, CuePoint cuePoint, long currentTime, long duration);
}
