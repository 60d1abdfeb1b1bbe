/*
 * Declares two optional agent features, output policy management and bitrate capping, each paired
 * with a query that reports whether it is supported.
 */
package com.ixletor.vstb.plugin.media.drmagent.v4;

import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackOutputPolicy;

import java.util.EnumSet;

public abstract interface PlaybackAgentExtension
{
  public abstract EnumSet<PlaybackOutputPolicy> getOutputPolicy();
  
  public abstract boolean isBitrateCappingSupported();
  
  public abstract boolean isOutputPolicyManagementSupported();
  
  public abstract void setBitrateThreshold(int minBitrate, int maxBitrate);
  
  public abstract void setOutputPolicy(EnumSet<PlaybackOutputPolicy> policies);
}
