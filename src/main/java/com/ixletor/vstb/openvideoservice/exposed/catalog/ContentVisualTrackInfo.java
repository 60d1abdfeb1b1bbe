/*
 * Holds the closed caption and subtitle lists for one item. Both lists start empty, but the
 * setters store whatever list they are given, null included, so getSubtitleTracks may return null
 * after a set.
 */
package com.ixletor.vstb.openvideoservice.exposed.catalog;

import com.ixletor.vstb.exposed.model.content.ContentClosedCaptionTrack;
import com.ixletor.vstb.exposed.model.content.ContentSubtitleTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The closed caption and subtitle tracks the catalog lists for a content item.
 */
public class ContentVisualTrackInfo {

    private List<ContentClosedCaptionTrack> closedCaptionTracks = new ArrayList<ContentClosedCaptionTrack>();
    private List<ContentSubtitleTrack> subtitleTracks = new ArrayList<ContentSubtitleTrack>();

    public ContentVisualTrackInfo() {
    }

    public void setClosedCaptionTracks(List<ContentClosedCaptionTrack> closedCaptionTracks) {
        this.closedCaptionTracks = closedCaptionTracks;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object.
     */
    public List<ContentSubtitleTrack> getSubtitleTracks() {
        return subtitleTracks;
    }

    public void setSubtitleTracks(List<ContentSubtitleTrack> subtitleTracks) {
        this.subtitleTracks = subtitleTracks;
    }
}
