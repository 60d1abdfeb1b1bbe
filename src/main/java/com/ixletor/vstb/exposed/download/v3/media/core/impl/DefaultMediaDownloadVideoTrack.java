/*
 * Exposes one video track of a download as read-only views over a wrapped JSON object. Each getter
 * reads one key named by the constants and falls back to a default when that key is absent. The
 * same JSONObject is returned by toJSONObject and is written whole as one string into a Parcel.
 * CREATOR rebuilds the track by parsing that string back, so parcel round trips carry every key,
 * including keys no getter reads. toString hands the track to MediaDownloadItemUtility for a
 * user-facing summary built from these getters.
 */
package com.ixletor.vstb.exposed.download.v3.media.core.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.util.SafeJSONObject;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItemUtility;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultMediaDownloadVideoTrack implements MediaDownloadVideoTrack {

    /**
     * Keys read from the wrapped JSON; renaming one changes which stored value the matching getter
     * sees.
     */
    public static final String MEDIA_VIDEO_TRACK_ID = "id";
    public static final String MEDIA_VIDEO_TRACK_AUDIO_GROUPID = "audioGroupId";
    public static final String MEDIA_VIDEO_TRACK_VISUAL_TEXT_GROUPID = "visualTextGroupId";
    public static final String MEDIA_VIDEO_TRACK_BITRATE = "bitrate";
    public static final String MEDIA_VIDEO_TRACK_WIDTH = "width";
    public static final String MEDIA_VIDEO_TRACK_HEIGHT = "height";
    public static final String MEDIA_VIDEO_TRACK_SIZE = "size";
    public static final String MEDIA_VIDEO_TRACK_DURATION = "duration";
    public static final String MEDIA_VIDEO_TRACK_META_PROPERTIES = "metaProperties";

    /**
     * Stored by reference from the constructor, so edits made through toJSONObject() show up in
     * every later getter call.
     */
    private JSONObject json;

    public DefaultMediaDownloadVideoTrack(JSONObject json) {
        this.json = json;
    }

    @Override
    public String getId() {
        // Without an "id" key the bitrate text becomes the id, e.g. bitrate 2500000 gives
        // "2500000", so two tracks with equal bitrate and no stored id get the same id.
        return this.json.optString(MEDIA_VIDEO_TRACK_ID, String.valueOf(getBitrate()));
    }

    @Override
    public int getBitrate() {
        // Returns 0 when the key is missing or its value cannot be read as an int; the width,
        // height, size and duration getters follow the same rule.
        return this.json.optInt(MEDIA_VIDEO_TRACK_BITRATE, 0);
    }

    @Override
    public int getWidth() {
        return this.json.optInt(MEDIA_VIDEO_TRACK_WIDTH, 0);
    }

    @Override
    public int getHeight() {
        return this.json.optInt(MEDIA_VIDEO_TRACK_HEIGHT, 0);
    }

    @Override
    public String getAudioGroupId() {
        // Gives null, not an empty string, when absent, so callers such as the description builder
        // must test for both null and empty.
        return this.json.optString(MEDIA_VIDEO_TRACK_AUDIO_GROUPID, null);
    }

    @Override
    public int getBytes() {
        return this.json.optInt(MEDIA_VIDEO_TRACK_SIZE, 0);
    }

    @Override
    public int getDuration() {
        return this.json.optInt(MEDIA_VIDEO_TRACK_DURATION, 0);
    }

    @Override
    public String getVisualTextTrackGroupId() {
        return this.json.optString(MEDIA_VIDEO_TRACK_VISUAL_TEXT_GROUPID, null);
    }

    @Override
    public Map<String, String> getMetaProperties() {
        // optJSONObject yields null both for a missing key and for a value that is not a JSON
        // object, and either case takes the empty-map branch.
        JSONObject jsonMetaProperties = this.json.optJSONObject(MEDIA_VIDEO_TRACK_META_PROPERTIES);

        Map<String, String> metaProperties;

        if (jsonMetaProperties == null) {
            // The shared immutable empty map, so callers must not add entries to the result.
            metaProperties = Collections.emptyMap();
        } else {
            metaProperties = SafeJSONObject.convertJsonObjectToMap(jsonMetaProperties);
        }

        return metaProperties;
    }

    public JSONObject toJSONObject() {
        return this.json;
    }

    @Override
    public String toString() {
        return MediaDownloadItemUtility.getVideoTrackUserDescription(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.json != null) {
            // The whole object goes out as a single string, which the Parcel constructor reads
            // back with one readString call, so the two must stay in step.
            dest.writeString(this.json.toString());
        } else {
            dest.writeString("");
        }
    }

    protected DefaultMediaDownloadVideoTrack(Parcel in) {
        String jsonString = in.readString();
        try {
            // A parse failure is rethrown unchecked because createFromParcel cannot declare
            // JSONException.
            this.json = new JSONObject(jsonString);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static final Parcelable.Creator<DefaultMediaDownloadVideoTrack> CREATOR = new Parcelable.Creator<DefaultMediaDownloadVideoTrack>() {

        @Override
        public DefaultMediaDownloadVideoTrack createFromParcel(Parcel source) {
            return new DefaultMediaDownloadVideoTrack(source);
        }

        @Override
        public DefaultMediaDownloadVideoTrack[] newArray(int size) {
            return new DefaultMediaDownloadVideoTrack[size];
        }
    };
}
