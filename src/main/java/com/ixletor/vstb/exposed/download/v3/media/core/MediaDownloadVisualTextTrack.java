package com.ixletor.vstb.exposed.download.v3.media.core;

import android.os.Parcelable;

import java.util.Map;

/**
 * A subtitle (visual text) track that can be downloaded.
 */
public interface MediaDownloadVisualTextTrack extends Parcelable {

    String getId();

    String getName();

    String getLanguageCode();

    String getGroupId();

    String getUri();

    int getBytes();

    int getDuration();

    Map<String, String> getMetaProperties();
}
