package com.ixletor.vstb.exposed.player.model.ad;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * This is an internal listener for listening to cuepoint related events.
 *
 * @see {@link AdSessionListenerModel}
 */
public interface AdSession$Listener {

    /**
     * AdSessionListenerModel relays each of these calls, with its arguments unchanged, to every
     * registered listener.
     */
    void onCuePointHit(AdSession adSession, CuePoint cuePoint);

    void onCuePointStarted(AdSession adSession, CuePoint cuePoint, boolean forcePlay);

    void onCuePointFinished(AdSession adSession, CuePoint cuePoint, boolean forcePlay);

    void onCuePointError(AdSession adSession, CuePoint cuePoint, ErrorInfo error, boolean forcePlay);

    void onCuePointProgress(AdSession adSession, CuePoint cuePoint, long adProgressTime);
}
