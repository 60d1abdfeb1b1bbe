/*
 * Forwards ad player events to the handler that owns the ad cue point, holding it only weakly so
 * the listener does not keep a discarded handler alive; once the handler is collected, every event
 * is dropped. Errors and stops both end the cue point, PREPARED shows the ad, FINISHED completes
 * it, and progress is relayed.
 */
package com.ixletor.vstb.hidden.player.v4.ad.handler;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackStopReason;

import java.lang.ref.WeakReference;

class DynamicAdCuePointHandler$AdPlayerListener extends PlaybackControllerListenerModel {
    /**
     * Cleared once the handler is garbage-collected, after which every callback returns without
     * effect.
     */
    private final WeakReference<DynamicAdCuePointHandler> handlerRef;

    public DynamicAdCuePointHandler$AdPlayerListener(WeakReference<DynamicAdCuePointHandler> handlerRef) {
        this.handlerRef = handlerRef;
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        DynamicAdCuePointHandler handler = this.handlerRef.get();
        if (handler != null) {
            DynamicAdCuePointHandler.handleAdPlaybackError(handler, errorInfo);
        }
    }

    @Override
    public void onPlaybackStopped(PlaybackStopReason reason, long position) {
        DynamicAdCuePointHandler handler = this.handlerRef.get();
        if (handler != null) {
            // A stop passes a null error, which the handler reports as an abort rather than a
            // failure.
            DynamicAdCuePointHandler.handleAdPlaybackError(handler, null);
        }
    }

    @Override
    public void onStateChanged(PlaybackControllerState state) {
        DynamicAdCuePointHandler handler = this.handlerRef.get();
        if (handler != null) {
            if (state == PlaybackControllerState.PREPARED) {
                DynamicAdCuePointHandler.showAdPlayback(handler);
            } else if (state == PlaybackControllerState.FINISHED) {
                DynamicAdCuePointHandler.handleAdPlaybackFinished(handler);
            }
        }
    }

    @Override
    public void onPlaybackProgress(long position, long duration) {
        DynamicAdCuePointHandler handler = this.handlerRef.get();
        if (handler != null) {
            // Position and duration come straight from the ad player, unchanged.
            handler.notifyCuePointProgress(position, duration);
        }

    }
}
