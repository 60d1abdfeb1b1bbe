package com.ixletor.vstb.exposed.player.v4.selector;

import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;

import java.util.List;

/**
 * This is a simple selector interface used to perform validation against the list of {@link CuePoint}
 * that are extracted and determined from the update of the timing detail.
 * </p>
 * This allows developer to make a decision on whether or not the {@link CuePoint} should be processed or not.
 *
 * @see PlaybackController
 * @see CuePoint
 */
public interface PlaybackControllerCuePointSelector {

    /**
     * This is the callback that will be made whenever there are any hits on any cue points as determined by the {@link PlaybackController}.
     * </p>
     * This callback will get returned the list of cue points whose threshold were exceeded. This allows the developer to make a decision whether or not the {@link CuePoint} details
     * should be propagated to listeners/observers in this framework or not.
     *
     * @param playbackController    This is the controller that is triggering this method.
     * @param cuePointsReached      This is the list of cue points that have been reached by the internal timing mechanism.
     * @param allRegisteredPoints   This is the list of current registered cue points.
     * @param didPlaybackGoBackward This defines whether the playback was determined to be moving backward.
     * @return A {@link List} object containing the cuePoint details that are determined to be retransmitted.
     */
    public List<CuePoint> onCuePointsHit(PlaybackController playbackController, List<CuePoint> cuePointsReached, List<CuePoint> allRegisteredPoints, boolean didPlaybackGoBackward);

}
