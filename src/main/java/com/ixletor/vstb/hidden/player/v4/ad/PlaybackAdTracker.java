/*
 * Bridges a playback controller and its ad sessions. startSession asks the controller's cue point
 * handler which cue points of a placement to play. It then builds a PlaybackAdSession with this
 * tracker as its content player and allows only one active session at a time. SessionListener
 * clears that state when the session ends or aborts and forwards the event to AdTrackerListener. A
 * ranged play registers progressWatcher with the controller, so each progress position is checked
 * against the range end. Player and view calls go through the internal reference and do nothing
 * when no controller or player is present.
 */
package com.ixletor.vstb.hidden.player.v4.ad;

import android.view.View;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.player.model.ad.AdPlacement;
import com.ixletor.vstb.exposed.player.model.ad.AdSession;
import com.ixletor.vstb.exposed.player.model.ad.AdType;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.model.ad.CuePointHelper;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.PlaybackViewSurfaceRenderer;
import com.ixletor.vstb.exposed.player.v4.info.history.PlaybackHistoryRecord;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.player.v4.PlaybackControllerInternalReference;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

import java.util.List;

/**
 * Starts the ad sessions of a playback controller: the pre-roll cue points on the first play and the
 * post-roll cue points when the content completes. While a session runs it is the session's content
 * player, driving the controller's player.
 */
public class PlaybackAdTracker implements AdContentPlayerInterface {
    private final PlaybackControllerInternalReference reference;
    private final String userId;
    /**
     * May be null; events are then dropped.
     */
    private AdTrackerListener listener;
    /**
     * Set from session creation until endSession; while it is non-null, every new pre- or
     * post-roll check returns false.
     */
    private PlaybackAdSession activeAdSession;
    private AdContentPlayerInterface$AdContentPlayerProgressListener progressListener;
    /**
     * Pending completion of a ranged play. Cleared when the end is reached or the session ends, so
     * it fires at most once.
     */
    private FutureListener rangeListener;
    private long rangeEndTime;
    /**
     * One instance, so addInternalListener and removeInternalListener pass the same object. The
     * duration is ignored.
     */
    private final PlaybackControllerListenerModel progressWatcher = new PlaybackControllerListenerModel() {
        @Override
        public void onPlaybackProgress(long position, long duration) {
            onContentProgress(position);
        }
    };

    public PlaybackAdTracker(PlaybackControllerInternalReference reference, String userId) {
        this.reference = reference;
        this.userId = userId;
    }

    public void setListener(AdTrackerListener listener) {
        this.listener = listener;
    }

    public AdSession getActiveAdSession() {
        return activeAdSession;
    }

    /**
     * Loads the user's view and hit history into the controller's cue points.
     */
    public void loadHistoryRecord(PlaybackHistoryRecord record) {
        PlaybackController controller = reference.getPlaybackController();
        if (controller != null) {
            // Does nothing when the controller is gone. Otherwise it fills the controller's cue
            // points from its item and the user id given at construction.
            CuePointHelper.loadCuePointHistory(controller.getCuePoints(), controller.getPlaybackItem(), userId);
        }
    }

    /**
     * @return true when a pre-roll ad session was started, so the content must not play yet.
     */
    public boolean initiateAdPreRollCheck(long currentTime) {
        return startSession(AdPlacement.PRE, currentTime);
    }

    /**
     * @return true when a post-roll ad session was started, so the playback must not finish yet.
     */
    public boolean initiateAdPostRollCheck(long currentTime) {
        return startSession(AdPlacement.POST, currentTime);
    }

