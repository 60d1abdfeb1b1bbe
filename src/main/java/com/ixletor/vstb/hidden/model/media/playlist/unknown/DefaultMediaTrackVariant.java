/*
 * Mutable holder for one track variant: id, name, URI, bandwidth, codec list and a JSON attributes
 * object. Setters fill the fields, and the MediaTrackVariant getters return them, boxing the int
 * fields.
 */
package com.ixletor.vstb.hidden.model.media.playlist.unknown;

import com.ixletor.vstb.exposed.model.media.playlist.MediaTrackVariant;

import java.util.List;

import org.json.JSONObject;

public class DefaultMediaTrackVariant implements MediaTrackVariant {

    // =================================================================================================================
    // VARIABLES

    private int id;
    private String name;
    private String uri;
    private int bandwidth;
    private List<String> codecs;
    private JSONObject attributes;

    // =================================================================================================================
    // METHODS

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    /**
     * The codec list is stored by reference, so later changes to the caller's list show through
     * getCodecs.
     */
    public void setCodecs(List<String> codecs) {
        this.codecs = codecs;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public Integer getBandwidth() {
        return bandwidth;
    }

    @Override
    public List<String> getCodecs() {
        return codecs;
    }

    @Override
    public JSONObject getAttributes() {
        return attributes;
    }
}
