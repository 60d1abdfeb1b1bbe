/*
 * Defines the callbacks a player reports through: lifecycle, buffering and seeking state, track
 * and scaling changes, progress, buffered range, speed, stream, network and variant information,
 * metadata and errors. Implementations are registered with PlayerInterface.addListener, and
 * PlayerInterface itself raises only the three state callbacks, from its setters.
 */
package com.ixletor.vstb.plugin.media.player.v4;

import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.player.v4.info.definition.BufferedRange;
import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;
import com.ixletor.vstb.exposed.player.v4.info.metadata.MetaTagInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.NetworkInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.PlaybackMinorError;
import com.ixletor.vstb.exposed.player.v4.info.playback.StreamInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

public abstract interface PlayerInterfaceListener
{
  public abstract void onAudioTrackChanged(AudioTrack track);
  
  /**
   * Raised by setBufferState only when the value changes; the EMPTY reset done inside setState is
   * not reported here.
   */
  public abstract void onBufferingStateChanged(PlayerInterface.BufferState bufferState);
  
  public abstract void onClosedCaptionTrackAvailable();
  
  public abstract void onClosedCaptionTrackChanged(ClosedCaptionTrack track);
  
  public abstract void onFailed(PluginPlayerErrorInfo errorInfo);
  
  public abstract void onFinished(PlayerInterface.StopReason reason);
  
  public abstract void onMediaDescriptorAvailable(MediaPlaylist playlist);
  
  public abstract void onMinorError(PlaybackMinorError error);
  
  public abstract void onNetworkInformationUpdated(NetworkInformation networkInformation);
  
  public abstract void onPlaybackBufferedDurationChanged(BufferedRange bufferedRange);
  
  public abstract void onPlaybackProgressChanged(long position, long duration);
  
  public abstract void onPlaybackSpeedChanged(float speed);
  
  public abstract void onScaleModeChanged(VideoScalingMode mode);
  
  /**
   * Raised by setSeekingState only on a change; the reset to NONE in setState is not reported.
   */
  public abstract void onSeekingStateChanged(PlayerInterface.SeekingState seekingState);
  
  /**
   * Raised on each setState call that is not refused, even when the state is unchanged; no call is
   * made for the constructor's NOT_RUNNING or for a second CLOSING request.
   */
  public abstract void onStateChanged(PlayerInterface.State state);
  
  public abstract void onStreamInformationUpdate(StreamInformation streamInformation);
  
  public abstract void onSubtitleTrackChanged(SubtitleTrack track);
  
  public abstract void onTimedMetaDataAvailable(MetaTagInformation metaTagInformation);
  
  public abstract void onVariantChanged(VariantSessionInformation variantInformation);
}
