/*
 * Declares the callback set a playback controller's client must implement: ad session lifecycle,
 * track changes, buffering and seeking flags, license and authorization steps, errors, progress,
 * routing, stream and variant details, timed metadata and scaling mode. The interface is abstract
 * and has no default methods, so each implementer must define all 26 callbacks. Callbacks that
 * only report that something happened carry no payload, while the others carry the related item,
 * track or info object.
 */
package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.player.model.ad.AdSession;
import com.ixletor.vstb.exposed.player.v4.info.definition.BufferedRange;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackStopReason;
import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;
import com.ixletor.vstb.exposed.player.v4.info.metadata.MetaTagInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.NetworkInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.PlaybackMinorError;
import com.ixletor.vstb.exposed.player.v4.info.playback.StreamInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;

public abstract interface PlaybackControllerListener
{
  /**
   * The three ad callbacks each receive the AdSession they concern, so an implementer can match
   * start, end and abort for the same session.
   */
  public abstract void onAdSessionAborted(AdSession paramAdSession);
  
  public abstract void onAdSessionEnded(AdSession paramAdSession);
  
  public abstract void onAdSessionStarted(AdSession paramAdSession);
  
  public abstract void onAudioTrackChanged(AudioTrack paramAudioTrack);
  
  public abstract void onBufferingStateChanged(boolean paramBoolean);
  
  public abstract void onClosedCaptionTrackAvailable();
  
  public abstract void onClosedCaptionTrackChanged(ClosedCaptionTrack paramClosedCaptionTrack);
  
  /**
   * Major failures come through here as the general ErrorInfo type; minor ones come through
   * onMinorError with their own PlaybackMinorError type, so the two are handled separately.
   */
  public abstract void onError(ErrorInfo paramErrorInfo);
  
  /**
   * Both license callbacks receive the PlaybackItem, so a request and its later acquisition can be
   * paired per item.
   */
  public abstract void onLicenseAcquired(PlaybackItem paramPlaybackItem);
  
  public abstract void onLicenseRequested(PlaybackItem paramPlaybackItem);
  
  /**
   * Pairs the authorized item with the MediaPlaybackProperties type from the media player plugin
   * package, delivered together in one call.
   */
  public abstract void onMediaAuthorized(PlaybackItem paramPlaybackItem, MediaPlaybackProperties paramMediaPlaybackProperties);
  
  public abstract void onMediaDescriptorAvailable(MediaPlaylist paramMediaPlaylist);
  
  public abstract void onMinorError(PlaybackMinorError paramPlaybackMinorError);
  
  public abstract void onNetworkInformationUpdated(NetworkInformation paramNetworkInformation);
  
  /**
   * Receives two VideoRoute values in one call, so both are available at once.
   */
  public abstract void onOutputRouteChanged(VideoRoute paramVideoRoute1, VideoRoute paramVideoRoute2);
  
  public abstract void onPlaybackBufferedDurationChanged(BufferedRange paramBufferedRange);
  
  public abstract void onPlaybackProgress(long paramLong1, long paramLong2);
  
  public abstract void onPlaybackRateChanged(float paramFloat);
  
  /**
   * Delivers the stop reason together with a long value in one call.
   */
  public abstract void onPlaybackStopped(PlaybackStopReason paramPlaybackStopReason, long paramLong);
  
  public abstract void onSeekingStateChanged(boolean paramBoolean);
  
  public abstract void onStateChanged(PlaybackControllerState paramPlaybackControllerState);
  
  public abstract void onStreamInformationUpdate(StreamInformation paramStreamInformation);
  
  public abstract void onSubtitleTrackChanged(SubtitleTrack paramSubtitleTrack);
  
  public abstract void onTimedMetaDataAvailable(MetaTagInformation paramMetaTagInformation);
  
  public abstract void onVariantChanged(VariantSessionInformation paramVariantSessionInformation);
  
  public abstract void onVideoScaleModeChanged(VideoScalingMode paramVideoScalingMode);
}
