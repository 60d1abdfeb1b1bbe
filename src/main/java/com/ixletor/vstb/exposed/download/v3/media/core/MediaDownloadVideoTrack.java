/*
 * Read-only description of a downloadable video track: dimensions, bitrate, size, and the audio
 * and text group ids it links to; Parcelable for Android Parcels.
 */
package com.ixletor.vstb.exposed.download.v3.media.core;

import android.os.Parcelable;

import java.util.Map;

/**
 * A video track that can be downloaded.
 */
public interface MediaDownloadVideoTrack extends Parcelable {

    String getId();

    int getBitrate();

    int getWidth();

    int getHeight();

    String getAudioGroupId();

    String getVisualTextTrackGroupId();

    int getBytes();

    int getDuration();

    Map<String, String> getMetaProperties();
}
