/*
 * Holds one media track (type, id, group, name, language, bitrate) and can be sent as an Android
 * `Parcelable`. Instances are made in three ways: by the package `Builder` from the maps
 * `MediaDownloader` receives, by reading a `Parcel`, or from a `JSONObject` through
 * `createFromJson`. Only the path through `Builder` and the protected constructor checks the type
 * and id. The key constants are shared with `MediaDownloader`, and `writeToParcel` and the
 * `Parcel` constructor must keep the same field order.
 */
package com.ixletor.cpp.internal.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixletor.cpp.exposed.download.MediaTrack;
import com.ixletor.cpp.exposed.download.MediaTrackType;

import org.json.JSONObject;

public class MediaTrackImpl implements MediaTrack {

    private static final String LOG_TAG = MediaTrackImpl.class.getSimpleName();

    /**
     * Map keys read by `MediaDownloader.convertToMediaTracks` and JSON keys read by the JSON
     * constructor.
     */
    static final String KEY_TYPE = "type";
    static final String KEY_ID = "id";
    static final String KEY_NAME = "name";
    static final String KEY_LANGUAGE = "language";
    static final String KEY_BITRATE = "bitrate";

    /**
     * Matched by `MediaDownloader`'s switch; the JSON constructor compares against
     * `MediaTrackType.toString()` instead of these.
     */
    static final String KEY_TYPE_AUDIO = "audio";
    static final String KEY_TYPE_VIDEO = "video";
    static final String KEY_TYPE_SUBTITLES = "subtitles";

    private MediaTrackType mType;
    private String mId;
    /**
     * Left package-private so `Builder.build` can set them after the checked constructor runs; any
     * of them may be null, and `equals` and `hashCode` allow for that.
     */
    String mGroup;
    String mName;
    String mLanguage;
    int mBitrate;

    protected MediaTrackImpl(MediaTrackType type, String id) {

        // `TextUtils.isEmpty` is true for both null and "", so an id must have at least one
        // character.
        if (type == null) {
            throw new IllegalArgumentException("Provided Media Track Type can not be null");
        }

        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("Provided Media Track Id can not be null or empty");
        }

