/*
 * Describes a text track by its type, id, URI, language code and name, exposed as a
 * MediaDownloadVisualTextTrack. New tracks come from the validating newInstance factory, and
 * parceled ones are rebuilt through CREATOR. toJSONObject stores the parceled track as a string
 * under a class-name-prefixed key, together with a side-loaded flag. getParcelFromJson and
 * isSideLoaded read those same keys back.
 */
package com.ixletor.vstb.plugin.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.util.ParcelableUtils;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SideLoadedTextTrack implements MediaDownloadVisualTextTrack {

    private static final String CLASS_NAME =  SideLoadedTextTrack.class.getName();

    /**
     * Both keys embed the full class name, and the writer and the static readers use exactly these
     * values, so renaming the class changes the keys and JSON stored earlier would no longer be
     * recognised.
     */
    private static final String PARCEL_KEY = CLASS_NAME + ".PARCEL";
    private static final String SIDE_LOADED_KEY = CLASS_NAME + ".SIDE_LOADED";

    private String type = "";
    private String id = "";
    private String uri = "";
    private String languageCode;
    private String name;


    private SideLoadedTextTrack(String type, String id,
                                String uri, String languageCode, String name) {
        this.type = type;
        this.id = id;
        this.uri = uri;
        this.languageCode = languageCode;
        this.name = name;
    }

    /**
     * This method is used to construct the track object for your text tracks.
     * @param type The type of the track
     * @param id the id of the track
     * @param url side loaded URL for the track
     * @param language the language
     * @param name The Name of the track
     * @return {@link SideLoadedTextTrack} - side loaded text Track
     */
    public static SideLoadedTextTrack newInstance(final String type, final String id, final String url, final String language, final String name) {
        // The checks run in this order, so the first failure decides the message: id, then URL,
        // then language and name together, then type. Only one of language or name is required,
        // e.g. language "en" with a null name passes.
        if(TextUtils.isEmpty(id))
        {
            throw new IllegalArgumentException("Provided Id of the Track can not be null or empty");
        }
        if(TextUtils.isEmpty(url))
        {
            throw new IllegalArgumentException("Provided URL can not be null or empty");
        }
        if(TextUtils.isEmpty(language) && TextUtils.isEmpty(name))
        {
            throw new IllegalArgumentException("Provided Language and name can not be null or empty");
        }
        if(TextUtils.isEmpty(type))
        {
            throw new IllegalArgumentException("Provided Type can not be null or empty");
        }
        return new SideLoadedTextTrack(type, id, url, language, name);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * A side-loaded track has no known size, group, metadata or duration, so fixed values are
     * returned; getMetaProperties builds a new empty map on each call, so entries put into it are
     * not kept.
     */
    @Override
    public int getBytes() {
        return 0;
    }

    @Override
    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public String getGroupId() {
        return "";
    }

    @Override
    public Map<String, String> getMetaProperties() {
        return new HashMap<>();
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public String getUri() {
        return uri;
    }

    public String getType() { return type; }

    @Override
    public String toString() {
        // Produces, for example, "Side Loaded Lang code: en (Name: English)"; null values print as
        // "null".
        String temp = "Side Loaded Lang code: " + languageCode;
        String sideLoadedTrack = temp + " (Name: " + name + ")";
        return sideLoadedTrack;
    }

    public JSONObject toJSONObject() {
        // The whole track is parceled through writeToParcel and stored as a string; if a put
        // fails, the exception is logged and the possibly incomplete object is still returned.
        String parcelString = ParcelableUtils.marshallToString(this);
        JSONObject result = new JSONObject();
        try {
            result.put(PARCEL_KEY, parcelString);
            result.put(SIDE_LOADED_KEY, Boolean.TRUE);
        } catch (JSONException e) {
            CoreManager.aLog().e("Exception:\n" + android.util.Log.getStackTraceString(e));
        }

        return result;
    }

    public static Parcel getParcelFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // A missing key gives an empty string from optString, which is passed on to unmarshalling
        // unchanged.
        String parcel = json.optString(PARCEL_KEY);
        return ParcelableUtils.unmarshallFromString(parcel);
    }

    public static boolean isSideLoaded(JSONObject json) {
        // A null object or a missing flag gives false.
        return json != null && json.optBoolean(SIDE_LOADED_KEY);
    }

    public static final Parcelable.Creator<SideLoadedTextTrack> CREATOR
            = new Parcelable.Creator<SideLoadedTextTrack>() {
        public SideLoadedTextTrack createFromParcel(Parcel in) {
            return new SideLoadedTextTrack(in);
        }

        public SideLoadedTextTrack[] newArray(int size) {
            return new SideLoadedTextTrack[size];
        }
    };

    /**
     * Reads the five strings in the same order writeToParcel writes them; changing the order or
     * count in one without the other would shift every field.
     */
    private SideLoadedTextTrack(Parcel in) {
        String type = in.readString();
        String id = in.readString();
        String uri = in.readString();
        String languageCode = in.readString();
        String name = in.readString();

        this.type = type;
        this.id = id;
        this.uri = uri;
        this.languageCode = languageCode;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
        dest.writeString(uri);
        dest.writeString(languageCode);
        dest.writeString(name);
    }
}
