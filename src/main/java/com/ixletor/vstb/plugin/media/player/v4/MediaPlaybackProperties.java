/*
 * Exposes the read-only settings a player starts with: ad data and cue points, buffering timeouts
 * and required buffer durations, bitrate bounds, output policies, subtitle and metadata options,
 * and whether captions and playback controls are allowed, plus defaults for the numeric ones.
 */
package com.ixletor.vstb.plugin.media.player.v4;

import com.ixletor.vstb.exposed.model.content.ContentSubtitleTrack;
import com.ixletor.vstb.exposed.player.model.ad.CuePoint;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackOutputPolicy;

import java.util.EnumSet;
import java.util.List;

import org.json.JSONObject;

public abstract interface MediaPlaybackProperties
{
  /**
   * The initial buffer timeout default (15000) is larger than the steady-state one (10000), while
   * both required buffer duration defaults are 5000.
   */
  public static final long DEFAULT_BUFFER_TIMEOUT = 10000L;
  public static final long DEFAULT_INITIAL_BUFFER_TIMEOUT = 15000L;
  public static final long DEFAULT_INITIAL_PLAYBACK_TIME = 0L;
  public static final long DEFAULT_INITIAL_REQUIRED_BUFFER_DURATION = 5000L;
  /**
   * Together the bitrate defaults span 0 to Integer.MAX_VALUE, so they cover every non-negative
   * int bitrate.
   */
  public static final int DEFAULT_MAX_BITRATE = Integer.MAX_VALUE;
  public static final int DEFAULT_MIN_BITRATE = 0;
  public static final long DEFAULT_REQUIRED_BUFFER_DURATION = 5000L;
  
  public abstract JSONObject getAdAttributes();
  
  public abstract List<CuePoint> getAdCuePoints();
  
  public abstract long getBufferingTimeout();
  
  public abstract boolean getClosedCaptionsAllowed();
  
  public abstract List<String> getCustomMetaDataTagNames();
  
  public abstract long getInitialBufferTimeout();
  
  public abstract long getInitialPlaybackTime();
  
  public abstract long getInitialRequiredBufferDuration();
  
  public abstract int getMaxBitrate();
  
  public abstract int getMinBitrate();
  
  public abstract EnumSet<PlaybackOutputPolicy> getOutputPolicies();
  
  public abstract boolean getPlaybackControlsAllowed();
  
  public abstract long getRequiredBufferDuration();
  
  public abstract List<ContentSubtitleTrack> getSideLoadedSubtitleTracks();
}
