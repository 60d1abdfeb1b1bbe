/*
 * Holds one subtitle track's format, name, language, auto-selected and forced flags and URI, and
 * converts it to and from JSON, an Android Parcel and a cloned copy. The JSON constructor and
 * toJSONObject share the same six keys, and the Parcel constructor reads in the order
 * writeToParcel writes, which is what lets each pair restore a track unchanged. Setters change
 * fields in place after any of these constructors.
 */
package com.ixletor.vstb.exposed.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Subtitle Track includes:</p>
 * <ul>
 * <li>type (string): format of the subtitle track - "webvtt", "dxfp" or "ttml"</li>
 * <li>autoSelected (bool)</li>
 * <li>name (string)</li>
 * <li>forced (bool)</li>
 * <li>uri (string)</li>
 * <li>languageCode (string)</li>
 * </ul>
 */
public class ContentSubtitleTrack implements Parcelable, Cloneable {

    /**
     * Format values listed in the class comment; nothing here rejects other type strings.
     */
    public static final String WEBVTT = "webvtt";
    public static final String DXFP = "dxfp";
    public static final String TTML = "ttml";

    /**
     * Both flags default to false, matching what optBoolean returns for absent keys.
     */
    private boolean             mAutoSelected               = false;
    private String              mType                       = null;
    private String              mName                       = null;
    private String              mLanguageCode               = null;
    private boolean             mForced                     = false;
    private String              mUri                        = null;

    public static final Creator<ContentSubtitleTrack> CREATOR = new Creator<ContentSubtitleTrack>() {
        @Override
        public ContentSubtitleTrack createFromParcel(Parcel in) {
            return new ContentSubtitleTrack(in);
        }

        @Override
        public ContentSubtitleTrack[] newArray(int size) {
            return new ContentSubtitleTrack[size];
        }
    };

    public ContentSubtitleTrack() {

    }

    public ContentSubtitleTrack(Parcel some) {
        this();
        // Order must mirror writeToParcel exactly: type, name, languageCode, the two flag bytes,
        // then uri; reading out of order would shift every later value.
        this.mType              = some.readString();
        this.mName              = some.readString();
        this.mLanguageCode      = some.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        this.mAutoSelected      = some.readByte() != 0;
        this.mForced            = some.readByte() != 0;
        this.mUri               = some.readString();
    }

    public ContentSubtitleTrack(JSONObject json) {
        this();

        // Absent string keys become "" rather than null, and absent flags become false, so a
        // freshly JSON-built track holds no null strings.
        this.mType          = json.optString("type");
        this.mName          = json.optString("name");
        this.mLanguageCode  = json.optString("languageCode");
        this.mAutoSelected  = json.optBoolean("autoSelected");
        this.mForced        = json.optBoolean("forced");
        this.mUri           = json.optString("uri");
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject target = new JSONObject();

        // Null strings drop their key rather than writing a JSON null; read back through the JSON
        // constructor they become "". The two booleans are always written.
        target.put("type", mType);
        target.put("name", mName);
        target.put("languageCode", mLanguageCode);
        target.put("autoSelected", mAutoSelected);
        target.put("forced", mForced);
        target.put("uri", mUri);

        return target;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeString(mName);
        dest.writeString(mLanguageCode);
        dest.writeByte((byte) (mAutoSelected ? 1 : 0));
        dest.writeByte((byte) (mForced ? 1 : 0));
        dest.writeString(mUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ContentSubtitleTrack clone() throws CloneNotSupportedException {
        // super.clone already makes a shallow field copy; every field is a String or boolean, so
        // the clone shares only immutable string instances with the original.
        ContentSubtitleTrack loClone = (ContentSubtitleTrack) super.clone();
        loClone.mType = this.mType;
        loClone.mName = this.mName;
        loClone.mLanguageCode = this.mLanguageCode;
        loClone.mAutoSelected = this.mAutoSelected;
        loClone.mForced = this.mForced;
        loClone.mUri = this.mUri;

        return loClone;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public void setLanguageCode(String mLanguageCode) {
        this.mLanguageCode = mLanguageCode;
    }

    public boolean isAutoSelected() {
        return mAutoSelected;
    }

    public void setAutoSelected(boolean mAutoSelected) {
        this.mAutoSelected = mAutoSelected;
    }

    public boolean isForced() {
        return mForced;
    }

    public void setForced(boolean mForced) {
        this.mForced = mForced;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String mUri) {
        this.mUri = mUri;
    }

    @Override
    public String toString() {
        // Prints fields under their member names for logging; this is not the JSON form.
        return "ContentSubtitleTrack{" +
                "mAutoSelected=" + mAutoSelected +
                ", mType='" + mType + '\'' +
                ", mName='" + mName + '\'' +
                ", mLanguageCode='" + mLanguageCode + '\'' +
                ", mForced=" + mForced +
                ", mUri='" + mUri + '\'' +
                '}';
    }
}
