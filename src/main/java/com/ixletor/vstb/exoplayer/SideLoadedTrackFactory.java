package com.ixletor.vstb.exoplayer;

import android.text.TextUtils;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.content.ContentSubtitleTrack;
import com.ixletor.vstb.plugin.media.SideLoadedTextTrack;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory responsible for preparing collection of the properly encoded side-loaded tracks for processing in ExoPlayer environment based on VSTB Metadata
 */
public final class SideLoadedTrackFactory {

  /**
   * Utility method responsible for collecting the supported side-loaded tracks and updating URL provided by the webvtt side-loaded tracks
   * @param mediaAuthenticationObject Authentication object to be utilized for content extractions
   * @return All side loaded track list (or an empty array if no side loaded tracks)
   */
  public static SideLoadedTextTrack[] getSideLoadedTracks(final MediaAuthenticationObject mediaAuthenticationObject) {
    //Assure mandatory parameters
    if (mediaAuthenticationObject == null) {
      throw new IllegalArgumentException("Provided Playback Item's Media Authentication Object can not be null");
    }

    // Starts as an empty array, so a missing playback properties object yields zero tracks rather
    // than null.
    SideLoadedTextTrack[] sideLoadedTracks = new SideLoadedTextTrack[0];
    final MediaPlaybackProperties mediaPlaybackProperties = mediaAuthenticationObject.getPlaybackProperties();

    if (mediaPlaybackProperties != null) {
      final List<ContentSubtitleTrack> metadataSideLoadedTracks = mediaPlaybackProperties.getSideLoadedSubtitleTracks();
      // The side-loaded track list is read without a null check.
      final int metadataTracksCount = metadataSideLoadedTracks.size();

      final List<SideLoadedTextTrack> filteredTracks = new ArrayList<>();
      for (int trackIndex = 0; trackIndex < metadataTracksCount; trackIndex++) {

        final ContentSubtitleTrack metadataTrack = metadataSideLoadedTracks.get(trackIndex);
        // Null entries are skipped silently, while tracks of an unsupported type are logged before
        // being skipped.
        if (metadataTrack == null) {
          continue;
        }

        //Only webvtt, ttml and dxfp tracks are supported
        final String metadataType = metadataTrack.getType();
        // Type matching is exact and case-sensitive, so "WebVTT" counts as unsupported.
        final boolean isUnknown = metadataTrack == null || (!TextUtils.equals(metadataType, "webvtt") && !TextUtils.equals(metadataType, "ttml")
            && !TextUtils.equals(metadataType, "dxfp"));

        if (isUnknown) {
          CoreManager.aLog().w("Side loaded text track is not supported:" + metadataTrack);
          continue;
        }

        final String trackType = metadataTrack.getType();
        String trackUrl = metadataTrack.getUri();

        //A WebVTT track given as an m3u8 playlist is replaced with the URL of the VTT file itself
        if (TextUtils.equals(trackType, "webvtt") && !TextUtils.isEmpty(trackUrl) && trackUrl.endsWith(".m3u8")) {
          // ".m3u8" is five characters, so "a/en.m3u8" becomes "a/en" + ".vtt" = "a/en.vtt".
          trackUrl = trackUrl.substring(0, trackUrl.length() - 5) + ".vtt";
        }

        // The track id is the URL's hash code as text, so two tracks with the same URL get the
        // same id. A null URL gives a null id.
        final SideLoadedTextTrack sideLoadedTextTrack = SideLoadedTextTrack.newInstance(trackType, (trackUrl == null)?null:String.valueOf(trackUrl.hashCode()), trackUrl, metadataTrack.getLanguageCode(), metadataTrack.getName());
        new StringBuilder("Side loaded track:").append(sideLoadedTextTrack);
        filteredTracks.add(sideLoadedTextTrack);
      }

      sideLoadedTracks = new SideLoadedTextTrack[filteredTracks.size()];
      filteredTracks.toArray(sideLoadedTracks);
    }

    return sideLoadedTracks;
  }
}
