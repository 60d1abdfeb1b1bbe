/*
 * Holds a playlist's name, URI, selected stream id and list of stream variants behind the
 * MediaPlaylist interface. The constructor keeps the list reference it is given, so a caller that
 * still holds that list can change what getStreamVariants returns. The static clone builds a new
 * holder around a fresh ArrayList copy of another playlist's variants.
 */
package com.ixletor.vstb.hidden.model.media.playlist.unknown;

import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.model.media.playlist.MediaStreamVariant;

import java.util.ArrayList;
import java.util.List;

public class DefaultMediaPlaylist implements MediaPlaylist {

    // =================================================================================================================
    // VARIABLES

    private final String name;
    private final String uri;
    /**
     * Boxed and may be null; the constructor does not check it against the ids in streamVariants.
     */
    private final Integer currentStreamId;
    private final List<MediaStreamVariant> streamVariants;

    // =================================================================================================================
    // CONSTRUCTOR

    public DefaultMediaPlaylist(String name, String uri, Integer currentStreamId, List<MediaStreamVariant> streamVariants) {
        this.name = name;
        this.uri = uri;
        this.currentStreamId = currentStreamId;
        this.streamVariants = streamVariants;
    }

    // =================================================================================================================
    // METHODS

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public Integer getCurrentStreamId() {
        return currentStreamId;
    }

    @Override
    public List<MediaStreamVariant> getStreamVariants() {
        // Returns the stored list itself, so a caller that adds or removes entries changes this
        // playlist.
        return streamVariants;
    }

    /**
     * Deep(ish) clone of the {@code MediaPlaylist} given.  Note that the {@code MediaStreamVariant.List<MediaStreamVariant>}
     * is NOT deep-cloned.
     *
     * @param otherMediaPlaylist Other {@code MediaPlaylist} to mimic
     * @return Copy of the {@code MediaPlaylist}.  {@code null} if the {@code MediaPlaylist} given is null.
     */
    public static MediaPlaylist clone(MediaPlaylist otherMediaPlaylist) {
        // Copying into a new ArrayList means changes to the copy's list never reach the source. A
        // non-null playlist whose getStreamVariants returns null makes the ArrayList constructor
        // throw NullPointerException.
        return (otherMediaPlaylist == null ? null : new DefaultMediaPlaylist(otherMediaPlaylist.getName(),
                                                                             otherMediaPlaylist.getUri(),
                                                                             otherMediaPlaylist.getCurrentStreamId(),
                                                                             new ArrayList<MediaStreamVariant>(otherMediaPlaylist.getStreamVariants())));
    }
}