        mType = type;
        mId = id;
    }

    @Override
    public MediaTrackType getType() {
        return mType;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getGroup() {
        return mGroup;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getLanguage() {
        return mLanguage;
    }

    @Override
    public int getBitrate() {
        return mBitrate;
    }

    @Override
    public String toString() {
        return "MediaTrackImpl{" +
                "mType=" + mType +
                ", mId='" + mId + '\'' +
                ", mGroup='" + mGroup + '\'' +
                ", mName='" + mName + '\'' +
                ", mLanguage='" + mLanguage + '\'' +
                ", mBitrate=" + mBitrate +
                '}';
    }

    /**
     * Reconstruct a media track from provided JSON
     *
     * @param response JSON object that represents proper media track content
     * @return parcel holding the reconstructed track, positioned at its start
     */
    public static Parcel createFromJson(JSONObject response) {
        // This constructor skips the type and id checks, so a partly read JSON object still yields
        // a track with some fields unset.
        MediaTrack mediaTrack = new MediaTrackImpl(response);
        Parcel parcel = Parcel.obtain();
        mediaTrack.writeToParcel(parcel, 0);
        // Rewinds to the start so the caller can pass the parcel straight to
        // `CREATOR.createFromParcel`.
        parcel.setDataPosition(0);

        return parcel;
    }

    // ---------------------------------------------------------------------------------------------
    // MEDIATRACKIMPL PARCELABLE IMPLEMENTATION
    // ---------------------------------------------------------------------------------------------

    public static final Parcelable.Creator<MediaTrackImpl> CREATOR = new Parcelable.Creator<MediaTrackImpl>() {

        @Override
        public MediaTrackImpl createFromParcel(final Parcel source) {
            // Used by Android to rebuild a track that `writeToParcel` wrote.
            return new MediaTrackImpl(source);
        }

        @Override
        public MediaTrackImpl[] newArray(int size) {
            return new MediaTrackImpl[size];
        }
    };

    private MediaTrackImpl(Parcel source) {
        // Reads in exactly the order `writeToParcel` writes: type, id, group, name, language,
        // bitrate. Changing one method means changing the other.
        mType = (MediaTrackType) source.readSerializable();
        mId = source.readString();
        mGroup = source.readString();
        mName = source.readString();
        mLanguage = source.readString();
        mBitrate = source.readInt();
    }


    private MediaTrackImpl(JSONObject response) {
        if (response == null) {
            // A null object leaves every field at its default: null references and a bitrate of 0.
            return;
        }

        try {
            // `getString` throws `JSONException` on a missing key. The catch below then keeps the
            // fields already set: if "name" is absent, type, id and group are set, name and
            // language stay null, and bitrate stays 0.
            String jsonType = response.getString(KEY_TYPE);
            // An unmatched type string leaves `mType` null rather than `UNKNOWN`.
            if (TextUtils.equals(jsonType, MediaTrackType.AUDIO.toString())) {
                mType = MediaTrackType.AUDIO;
            } else if (TextUtils.equals(jsonType, MediaTrackType.VIDEO.toString())) {
                mType = MediaTrackType.VIDEO;
            } else if (TextUtils.equals(jsonType, MediaTrackType.SUBTITLE.toString())) {
                mType = MediaTrackType.SUBTITLE;
            }

            mId = response.getString(KEY_ID);
            mGroup = "group";
            mName = response.getString(KEY_NAME);
            mLanguage = response.getString(KEY_LANGUAGE);
            // A non-numeric bitrate throws `NumberFormatException`, which the catch absorbs, so
            // the bitrate stays 0.
            mBitrate = Integer.valueOf(response.getString(KEY_BITRATE));
        }
        catch (Exception e) {
            // fields that could not be read stay unset
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeSerializable(mType);
        dest.writeString(mId);
        dest.writeString(mGroup);
        dest.writeString(mName);
        dest.writeString(mLanguage);
        dest.writeInt(mBitrate);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MediaTrackImpl that = (MediaTrackImpl) o;

        // The primitive field is compared first; `mId` is compared without a null check, as the
        // checked constructor guarantees it is set.
        if (mBitrate != that.mBitrate) {
            return false;
        }
        if (mType != that.mType) {
            return false;
        }
        if (!mId.equals(that.mId)) {
            return false;
        }
        if (mGroup != null ? !mGroup.equals(that.mGroup) : that.mGroup != null) {
            return false;
        }
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) {
            return false;
        }
        return mLanguage != null ? mLanguage.equals(that.mLanguage) : that.mLanguage == null;
    }

    @Override
    public int hashCode() {
        // Combines all six fields with the usual multiplier of 31, in the same field set `equals`
        // uses, so equal tracks hash equally.
        int result = mType.hashCode();
        result = 31 * result + mId.hashCode();
        result = 31 * result + (mGroup != null ? mGroup.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mLanguage != null ? mLanguage.hashCode() : 0);
        result = 31 * result + mBitrate;
        return result;
    }

    /**
     * Defaults group, name and language to "" and bitrate to 0, so fields left unset come out
     * empty rather than null; the setters still accept null.
     */
    static class Builder {
        private final MediaTrackType mTrackType;

        private final String mId;

        private String mGroup;
        private String mName;
        private String mLanguage;
        private int mBitrate;

        Builder(final MediaTrackType type, final String id) {
            mTrackType = type;
            mId = id;
            mGroup = "";
            mName = "";
            mLanguage = "";
            mBitrate = 0;
        }

        MediaTrackImpl.Builder setGroup(String group) {
            mGroup = group;
            return MediaTrackImpl.Builder.this;
        }

        MediaTrackImpl.Builder setName(String name) {
            mName = name;
            return MediaTrackImpl.Builder.this;
        }

        MediaTrackImpl.Builder setLanguage(String language) {
            mLanguage = language;
            return MediaTrackImpl.Builder.this;
        }

        MediaTrackImpl.Builder setBitrate(final int bitrate) {
            mBitrate = bitrate;
            return MediaTrackImpl.Builder.this;
        }

        MediaTrackImpl build() {
            // Goes through the checked constructor, so a null type or an empty id throws
            // `IllegalArgumentException` here rather than in the setters.
            MediaTrackImpl mediaTrack = new MediaTrackImpl(mTrackType, mId);
            mediaTrack.mGroup = mGroup;
            mediaTrack.mName = mName;
            mediaTrack.mLanguage = mLanguage;
            mediaTrack.mBitrate = mBitrate;

            return mediaTrack;
        }
    }
}
