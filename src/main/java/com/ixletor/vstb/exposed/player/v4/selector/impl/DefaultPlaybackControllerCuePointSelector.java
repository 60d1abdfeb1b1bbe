package com.ixletor.vstb.exposed.player.v4.selector.impl;

import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.selector.PlaybackControllerCuePointSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is an implementation of the {@link PlaybackControllerCuePointSelector} interface that exposes standard implementations for handling requests.
 */
public class DefaultPlaybackControllerCuePointSelector implements PlaybackControllerCuePointSelector {

    // ------------------------------------------------------------------------------------------ //
    // Local Variables

    /**
     * This defines the repeat count allowed for {@link CuePoint} to be broadcasted.
     * <ul>
     * <li>A value of zero (0) indicates that any {@link CuePoint} that has been previously seen in the session should not be reported to be broadcasted to the application.</li>
     * <li>A negative value indicates that all reached cuepoints should be broadcasted to the application. </li>
     * <li>Any value greater than zero (0) indicates the number of times a CuePoint may repeat.</li>
     * </ul>
     */
    private int allowedRepeatCount;

    /**
     * This defines whether the cuePoints should be sent when the playback is moving in the reverse mode.
     * <ul>
     * <li>By default, Reverse status checking is not enabled.</li>
     * </ul>
     */
    private boolean allowReverseChecks;


    // ------------------------------------------------------------------------------------------ //
    // Constructors

    /**
     * This method is the constructor for creating the {@link DefaultPlaybackControllerCuePointSelector} with the default values which will prevent any
     * {@link CuePoint#getSessionViewCount()} greater than zero from being broadcasted.
     * <p>
     * This will create a {@link DefaultPlaybackControllerCuePointSelector} with  {@link #setAllowedRepeatCount(int)} set to zero (0) and
     * {@link #setAllowReverseChecks(boolean)} set to false.
     *
     * @see #DefaultPlaybackControllerCuePointSelector(int)
     */
    public DefaultPlaybackControllerCuePointSelector() {
        // Zero means only cue points never seen before in the session are passed on.
        this(0);
    }

    /**
     * This constructor is used to create a {@link DefaultPlaybackControllerCuePointSelector} instance with the repeat count specified.
     * Reverse checks are disabled.
     *
     * @param allowedRepeatCount This is the property {@link #setAllowedRepeatCount(int)}.
     * @see #allowedRepeatCount
     * @see #allowReverseChecks
     */
    public DefaultPlaybackControllerCuePointSelector(int allowedRepeatCount) {
        this.allowedRepeatCount = allowedRepeatCount;
        // Reverse checks always start off. Only setAllowReverseChecks turns them on.
        this.allowReverseChecks = false;
    }

    // ------------------------------------------------------------------------------------------ //
    // Getter and Setter methods for Cue Point Handling

    /**
     * This is the allowed repeat count to indicate how many times a cuePoint is considered valid by the framework.
     * <ul>
     *  <li>By default, the {@link DefaultPlaybackControllerCuePointSelector} object has this set to zero (0)
     * </ul>
     *
     * @return This is the allowed repeat count defined by the cue point selector instance.
     *
     * @see CuePoint#getSessionViewCount()
     */
    public int getAllowedRepeatCount() {
        return allowedRepeatCount;
    }

    /**
     * This defines the value {@link #allowedRepeatCount} property.
     *
     * @param allowedRepeatCount This is the new value to be assigned to the {@link #allowedRepeatCount} property.
     * @see #getAllowedRepeatCount()
     */
    public void setAllowedRepeatCount(int allowedRepeatCount) {
        this.allowedRepeatCount = allowedRepeatCount;
    }

    /**
     * This is the setter method for the {@link #allowReverseChecks} property.
     *
     * @param allowReverseChecks This is the new value to be assigned to the {@link #allowReverseChecks}
     */
    public void setAllowReverseChecks(boolean allowReverseChecks) {
        this.allowReverseChecks = allowReverseChecks;
    }

    /**
     * This is the getter method for the {@link #allowReverseChecks} property.
     *
     * @return This is the current value of the {@link #allowReverseChecks}
     */
    public boolean getAllowReverseChecks() {
        return allowReverseChecks;
    }

    // ------------------------------------------------------------------------------------------ //
    // CuePointSelector Method Implementations

    /**
     * This is the callback made to handle processing and validation on the triggered cuepoints.
     * It uses the {@link #allowedRepeatCount} property to determine which cuePoints to include based upon details from the {@link CuePoint}'s {@link CuePoint#getSessionViewCount()}
     *
     * @param playbackController    This is the controller that is triggering this method.
     * @param cuePointsReached      This is the list of cue points that have been reached by the internal timing mechanism.
     * @param allRegisteredPoints   This is the list of current registered cue points.
     * @param didPlaybackGoBackward This defines whether the playback was determined to be moving backward.
     * @return This methods returns a list of {@link CuePoint}s whose {@link CuePoint#getSessionViewCount()} is within the {@link #allowedRepeatCount} property value
     * @see PlaybackControllerCuePointSelector#onCuePointsHit(PlaybackController, List, List, boolean)
     */
    @Override
    public List<CuePoint> onCuePointsHit(PlaybackController playbackController, List<CuePoint> cuePointsReached, List<CuePoint> allRegisteredPoints, boolean didPlaybackGoBackward) {

        // ------------------------------------------------------------------------------------------ //
        // Reverse Detection Handling

        List<CuePoint> returnList = Collections.emptyList();
        // When reverse checks are off, backward movement suppresses every cue point, whatever its
        // view count. The repeat rules below are never reached.
        if (!this.allowReverseChecks && didPlaybackGoBackward) {
            return returnList;
        }

        // ------------------------------------------------------------------------------------------ //
        // Cue Point Repeat Handling

        //      allowedRepeatCount:     <0 allows all cue points
        //                               0 allows only fresh cue points
        //                              >0 allows for that many repeats.
        if (this.allowedRepeatCount < 0) {
            // Allow all items to be broadcast.
            returnList = Collections.unmodifiableList(cuePointsReached);
        } else {
            // Only allow for the cuepoint details that are under the repeat validation to be submitted to the list
            List<CuePoint> allowedList = new ArrayList<CuePoint>();
            // Order follows cuePointsReached. An empty input gives an empty result.
            for (CuePoint c : cuePointsReached) {
                // This is the same as a view count no greater than allowedRepeatCount. With 0,
                // only a count of 0 passes. With 2, counts 0, 1 and 2 pass and 3 is dropped.
                if (c.getSessionViewCount() < this.allowedRepeatCount + 1) {
                    allowedList.add(c);
                }
            }

            // The result is always unmodifiable. In the negative-count branch it is a read-only
            // view of the caller's list rather than a copy, so later changes to that list show
            // through.
            returnList = Collections.unmodifiableList(allowedList);
        }

        return returnList;
    }
}
