package com.ixletor.vstb.exposed.model.media.playlist;

import java.util.List;

/**
 * A data structure that describes the properties of a media playlist.
 * 
 */
public interface MediaPlaylist {

    /**
     * Gets the name of this media playlist.
     * 
     * @return A name of this media playlist.
     */
    String getName();

    /**
     * Gets the uri which is associated with this media playlist.
     * 
     * @return A uri which is associated with this media playlist.
     */
    String getUri();

    /**
     * Gets a list of stream variants which are associated with this media playlist.
     * 
     * @return A list of stream variants which are associated with this media
     *         playlist.
     */
    List<MediaStreamVariant> getStreamVariants();

    /**
     * Gets the unique identifier associated with the currently selected stream
     * variant from this media playlist.
     * <p>
     * The value returned is the one described by the
     * {@linkplain MediaStreamVariant#getId()} of one of the members in the
     * list returned by {@linkplain #getStreamVariants()}.
     * 
     * @return The unique identifier assigned to the currently playing stream
     *         variant structure.
     */
    Integer getCurrentStreamId();

}
