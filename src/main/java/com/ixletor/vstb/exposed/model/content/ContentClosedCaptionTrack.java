/*
 * Holds one closed-caption track's type, index and language code, and moves it between JSON, an
 * Android Parcel and a cloned copy. JSON and Parcel each have a constructor that reads and a
 * method that writes, and each pair must agree on keys or order for a round trip to restore the
 * same values.
 */
package com.ixletor.vstb.exposed.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentClosedCaptionTrack implements Parcelable, Cloneable {

    /**
     * Expected values for mType; no code here checks that mType is one of them.
     */
    public static final String CEA608 = "cea608";
    public static final String CEA708 = "cea708";

    private String mType                = null;
    /**
     * -1 holds only for the no-argument constructor; the JSON constructor sets 0 when "index" is
     * absent, because optInt falls back to 0.
     */
    private int    mIndex               = -1;
    private String mLanguageCode        = null;

    public static final Creator<ContentClosedCaptionTrack> CREATOR = new Creator<ContentClosedCaptionTrack>() {
        @Override
        public ContentClosedCaptionTrack createFromParcel(Parcel in) {
            return new ContentClosedCaptionTrack(in);
        }

        @Override
        public ContentClosedCaptionTrack[] newArray(int size) {
            return new ContentClosedCaptionTrack[size];
        }
    };

    public ContentClosedCaptionTrack() {

    }

    public ContentClosedCaptionTrack(Parcel some) {
        this();
        // Reads must follow writeToParcel's exact order: string, int, string.
        this.mType = some.readString();
        this.mIndex = some.readInt();
        this.mLanguageCode = some.readString();
    }

    public ContentClosedCaptionTrack(JSONObject json) {
        this();

        // Missing keys give empty strings, not null, since optString without a fallback returns
        // "".
        this.mType = json.optString("type");
        this.mIndex = json.optInt("index");
        this.mLanguageCode = json.optString("languageCode");
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject target = new JSONObject();

        // A null field removes the key instead of writing it, so a null type comes back as ""
        // after a JSON round trip.
        target.put("type", mType);
        target.put("index", mIndex);
        target.put("languageCode", mLanguageCode);

        return target;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mType);
        dest.writeInt(this.mIndex);
        dest.writeString(this.mLanguageCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ContentClosedCaptionTrack clone() throws CloneNotSupportedException {
        ContentClosedCaptionTrack loClone = (ContentClosedCaptionTrack) super.clone();
        loClone.mType = this.mType;
        loClone.mIndex = this.mIndex;
        loClone.mLanguageCode = this.mLanguageCode;

        return loClone;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public void setLanguageCode(String mLanguageCode) {
        this.mLanguageCode = mLanguageCode;
    }
}
