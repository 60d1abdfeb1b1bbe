/*
 * Snapshots any MediaDownloadRequestInformation and serializes it to JSON and back. The copy
 * constructor takes over references and copies the three track lists; toJSONObject writes every
 * field plus the factory's class name; the JSON constructor reads them back, rebuilding the
 * factory by that name first because it is needed to decode each track. Getters return the stored
 * values, with tracks only as unmodifiable views.
 */
package com.ixletor.vstb.exposed.download.v3.media.core.impl;

import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.factory.MediaDownloadJsonAbstractFactory;
import com.ixletor.vstb.exposed.download.v3.media.item.DefaultMediaDownloadItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.model.media.MediaDescription;
import com.ixletor.vstb.plugin.media.core.DefaultMediaDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A copy of any MediaDownloadRequestInformation that can be written to JSON and read back; the
 * tracks go through the information's own JSON factory, whose class name is stored with them.
 */
public class DefaultMediaDownloadRequestInformation implements MediaDownloadRequestInformation {

    /**
     * These keys are shared by the JSON constructor and toJSONObject; renaming one makes JSON
     * written earlier unreadable.
     */
    private static final String KEY_ITEM = "item";
    private static final String KEY_PLUGIN_ID = "pluginId";
    private static final String KEY_MEDIA_DESCRIPTION = "mediaDescription";
    private static final String KEY_URL = "url";
    private static final String KEY_TOTAL_BYTES = "totalBytes";
    private static final String KEY_FACTORY = "factory";
    private static final String KEY_VIDEO_TRACKS = "videoTracks";
    private static final String KEY_AUDIO_TRACKS = "audioTracks";
    private static final String KEY_VISUAL_TEXT_TRACKS = "visualTextTracks";

    private final MediaDownloadItem item;
    private final String pluginId;
    private final MediaDescription mediaDescription;
    private final String url;
    private final long totalBytes;
    /**
     * Decodes and encodes every track; both directions use this one instance.
     */
    private final MediaDownloadJsonAbstractFactory factory;
    /**
     * Lists owned by this object; the getters expose them only as unmodifiable views.
     */
    private final List<MediaDownloadVideoTrack> videoTracks = new ArrayList<MediaDownloadVideoTrack>();
    private final List<MediaDownloadAudioTrack> audioTracks = new ArrayList<MediaDownloadAudioTrack>();
    private final List<MediaDownloadVisualTextTrack> visualTextTracks = new ArrayList<MediaDownloadVisualTextTrack>();

    /**
     * Fields take the same references as other, while each track list is a new list of the same
     * track objects, so later changes to other's lists don't show here.
     */
    public DefaultMediaDownloadRequestInformation(MediaDownloadRequestInformation other) {
        this.item = other.getItem();
        this.pluginId = other.getPluginId();
        this.mediaDescription = other.getMediaDescription();
        this.url = other.getUrl();
        this.totalBytes = other.getTotalBytes();
        this.factory = other.getFactory();
        this.videoTracks.addAll(other.getVideoTracks());
        this.audioTracks.addAll(other.getAudioTracks());
        this.visualTextTracks.addAll(other.getVisualTextTracks());
    }

