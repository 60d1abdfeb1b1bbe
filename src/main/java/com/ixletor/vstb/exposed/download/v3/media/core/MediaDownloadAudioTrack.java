/*
 * Read-only description of one downloadable audio track, from ids and language to size and
 * duration; as a Parcelable it can travel inside an Android Parcel.
 */
package com.ixletor.vstb.exposed.download.v3.media.core;

import android.os.Parcelable;

import java.util.Map;

/**
 * An audio track that can be downloaded.
 */
public interface MediaDownloadAudioTrack extends Parcelable {

    String getId();

    String getName();

    String getLanguageCode();

    String getGroupId();

    String getUri();

    int getBitrate();

    int getBytes();

    int getDuration();

    Map<String, String> getMetaProperties();
}
