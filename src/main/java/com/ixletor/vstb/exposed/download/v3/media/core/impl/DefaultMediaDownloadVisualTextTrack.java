/*
 * Wraps a JSON object describing one subtitle or other visual text track, reading each property by
 * key on demand with a default when absent. Name, language code and URI come back as empty strings
 * when missing, while the group id comes back null. getId builds a fallback from the name and
 * language code. The wrapped object is shared by reference through toJSONObject and crosses a
 * Parcel as one JSON string that CREATOR parses back. toString uses MediaDownloadItemUtility for a
 * user-facing label.
 */
package com.ixletor.vstb.exposed.download.v3.media.core.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixletor.core.config.exposed.util.SafeJSONObject;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItemUtility;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultMediaDownloadVisualTextTrack implements MediaDownloadVisualTextTrack {

    /**
     * JSON keys read by the getters; the meta properties key uses the same "metaProperties" name
     * as the video track, so both track kinds store extra attributes alike.
     */
    public static final String MEDIA_VISUAL_TEXT_TRACK_ID = "id";
    public static final String MEDIA_VISUAL_TEXT_TRACK_NAME = "name";
    public static final String MEDIA_VISUAL_TEXT_TRACK_LANGUAGE_CODE = "languageCode";
    public static final String MEDIA_VISUAL_TEXT_TRACK_GROUP_ID = "groupId";
    public static final String MEDIA_VISUAL_TEXT_TRACK_SIZE = "size";
    public static final String MEDIA_VISUAL_TEXT_TRACK_DURATION = "duration";
    public static final String MEDIA_VISUAL_TEXT_TRACK_URI = "uri";
    public static final String MEDIA_VISUAL_TEXT_TRACK_MEDIA_PROPERTIES = "metaProperties";




    /**
     * Kept by reference from the constructor, so edits through toJSONObject() are seen by later
     * getter calls.
     */
    private JSONObject json;

    public DefaultMediaDownloadVisualTextTrack(JSONObject json) {
        this.json = json;
    }

    /**
     *
     * @return - if json's id is not set, return name + '_' + languageCode as default id
     */
    @Override
    public String getId() {
        // Example: name "English" and languageCode "en" with no id give "English_en"; with all
        // three keys missing the result is "_", since optString without a fallback gives "".
        return this.json.optString(MEDIA_VISUAL_TEXT_TRACK_ID, getName() + '_' + getLanguageCode());
    }

    @Override
    public String getName() {
        // optString without a fallback returns an empty string rather than null for a missing key.
        return this.json.optString(MEDIA_VISUAL_TEXT_TRACK_NAME);
    }

    @Override
    public String getLanguageCode() {
       return this.json.optString(MEDIA_VISUAL_TEXT_TRACK_LANGUAGE_CODE);
    }

    @Override
    public String getGroupId() {
        // Unlike name and language, a missing group id yields null.
        return this.json.optString(MEDIA_VISUAL_TEXT_TRACK_GROUP_ID, null);
    }

    @Override
    public Map<String, String> getMetaProperties() {
        // A missing key and a value that is not a JSON object both fall through to the empty
        // immutable map.
        JSONObject jsonMetaProperties = this.json.optJSONObject(MEDIA_VISUAL_TEXT_TRACK_MEDIA_PROPERTIES);

        Map<String, String> metaProperties;

        if (jsonMetaProperties == null) {
            metaProperties = Collections.emptyMap();
        } else {
            metaProperties = SafeJSONObject.convertJsonObjectToMap(jsonMetaProperties);
        }

        return metaProperties;
    }

    @Override
    public int getBytes() {
        // Size and duration default to 0 when missing or not readable as an int.
        return this.json.optInt(MEDIA_VISUAL_TEXT_TRACK_SIZE, 0);
    }

    @Override
    public int getDuration() {
        return this.json.optInt(MEDIA_VISUAL_TEXT_TRACK_DURATION, 0);
    }

    @Override
    public String getUri() {
        // Gives an empty string when no "uri" key is stored.
        return this.json.optString(MEDIA_VISUAL_TEXT_TRACK_URI);
    }

    public JSONObject toJSONObject() {
        return this.json;
    }

    @Override
    public String toString() {
        return MediaDownloadItemUtility.getVisualTextTrackUserDescription(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.json != null) {
            // Written as one string that the Parcel constructor below reads back with a single
            // readString call; the order and count of writes and reads must match.
            dest.writeString(this.json.toString());
        } else {
            dest.writeString("");
        }
    }

    protected DefaultMediaDownloadVisualTextTrack(Parcel in) {
        String jsonString = in.readString();
        try {
            this.json = new JSONObject(jsonString);
        } catch (JSONException e) {
            // Wrapped unchecked because createFromParcel cannot throw JSONException.
            throw new RuntimeException(e);
        }
    }

    public static final Parcelable.Creator<DefaultMediaDownloadVisualTextTrack> CREATOR = new Parcelable.Creator<DefaultMediaDownloadVisualTextTrack>() {
        @Override
        public DefaultMediaDownloadVisualTextTrack createFromParcel(Parcel source) {
            return new DefaultMediaDownloadVisualTextTrack(source);
        }

        @Override
        public DefaultMediaDownloadVisualTextTrack[] newArray(int size) {
            return new DefaultMediaDownloadVisualTextTrack[size];
        }
    };
}
