/*
 * Relays ad session events from the tracker to a PlaybackControllerListenerModel, using the
 * aborted flag to pick between the aborted and ended callbacks. When a post-roll session closes it
 * also finishes the controller's playback.
 */
package com.ixletor.vstb.hidden.player.v4.ad;

import com.ixletor.vstb.exposed.player.model.ad.AdPlacement;
import com.ixletor.vstb.exposed.player.model.ad.AdSession;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;

import java.lang.ref.WeakReference;

/**
 * Tells the playback controller's listeners when an ad session of its {@link PlaybackAdTracker}
 * starts, ends or is aborted, and finishes the playback after a post-roll session.
 */
public class AdTrackerListener {
    /**
     * Held weakly, so once the controller has been collected only the listener model calls still
     * run and finishPlayback is skipped.
     */
    private final WeakReference<PlaybackController> controllerRef;
    private final PlaybackControllerListenerModel listenerModel;

    public AdTrackerListener(PlaybackController controller, PlaybackControllerListenerModel listenerModel) {
        this.controllerRef = new WeakReference<PlaybackController>(controller);
        this.listenerModel = listenerModel;
    }

    void onAdSessionStarted(AdSession session) {
        listenerModel.onAdSessionStarted(session);
    }

    /**
     * Listeners hear of the session's end before finishPlayback runs. The placement check ignores
     * the aborted flag, so an aborted post-roll also finishes playback.
     */
    void onAdSessionEnded(AdSession session, boolean aborted) {
        if (aborted) {
            listenerModel.onAdSessionAborted(session);
        } else {
            listenerModel.onAdSessionEnded(session);
        }
        PlaybackController controller = controllerRef.get();
        if (controller != null && session.getAdSessionPlacement() == AdPlacement.POST) {
            controller.finishPlayback();
        }
    }
}
