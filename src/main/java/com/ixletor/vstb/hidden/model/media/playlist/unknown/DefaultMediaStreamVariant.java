/*
 * Mutable holder for one stream variant of a playlist: its type, name, URI, bandwidth, language,
 * track variants and selected track id. It is filled through setters and read through the
 * MediaStreamVariant getters, and any field never set keeps its default: -1 for id and null for
 * the rest.
 */
package com.ixletor.vstb.hidden.model.media.playlist.unknown;

import com.ixletor.vstb.exposed.model.media.playlist.MediaStreamVariant;
import com.ixletor.vstb.exposed.model.media.playlist.MediaTrackVariant;

import java.util.List;

public class DefaultMediaStreamVariant implements MediaStreamVariant {

    // =================================================================================================================
    // VARIABLES

    private int id = -1;
    private String type = null;
    private String name = null;
    private String uri = null;
    private Integer bandwidth;
    private String language = null;
    private Integer currentTrackId;
    private List<MediaTrackVariant> trackVariants;

    // =================================================================================================================
    // METHODS

    @Override
    public Integer getId() {
        return id;
    }

    /**
     * The Integer argument is unboxed into the int field, so it must not be null or a
     * NullPointerException is thrown.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public Integer getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(Integer bandwidth) {
        this.bandwidth = bandwidth;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    /**
     * Takes a primitive, so once this is called getCurrentTrackId can no longer return null;
     * before the first call it returns null.
     */
    public void setCurrentTrackId(int currentTrackId) {
        this.currentTrackId = currentTrackId;
    }

    @Override
    public Integer getCurrentTrackId() {
        return currentTrackId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public List<MediaTrackVariant> getTrackVariants() {
        return trackVariants;
    }

    /**
     * Setter for trackVariants under a different name; the list is stored by reference, not
     * copied.
     */
    public void setMediaTracks(List<MediaTrackVariant> mediaTracks) {
        trackVariants = mediaTracks;
    }
}
