package com.ixletor.vstb.exposed.download.v3.media.core;

import com.ixletor.vstb.exposed.download.v3.media.core.factory.MediaDownloadJsonAbstractFactory;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.model.media.MediaDescription;

import java.util.List;

/**
 * What a downloader plugin tells about an item before its download: where, how big, and which
 * tracks can be chosen.
 */
public interface MediaDownloadRequestInformation {

    MediaDownloadItem getItem();

    String getPluginId();

    MediaDescription getMediaDescription();

    String getUrl();

    long getTotalBytes();

    List<MediaDownloadVideoTrack> getVideoTracks();

    List<MediaDownloadAudioTrack> getAudioTracks();

    List<MediaDownloadVisualTextTrack> getVisualTextTracks();

    MediaDownloadJsonAbstractFactory getFactory();
}
