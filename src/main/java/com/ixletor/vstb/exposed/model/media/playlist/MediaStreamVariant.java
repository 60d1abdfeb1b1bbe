package com.ixletor.vstb.exposed.model.media.playlist;

import java.util.List;

/**
 * A data structure that describes the properties of a stream variant.
 * 
 */
public interface MediaStreamVariant {
    /**
     * Gets the name of this media stream variant.
     * 
     * @return A name of this media stream variant.
     */
    String getName();

    /**
     * Gets the URI which is associated with this media stream.
     * 
     * @return A URI which is associated with this media stream.
     */
    String getUri();

    /**
     * Gets the language which is associated with this media stream variant.
     * 
     * @return A language which is associated with this media stream variant.
     */
    String getLanguage();

    /**
     * Gets the bandwidth of this media stream variant.
     * 
     * @return A bandwidth of this media stream variant.
     */
    Integer getBandwidth();

    /**
     * Gets the unique identifier associated with this media stream variant.
     * 
     * @return A unique identifier associated with this media stream variant.
     */
    Integer getId();

    /**
     * Gets the type which is associated with this media stream variant.
     * 
     * @return A type which is associated with this media stream variant.
     */
    String getType();

    /**
     * Gets a list of track variants which are associated with this media stream
     * variant.
     * 
     * @return A list of track variants which are associated with this media
     *         stream variant.
     */
    List<MediaTrackVariant> getTrackVariants();

    /**
     * Gets the current track id which is associated with this media stream
     * variant.
     * 
     * @return A current track id which is associated with this media stream
     *         variant.
     */
    Integer getCurrentTrackId();
}
