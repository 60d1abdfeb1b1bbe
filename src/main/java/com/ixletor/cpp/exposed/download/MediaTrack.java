/*
 * Declares a parcelable media track described by id, type, bitrate, name, group and language.
 */
package com.ixletor.cpp.exposed.download;

import android.os.Parcelable;

public interface MediaTrack extends Parcelable {
    String getId();
    MediaTrackType getType();
    int getBitrate();
    String getName();
    String getGroup();
    String getLanguage();
}
