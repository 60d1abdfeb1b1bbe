package com.ixletor.vstb.exposed.player.v4.info.playback;

import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.hidden.player.v4.PlaybackControllerInternalReference;
import com.ixletor.vstb.hidden.player.v4.info.DefaultVariantSessionInformation;
import com.ixletor.vstb.hidden.player.v4.info.DefaultVariantSessionStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Provides information related to the current playback session.
 */
public class PlaybackInformation {

    /**
     * Our {@link PlaybackControllerInternalReference} that we can attach our listener for updates.
     */
    private final PlaybackControllerInternalReference playbackController;

    /**
     * The latest {@link MediaPlaylist} information.
     */
    MediaPlaylist playlist;

    /**
     * The latest {@link NetworkInformation} information.
     */
    NetworkInformation networkInformation;

    /**
     * The latest {@link StreamInformation} information.
     */
    StreamInformation streamInformation;

    /**
     * Our {@link List} of {@link PlaybackMinorError}.
     */
    List<PlaybackMinorError> playbackErrors;

    /**
     * Our {@link List} of {@link VariantSessionStatistics}.
     */
    List<VariantSessionStatistics> variantSessionStatistics;

    /**
     * Creates a new instance of {@code PlaybackInformation}.
     * @param playbackController A {@link PlaybackControllerInternalReference} the current video session.
     */
    public PlaybackInformation(PlaybackControllerInternalReference playbackController) {
        this.playbackController = playbackController;
        // The listener keeps only a weak reference to this object, so registering does not keep it
        // alive. After collection, callbacks just log a warning.
        this.playbackController.addInternalListener(new PlaybackInformation$PlaybackControllerListenerImpl(this, (byte) 0));

        this.playlist = null;
        // These are synchronized lists because listener callbacks add and remove entries while
        // callers read. Iterating the returned views still needs a lock on the list.
        this.playbackErrors = Collections.synchronizedList(new ArrayList<PlaybackMinorError>());
        this.variantSessionStatistics = Collections.synchronizedList(new ArrayList<VariantSessionStatistics>());
    }

    /**
     * Get the most recent {@link MediaPlaylist} for this playback session.
     *
     * @return The most recent {@link MediaPlaylist}.  This value may be {@code null}.
     * This value is {@code null} after the session returns to
     * {@link com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState#NOT_RUNNING}.
     */
    public MediaPlaylist getPlaylist() {
        return this.playlist;
    }

    /**
     * Get the most recent {@link NetworkInformation}.  Once the playback session returns to
     * {@link com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState#NOT_RUNNING},
     * this value is {@code null}.
     * 
     * @return The most recent {@link NetworkInformation}.  This value may be {@code null}.
     */
    public NetworkInformation getCurrentNetworkInformation() {
        return this.networkInformation;
    }

    /**
     * Get the most recent {@link StreamInformation}.
     *
     * @return The most recent {@link StreamInformation}.  This value may be {@code null}.
     */
    public StreamInformation getCurrentStreamStatistics() {
        return this.streamInformation;
    }

    /**
     * Get the list of {@link PlaybackMinorError}'s that occurred.  This value will always be an empty list when the
     * playback session isn't running.
     * 
     * @return The {@link List} of {@link PlaybackMinorError}.  This value will never be null.
     */
    public List<PlaybackMinorError> getPlaybackErrors() {
        // This is a read-only view of the live list, not a snapshot. It holds at most 100 entries,
        // oldest dropped first, and empties when the session stops.
        return Collections.unmodifiableList(this.playbackErrors);
    }

    /**
     * Get the list of {@link VariantSessionStatistics}'s that has taken place.  This value will always be an empty
     * list when the playback session isn't running.
     * 
     * @return The {@link List} of {@link VariantSessionStatistics}.  This value will never be {@code null}.
     */
    public List<VariantSessionStatistics> getVariantSessionStatistics() {
        return Collections.unmodifiableList(this.variantSessionStatistics);
    }

    /**
     * Get the current {@link VariantSessionStatistics}.  When none has been recorded, an instance with no values
     * is returned.
     * 
     * @return The current {@link VariantSessionStatistics}.  This value will never be {@code null}.
     * 
     */
    public VariantSessionStatistics getCurrentVariantSessionStatistics() {
        // With nothing recorded, each call builds a fresh empty instance from an empty JSON
        // object. The result is never null, but updates made to it are not kept.
        synchronized (this.variantSessionStatistics) {
            if (this.variantSessionStatistics.size() > 0) {
                // The last entry is the newest, since the listener appends on every variant change.
                return this.variantSessionStatistics.get(this.variantSessionStatistics.size() - 1);
            }
        }

        // Return an instance with no values
        return new DefaultVariantSessionStatistics(new DefaultVariantSessionInformation(new JSONObject()));
    }

    /**
     * Get the current {@link VariantSessionInformation}.  When no variant statistics have been recorded, the
     * information of an empty instance is returned.
     * 
     * @return The current {@link VariantSessionInformation}.
     * 
     */
    public VariantSessionInformation getCurrentVariantSessionInformation() {
        // Never null at this level, because the statistics above always exist.
        return getCurrentVariantSessionStatistics().getVariantInformation();
    }

    /**
     * Clear the recorded information.  This is called when the playback session is stopped.
     */
    public void clearInformation() {
        // Lists are cleared in place, so views handed out earlier also become empty.
        this.networkInformation = null;
        this.playlist = null;
        this.playbackErrors.clear();
        this.variantSessionStatistics.clear();
    }

    @Override
    public String toString() {
        // Only the count of variant entries is printed, not the entries themselves.
        return "PlaybackInformation{MediaPlaylist=" + getPlaylist() +
                ", Playback Errors=" + getPlaybackErrors() +
                ", Variant Transitions =" + getVariantSessionStatistics().size() +
                "}";
    }

    /**
     * Declares no fields or methods.
     */
    static class ConstructorAccessTag {
    }
}