    private boolean startSession(AdPlacement placement, long currentTime) {
        PlaybackController controller = reference.getPlaybackController();
        // False also when the handler selects nothing, so the caller goes on with normal content.
        if (controller == null || activeAdSession != null) {
            return false;
        }
        List<CuePoint> placed = CuePointHelper.filter(controller.getCuePoints(), placement);
        // The handler gets both the placement-filtered list and the full list, and its returned
        // list alone decides what plays.
        List<CuePoint> selected = controller.getCuePointHandler().onCuePointsHit(controller, placed, controller.getCuePoints(), false);
        if (selected.isEmpty()) {
            return false;
        }
        PlaybackAdSession session = new PlaybackAdSession(this, selected, controller.getAdProperties(), placement, new SessionListener());
        long resumeTime = currentTime;
        // Only stitched cue points move the resume time, and they are checked in list order. From
        // 5000, a stitched point at 0 to 15000 moves it to 15000. A later point at 15000 to 30000
        // then moves it on to 30000.
        for (CuePoint cuePoint : selected) {
            // a stitched ad is part of the content: the content resumes after the ad it was at
            if (cuePoint.getType() == AdType.STITCHED_IN && cuePoint.getStartTime() <= resumeTime && resumeTime < cuePoint.getEndTime()) {
                resumeTime = cuePoint.getEndTime();
            }
        }
        session.setContentResumeTime(resumeTime);
        // Set before startSession, so an onAdSessionStarting fired during startSession passes the
        // check in SessionListener.
        activeAdSession = session;
        session.startSession();
        return true;
    }

    final class SessionListener implements PlaybackAdSessionListener {
        @Override
        public void onAdSessionStarting() {
            if (listener != null && activeAdSession != null) {
                listener.onAdSessionStarted(activeAdSession);
            }
        }

        @Override
        public void onAdSessionCompleted() {
            endSession(false);
        }

        @Override
        public void onAdSessionAborted() {
            endSession(true);
        }
    }

    private void endSession(boolean aborted) {
        PlaybackAdSession session = activeAdSession;
        // State is cleared before the listener runs. A check made from within onAdSessionEnded,
        // such as during finishPlayback, can therefore start a new session.
        activeAdSession = null;
        rangeListener = null;
        reference.removeInternalListener(progressWatcher);
        if (session != null && listener != null) {
            listener.onAdSessionEnded(session, aborted);
        }
    }

    final void onContentProgress(long position) {
        AdContentPlayerInterface$AdContentPlayerProgressListener progress = progressListener;
        if (progress != null) {
            progress.onPlaybackProgress(position);
        }
        FutureListener range = rangeListener;
        // For a range ending at 30000, a progress of 30250 completes it. The listener is cleared
        // before onSuccess so it fires once, and if onSuccess throws, onError gets a null error.
        if (range != null && position >= rangeEndTime) {
            rangeListener = null;
            reference.removeInternalListener(progressWatcher);
            try {
                range.onSuccess(this, null);
            } catch (Exception e) {
                range.onError(this, null);
            }
        }
    }

    // ==============================================================
    // AdContentPlayerInterface
    // ==============================================================

    @Override
    public PlaybackItem getPlaybackItem() {
        PlaybackController controller = reference.getPlaybackController();
        return controller != null ? controller.getPlaybackItem() : null;
    }

    @Override
    public String getPlayerPluginId() {
        PlayerInterface player = reference.getPlayerInterface();
        return player != null ? player.getPluginId() : null;
    }

    @Override
    public PlaybackViewSurfaceRenderer getPlaybackView() {
        PlaybackController controller = reference.getPlaybackController();
        return controller != null ? controller.getPlaybackView() : null;
    }

    @Override
    public void play(long position) {
        PlayerInterface player = reference.getPlayerInterface();
        if (player != null) {
            // Seeks only when the player is not already at the position, then always calls play.
            if (player.getCurrentTime() != position) {
                player.seek(position, 0, 0);
            }
            player.play();
        }
    }

    @Override
    public void play(long startTime, long endTime, FutureListener listener) {
        // The range is stored and the watcher added before playing, so the first progress after
        // the start is already checked. A second ranged play replaces the pending listener without
        // completing it.
        rangeEndTime = endTime;
        rangeListener = listener;
        reference.addInternalListener(progressWatcher);
        play(startTime);
    }

    @Override
    public void pause() {
        PlayerInterface player = reference.getPlayerInterface();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void showContent() {
        PlaybackViewSurfaceRenderer view = getPlaybackView();
        if (view != null) {
            // VISIBLE and INVISIBLE only toggle drawing; the view keeps its layout space.
            view.setRendererVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideContent() {
        PlaybackViewSurfaceRenderer view = getPlaybackView();
        if (view != null) {
            view.setRendererVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setListener(AdContentPlayerInterface$AdContentPlayerProgressListener listener) {
        // Separate from the AdTrackerListener overload; this one gets every content position from
        // onContentProgress.
        this.progressListener = listener;
    }
}
