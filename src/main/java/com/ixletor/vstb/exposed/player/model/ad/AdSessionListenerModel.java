/*
 * Relays ad cue point events to every registered AdSession$Listener by implementing the same
 * interface and forwarding each callback. Each method captures its arguments as finals, wraps the
 * fan-out loop in a Runnable and hands it to ListenerModel.post. Listeners are therefore called
 * from the posted task, not from these methods directly.
 */
package com.ixletor.vstb.exposed.player.model.ad;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * This is a internal class and should not be referenced directly.
 *
 * The model for the internal {@link AdSession$Listener} interface; each event is posted and then
 * forwarded to all registered listeners.
 *
 * @see {@link AdSession$Listener}
 */
public class AdSessionListenerModel extends ListenerModel<AdSession$Listener> implements AdSession$Listener {

    @Override
    public void onCuePointHit(final AdSession adSession, final CuePoint cuePoint) {
        post(new Runnable() {
            @Override public void run() {
                // getListeners() is read when the task runs, so the listener set used is the one
                // present at delivery rather than at posting.
                for (AdSession$Listener listener : getListeners()) {
                    listener.onCuePointHit(adSession, cuePoint);
                }
            }
        });
    }

    @Override
    public void onCuePointStarted(final AdSession adSession, final CuePoint cuePoint, final boolean forcePlay) {
        post(new Runnable() {
            @Override public void run() {
                for (AdSession$Listener listener : getListeners()) {
                    listener.onCuePointStarted(adSession, cuePoint, forcePlay);
                }
            }
        });
    }

    @Override
    public void onCuePointFinished(final AdSession adSession, final CuePoint cuePoint, final boolean forcePlay) {
        post(new Runnable() {
            @Override public void run() {
                for (AdSession$Listener listener : getListeners()) {
                    listener.onCuePointFinished(adSession, cuePoint, forcePlay);
                }
            }
        });
    }

    @Override
    public void onCuePointError(final AdSession adSession, final CuePoint cuePoint, final ErrorInfo error, final boolean forcePlay) {
        // The error and forcePlay are forwarded untouched; this model adds no error handling of
        // its own.
        post(new Runnable() {
            @Override public void run() {
                for (AdSession$Listener listener : getListeners()) {
                    listener.onCuePointError(adSession, cuePoint, error, forcePlay);
                }
            }
        });
    }

    @Override
    public void onCuePointProgress(final AdSession adSession, final CuePoint cuePoint, final long adProgressTime) {
        // Each call posts a separate task carrying its own adProgressTime; progress values are not
        // merged.
        post(new Runnable() {
            @Override
            public void run() {
                for (AdSession$Listener listener : getListeners()) {
                    listener.onCuePointProgress(adSession, cuePoint, adProgressTime);
                }
            }
        });
    }
}
