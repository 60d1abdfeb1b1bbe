/*
 * Converts native-downloader tracks between objects and JSON. Reading goes from JSON to a Parcel
 * to a media track, then wraps the result in the video, audio or text track class; writing casts
 * the track to MediaDownloadCPPBaseTrack and asks it for its own JSON. Text tracks check first for
 * a side-loaded track and use that class's own JSON instead.
 */
package com.ixletor.vstb.exposed.download.v3.media.core.factory;

import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;
import com.ixletor.vstb.plugin.media.SideLoadedTextTrack;
import com.ixletor.vstb.plugin.media.cpp.MediaDownloadCPPAudioTrack;
import com.ixletor.vstb.plugin.media.cpp.MediaDownloadCPPBaseTrack;
import com.ixletor.vstb.plugin.media.cpp.MediaDownloadCPPVideoTrack;
import com.ixletor.vstb.plugin.media.cpp.MediaDownloadCPPVisualTextTrack;

import org.json.JSONObject;

/**
 * JSON factory for the tracks of the native (CPP) downloader, and for side-loaded text tracks.
 */
public class MediaDownloadJsonCppFactory extends MediaDownloadJsonAbstractFactory {

    public static MediaDownloadJsonCppFactory newInstance() {
        return new MediaDownloadJsonCppFactory();
    }

    /**
     * This public no-argument constructor is what recreateJsonFactoryInstance invokes by
     * reflection when stored request information is read back.
     */
    public MediaDownloadJsonCppFactory() {
    }

    @Override
    public MediaDownloadVideoTrack getVideoTrack(JSONObject json) {
        return new MediaDownloadCPPVideoTrack(MediaDownloadCPPBaseTrack.getMediaTrackFromParcel(MediaDownloadCPPBaseTrack.getParcelFromJson(json)));
    }

    @Override
    public JSONObject getVideoTrack(MediaDownloadVideoTrack track) {
        // A track of any other implementation fails here with ClassCastException, so only tracks
        // this factory built belong here.
        return ((MediaDownloadCPPBaseTrack) track).toJSONObject();
    }

    @Override
    public MediaDownloadAudioTrack getAudioTrack(JSONObject json) {
        return new MediaDownloadCPPAudioTrack(MediaDownloadCPPBaseTrack.getMediaTrackFromParcel(MediaDownloadCPPBaseTrack.getParcelFromJson(json)));
    }

    @Override
    public JSONObject getAudioTrack(MediaDownloadAudioTrack track) {
        return ((MediaDownloadCPPBaseTrack) track).toJSONObject();
    }

    @Override
    public MediaDownloadVisualTextTrack getVisualTextTrack(JSONObject json) {
        // Checked before the native path, so side-loaded JSON is never handed to the native track
        // parser.
        if (SideLoadedTextTrack.isSideLoaded(json)) {
            return SideLoadedTextTrack.CREATOR.createFromParcel(SideLoadedTextTrack.getParcelFromJson(json));
        }
        return new MediaDownloadCPPVisualTextTrack(MediaDownloadCPPBaseTrack.getMediaTrackFromParcel(MediaDownloadCPPBaseTrack.getParcelFromJson(json)));
    }

    @Override
    public JSONObject getVisualTextTrack(MediaDownloadVisualTextTrack track) {
        // Mirrors the reading side: a side-loaded track writes its own JSON, and any other text
        // track must be a MediaDownloadCPPBaseTrack.
        if (track instanceof SideLoadedTextTrack) {
            return ((SideLoadedTextTrack) track).toJSONObject();
        }
        return ((MediaDownloadCPPBaseTrack) track).toJSONObject();
    }
}