    /**
     * Item, factory and all three track arrays are required and throw JSONException when missing;
     * plugin id, url and description fall back to null, and total bytes to 0.
     */
    public DefaultMediaDownloadRequestInformation(JSONObject json) throws JSONException {
        this.item = new DefaultMediaDownloadItem(json.getJSONObject(KEY_ITEM));
        this.pluginId = json.optString(KEY_PLUGIN_ID, null);
        JSONObject jsonDescription = json.optJSONObject(KEY_MEDIA_DESCRIPTION);
        this.mediaDescription = jsonDescription == null ? null : new DefaultMediaDescription(jsonDescription);
        this.url = json.optString(KEY_URL, null);
        this.totalBytes = json.optLong(KEY_TOTAL_BYTES, 0);
        // recreateJsonFactoryInstance logs and returns null instead of throwing, so the null is
        // turned into a JSONException before the track loops would use it.
        this.factory = MediaDownloadJsonAbstractFactory.recreateJsonFactoryInstance(json.getString(KEY_FACTORY));
        if (this.factory == null) {
            throw new JSONException("No JSON factory for " + json.getString(KEY_FACTORY));
        }
        // Tracks are decoded in array order, so list order survives a round trip; an empty array
        // gives an empty list.
        JSONArray jsonVideoTracks = json.getJSONArray(KEY_VIDEO_TRACKS);
        for (int i = 0; i < jsonVideoTracks.length(); i++) {
            this.videoTracks.add(this.factory.getVideoTrack(jsonVideoTracks.getJSONObject(i)));
        }
        JSONArray jsonAudioTracks = json.getJSONArray(KEY_AUDIO_TRACKS);
        for (int i = 0; i < jsonAudioTracks.length(); i++) {
            this.audioTracks.add(this.factory.getAudioTrack(jsonAudioTracks.getJSONObject(i)));
        }
        JSONArray jsonVisualTextTracks = json.getJSONArray(KEY_VISUAL_TEXT_TRACKS);
        for (int i = 0; i < jsonVisualTextTracks.length(); i++) {
            this.visualTextTracks.add(this.factory.getVisualTextTrack(jsonVisualTextTracks.getJSONObject(i)));
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        // Any MediaDownloadItem is rewrapped as DefaultMediaDownloadItem to get its JSON, whatever
        // its concrete type.
        json.put(KEY_ITEM, new DefaultMediaDownloadItem(this.item).toJSONObject());
        // org.json drops a key put with a null value, so a null plugin id or url is simply absent
        // and reads back as null through optString.
        json.put(KEY_PLUGIN_ID, this.pluginId);
        // Written only when present; on read, a missing description gives null.
        if (this.mediaDescription != null) {
            json.put(KEY_MEDIA_DESCRIPTION, new DefaultMediaDescription(this.mediaDescription).toJSONObject());
        }
        json.put(KEY_URL, this.url);
        // Stored as a long and read back with optLong, so a value such as 5368709120 bytes keeps
        // its full range.
        json.put(KEY_TOTAL_BYTES, this.totalBytes);
        // The runtime class name must be loadable by Class.forName and have a no-argument
        // constructor, or the JSON constructor will reject this output.
        json.put(KEY_FACTORY, this.factory.getClass().getName());
        JSONArray jsonVideoTracks = new JSONArray();
        for (MediaDownloadVideoTrack track : this.videoTracks) {
            jsonVideoTracks.put(this.factory.getVideoTrack(track));
        }
        json.put(KEY_VIDEO_TRACKS, jsonVideoTracks);
        JSONArray jsonAudioTracks = new JSONArray();
        for (MediaDownloadAudioTrack track : this.audioTracks) {
            jsonAudioTracks.put(this.factory.getAudioTrack(track));
        }
        json.put(KEY_AUDIO_TRACKS, jsonAudioTracks);
        JSONArray jsonVisualTextTracks = new JSONArray();
        for (MediaDownloadVisualTextTrack track : this.visualTextTracks) {
            jsonVisualTextTracks.put(this.factory.getVisualTextTrack(track));
        }
        json.put(KEY_VISUAL_TEXT_TRACKS, jsonVisualTextTracks);
        return json;
    }

    @Override
    public MediaDownloadItem getItem() {
        return this.item;
    }

    @Override
    public String getPluginId() {
        return this.pluginId;
    }

    @Override
    public MediaDescription getMediaDescription() {
        return this.mediaDescription;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public long getTotalBytes() {
        return this.totalBytes;
    }

    @Override
    public List<MediaDownloadVideoTrack> getVideoTracks() {
        // Writes through the view throw UnsupportedOperationException, while the view still
        // follows this object's list.
        return Collections.unmodifiableList(this.videoTracks);
    }

    @Override
    public List<MediaDownloadAudioTrack> getAudioTracks() {
        return Collections.unmodifiableList(this.audioTracks);
    }

    @Override
    public List<MediaDownloadVisualTextTrack> getVisualTextTracks() {
        return Collections.unmodifiableList(this.visualTextTracks);
    }

    @Override
    public MediaDownloadJsonAbstractFactory getFactory() {
        return this.factory;
    }
}
