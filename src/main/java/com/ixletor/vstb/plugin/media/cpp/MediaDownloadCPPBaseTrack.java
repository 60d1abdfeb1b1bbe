/*
 * Shared base for download tracks that wrap a MediaTrack: it holds the wrapped track, forwards id,
 * name, language and bitrate to it, and returns fixed values for bytes, duration, URI and meta
 * properties. A track moves between three forms: a Parcel, read with MediaTrackImpl.CREATOR; JSON,
 * holding the marshalled track as a string under PARCEL_KEY; and back again, where
 * getParcelFromJson accepts either that string form or JSON it hands to
 * MediaTrackImpl.createFromJson. Subclasses write the wrapped track to the parcel, which keeps
 * both directions in the same layout.
 */
package com.ixletor.vstb.plugin.media.cpp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.ParcelableUtils;
import com.ixletor.cpp.exposed.download.MediaTrack;
import com.ixletor.cpp.internal.download.MediaTrackImpl;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MediaDownloadCPPBaseTrack implements Parcelable {
    private final static String CLASS_NAME = MediaDownloadCPPBaseTrack.class.getName();
    /**
     * The key is the fully qualified class name plus ".PARCEL", so renaming or moving this class
     * changes it, and JSON stored under the old key would then go down the createFromJson path.
     */
    private final static String PARCEL_KEY = CLASS_NAME + ".PARCEL";

    //--------------------------------------------------------------------------------------------
    // Class Variables
    //--------------------------------------------------------------------------------------------
    protected final MediaTrack mMediaTrack;

    //--------------------------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------------------------
    public MediaDownloadCPPBaseTrack(final MediaTrack mediaTrack) {
        mMediaTrack = mediaTrack;
    }

    public MediaDownloadCPPBaseTrack(final Parcel parcel) {
        // The parcel must be positioned at the start of the track data as written by a subclass's
        // writeToParcel.
        mMediaTrack = getMediaTrackFromParcel(parcel);
    }

    //--------------------------------------------------------------------------------------------
    // Track Accessors
    //--------------------------------------------------------------------------------------------
    public String getId() {
        return mMediaTrack.getId();
    }

    public String getName() {
        return mMediaTrack.getName();
    }

    public String getLanguageCode() {
        return mMediaTrack.getLanguage();
    }

    public int getBitrate() {
        return mMediaTrack.getBitrate();
    }

    /**
     * Bytes and duration are always 0, the URI is always null and meta properties are always an
     * empty immutable map, whatever the wrapped track holds.
     */
    public int getBytes() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public String getUri() {
        return null;
    }

    public Map<String, String> getMetaProperties() {
        return Collections.emptyMap();
    }

    //--------------------------------------------------------------------------------------------
    // JSON Implementation
    //--------------------------------------------------------------------------------------------
    public JSONObject toJSONObject() {
        // If the put fails, the error is logged and an empty JSONObject is returned rather than an
        // exception thrown.
        final String parcelString = ParcelableUtils.marshallToString(mMediaTrack);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PARCEL_KEY, parcelString);
        } catch (JSONException e) {
            CoreManager.aLog().e("Exception:\n" + Log.getStackTraceString(e));
        }
        return jsonObject;
    }

    //--------------------------------------------------------------------------------------------
    // Helper Methods
    //--------------------------------------------------------------------------------------------
    public static MediaTrack getMediaTrackFromParcel(final Parcel parcel) {
        // The result is always a MediaTrackImpl, whatever MediaTrack implementation first wrote
        // the data.
        return MediaTrackImpl.CREATOR.createFromParcel(parcel);
    }

    public static MediaTrack getMediaTrackFromParcelable(final Parcelable parcelable) {
        // Round trip through bytes: the Parcelable is marshalled, unmarshalled into a fresh
        // Parcel, then read as a MediaTrack, so it must write the MediaTrackImpl layout.
        return getMediaTrackFromParcel(ParcelableUtils.unmarshall(ParcelableUtils.marshall(parcelable)));
    }

    public static Parcel getParcelFromJson(final JSONObject fromJson) {
        if(fromJson == null) {
            throw new IllegalArgumentException("Provided JSON must not be null");
        }

        // optString returns an empty string when the key is absent, so JSON without the marshalled
        // form is sent to MediaTrackImpl.createFromJson.
        final String parcelString = fromJson.optString(PARCEL_KEY);
        // Either way the caller gets a Parcel, ready for getMediaTrackFromParcel or a subclass
        // Parcel constructor.
        return TextUtils.isEmpty(parcelString) ? MediaTrackImpl.createFromJson(fromJson) : ParcelableUtils.unmarshallFromString(parcelString);
    }
}
