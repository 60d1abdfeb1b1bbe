package com.ixletor.vstb.exoplayer;

import com.ixletor.cpp.exposed.download.MediaTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.factory.MediaDownloadJsonAbstractFactory;
import com.ixletor.vstb.exposed.download.v3.media.core.factory.MediaDownloadJsonCppFactory;
import com.ixletor.vstb.exposed.download.v3.media.item.CppMediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.plugin.media.SideLoadedTextTrack;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;

import java.util.List;

/**
 * MediaDownloadRequestInformation implementation aimed to wrap ExoPlayer Plugin specific information of a CPP based download request
 */
public final class ExoPlayerDownloadRequest extends CppMediaDownloadRequestInformation {

  /**
   * Private constructor enforced to assure that newly created instances of the DownloadRequest are representing valid values
   *
   * @param mediaDownloadItem         Data of the Download Item to be created. Must not be null.
   * @param mediaAuthenticationObject Authentication object of the Media Item. Must not be null.
   * @param globalTracks              List representing collection of the Media Tracks, global to all renditions. Must not be null.
   */
  private ExoPlayerDownloadRequest(final MediaDownloadItem mediaDownloadItem, final MediaAuthenticationObject mediaAuthenticationObject, final List<MediaTrack> globalTracks,
                                   final SideLoadedTextTrack[] sideLoadedSubtitleTracks) {
    // The side-loaded subtitle tracks are passed through without any null check.
    super(mediaDownloadItem, mediaAuthenticationObject, globalTracks, sideLoadedSubtitleTracks);
  }

  /**
   * Static constructor responsible for creation of new DownloadRequest based on provided Download Item, authentication object and Media Tracks.
   * @param downloadItem              Data of the Download Item to be created. Must not be null.
   * @param playbackItem              Authentication object of the Media Item. Must not be null.
   * @param globalTracks              List representing collection of the Media Tracks, global to all renditions. Must not be null.
   * @param sideLoadedSubtitleTracks  Array of subtitle tracks which are not part of the manifest and which should be treated as regular tracks.
   * @return instance of ExoPlayerDownloadRequest which can be used to initiate download of provided item
   */
  public static ExoPlayerDownloadRequest create(final MediaDownloadItem downloadItem, final MediaAuthenticationObject playbackItem, final List<MediaTrack> globalTracks,
                                                final SideLoadedTextTrack[] sideLoadedSubtitleTracks) {
    // Download item, authentication object and track list are required. The side-loaded subtitle
    // array is not checked and may be null.
    if (downloadItem == null) {
      throw new IllegalArgumentException("Media Item can not be null");
    } else if (playbackItem == null) {
      throw new IllegalArgumentException("Media Authentication Object can not be null");
    } else if (globalTracks == null) {
      throw new IllegalArgumentException("Media Tracks collection can not be null");
    }


    return new ExoPlayerDownloadRequest(downloadItem, playbackItem, globalTracks, sideLoadedSubtitleTracks);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPluginId() {
    // This must stay in step with the DRM agent plugin's id, which is also "EXOPLAYER".
    return "EXOPLAYER";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getTotalBytes() {
    // The total size is always reported as zero bytes.
    return 0L;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MediaDownloadJsonAbstractFactory getFactory() {
    // A new factory instance is returned on every call.
    return MediaDownloadJsonCppFactory.newInstance();
  }
}
