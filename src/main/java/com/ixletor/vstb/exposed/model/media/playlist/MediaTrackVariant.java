package com.ixletor.vstb.exposed.model.media.playlist;

import java.util.List;

import org.json.JSONObject;

/**
 * A data structure that describes the properties of a track variant.
 * 
 */
public interface MediaTrackVariant {

    /**
     * Gets the id of this track variant.
     * 
     * @return A id of this track variant.
     */
    Integer getId();

    /**
     * Gets the name of this track variant.
     * 
     * @return A name of this track variant.
     */
    String getName();

    /**
     * Gets the bandwidth of this track variant.
     * 
     * @return A bandwidth of this track variant.
     */
    Integer getBandwidth();

    /**
     * Gets the codecs of this track variant.
     * 
     * @return A codecs of this track variant.
     */
    List<String> getCodecs();

    /**
     * Gets the attributes of this track variant.
     * 
     * @return A attributes of this track variant.
     */
    JSONObject getAttributes();

    /**
     * Gets the uri of this track variant.
     * 
     * @return A uri of this track variant.
     */
    String getUri();
}
