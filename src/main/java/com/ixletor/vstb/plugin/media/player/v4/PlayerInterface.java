/*
 * Serves as the base of each player plugin: subclasses supply the playback operations, while this
 * class keeps the shared lifecycle state, buffering state, seeking state and mute flag. The state
 * setters report changes through mListeners, a PlayerInterfaceListenerModel that also takes the
 * addListener and removeListener calls. setState resets buffering and seeking when playback
 * restarts or ends, and once CLOSING is reached it lets only CLOSED through. setMuted maps the
 * flag onto the abstract setVolume, and handleSetVolumeException restores the flag after a failed
 * mute or unmute volume.
 */
package com.ixletor.vstb.plugin.media.player.v4;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.player.v4.info.definition.BufferedRange;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackOutputPolicy;
import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;

import java.util.EnumSet;
import java.util.List;

public abstract class PlayerInterface
{
  /**
   * The time sentinels equal Integer.MAX_VALUE and Integer.MIN_VALUE; the volume levels are the
   * exact floats that setMuted passes and handleSetVolumeException compares against.
   */
  public static final int PLAYBACK_MAX_TIME = 2147483647;
  public static final int PLAYBACK_UNKNOWN_TIME = -2147483648;
  public static final int PLAYBACK_ZERO_TIME = 0;
  public static final float VOLUME_DUCK = 0.2F;
  public static final float VOLUME_MUTED = 0.0F;
  public static final float VOLUME_NORMAL = 1.0F;
  /**
   * state, bufferState and seekingState are volatile, so a getter on another thread sees the
   * latest write, but each check-then-write in the setters is not atomic; muted is a plain field.
   */
  private volatile BufferState bufferState;
  public final Context mContext;
  public final PlayerInterfaceListenerModel mListeners;
  public final PlaybackItem mPlaybackItem;
  protected final ViewGroup mPreparingViewGroup;
  private boolean muted = false;
  private volatile SeekingState seekingState;
  private volatile State state;
  
  /**
   * Starts in NOT_RUNNING, EMPTY and NONE by direct assignment, so no listener hears these initial
   * values; playbackItem must not be null, because getAgentContext and getPlaybackUrl dereference
   * it.
   */
  public PlayerInterface(Context context, PlaybackItem playbackItem, ViewGroup preparingViewGroup)
  {
    this.mContext = context;
    this.mPlaybackItem = playbackItem;
    this.mPreparingViewGroup = preparingViewGroup;
    this.mListeners = new PlayerInterfaceListenerModel();
    this.state = State.NOT_RUNNING;
    this.bufferState = BufferState.EMPTY;
    this.seekingState = SeekingState.NONE;
  }
  
  public abstract void abortPlaybackWithError(PluginPlayerErrorInfo errorInfo);
  
  public void addListener(PlayerInterfaceListener listener)
  {
    this.mListeners.addListener(listener);
  }
  
  public abstract void close();
  
  public abstract AudioTrack getAudioTrack();
  
  public abstract List<AudioTrack> getAvailableAudioTracks();
  
  public abstract List<ClosedCaptionTrack> getAvailableClosedCaptionTracks();
  
  public abstract List<SubtitleTrack> getAvailableSubtitleTracks();
  
  public abstract BufferedRange getBufferedDuration();
  
  public abstract long getBufferingTimeout();
  
  /**
   * Both this getter and getPlaybackUrl reach through getPlaybackItemCore on every call and read
   * nothing cached here.
   */
  public Object getAgentContext()
  {
	  return mPlaybackItem.getPlaybackItemCore().getAgentContext();
  }
  
  public BufferState getBufferState()
  {
    return this.bufferState;
  }
  
  public abstract ClosedCaptionTrack getClosedCaptionTrack();
  
  public abstract long getCurrentTime();
  
  public abstract VariantSessionInformation getCurrentVariantInformation();
  
  public abstract long getDuration();
  
  public abstract EnumSet<PlaybackOutputPolicy> getOutputPolicy();
  
  public abstract float getPlaybackRate();
  
  public PlaybackItem getPlaybackItem()
  {
	  return mPlaybackItem;
  }

  public String getPlaybackUrl()
  {
	  return mPlaybackItem.getPlaybackItemCore().getPlaybackUrl();
  }

  public abstract String getPluginId();
  
  public abstract Object getRawPlayer();
  
  public abstract RenderMode getRenderMode();
  
  public abstract View getRenderingView();
  
  public abstract VideoScalingMode getScalingMode();
  
  public SeekingState getSeekingState()
  {
    return this.seekingState;
  }
  
  public abstract SubtitleTrack getSubtitleTrack();
  
  public abstract List<VideoScalingMode> getSupportedScalingModes();
  
  public abstract SurfaceHolder getSurfaceHolder();
  
  public State getState()
  {
    return this.state;
  }
  
  public abstract PlayerVisualTextStyleInterface getVisualTextStyleInterface();
  
  public abstract boolean isBitrateCappingSupported();
  
  public boolean isMuted()
  {
    return this.muted;
  }
  
  public abstract boolean isOutputPolicyManagementSupported();
  
  public abstract boolean isPlaybackRateAdjustmentSupported();
  
  public abstract void pause();
  
  public abstract void play();
  
  public abstract void prepare();
  
  public abstract void seek(long position, long lowerBound, long upperBound);
  
  /**
   * Logs the failure with its stack trace, then restores originalMutedState only for the two
   * volumes that setMuted uses. For example, volume 0.0F puts muted back to originalMutedState,
   * while VOLUME_DUCK (0.2F) leaves it as is; exact == works because setMuted passes these very
   * constants.
   */
  public void handleSetVolumeException(float volume, boolean originalMutedState, Exception e)
  {
	  CoreManager.aLog().w("Exception occurred while attempting to set the volume to '" + volume + "':\n" + Log.getStackTraceString(e));

	  // If the mute state of the plugin may not have changed, then don't change the state.
	  if (volume == VOLUME_NORMAL || volume == VOLUME_MUTED)
	  {
		  muted = originalMutedState;
	  }
  }
  
  public void removeListener(PlayerInterfaceListener listener)
  {
    this.mListeners.removeListener(listener);
  }
  
  public abstract void setAudioTrack(AudioTrack track);
  
  public abstract void setBitrateThreshold(int minBitrate, int maxBitrate);
  
  public abstract void setBufferingTimeout(long timeout);
  
  public void setBufferState(BufferState newState)
  {
    new StringBuilder().append("Setting Buffer State to: ").append(newState).append(" from ").append(this.bufferState).toString();
    // Listeners hear only real changes: setting ACTIVE while already ACTIVE does nothing.
    if (this.bufferState != newState)
    {
      this.bufferState = newState;
      this.mListeners.onBufferingStateChanged(this.bufferState);
    }
  }
  
  public abstract void setClosedCaptionTrack(ClosedCaptionTrack track);
  
  public abstract void setCustomMetaDataTagNames(List<String> tagNames);
  
  public abstract EnumSet<PlaybackOutputPolicy> setOutputPolicy(EnumSet<PlaybackOutputPolicy> policies);
  
  public abstract void setPlaybackRate(float rate);
  
  public abstract void setScalingMode(VideoScalingMode mode);
  
  public abstract void setSecureSurface(boolean secure);
  
  public void setSeekingState(SeekingState newState)
  {
    new StringBuilder().append("Setting Seeking State to: ").append(newState).toString();
    if (newState != this.seekingState)
    {
      this.seekingState = newState;
      this.mListeners.onSeekingStateChanged(this.seekingState);
    }
  }
  
  public void setState(State newState)
  {
    // These resets write the fields directly rather than through setBufferState and
    // setSeekingState, so no buffering or seeking change is reported.
    if ((newState == State.NOT_RUNNING) || (newState == State.PREPARING) || (newState == State.CLOSED))
    {
      this.seekingState = SeekingState.NONE;
      this.bufferState = BufferState.EMPTY;
    }
    // Once closing, the only allowed transition is to closed
    if ((this.state == State.CLOSING) && (newState != State.CLOSED))
    {
    	// Example: from CLOSING, a request for CLOSING only logs a warning and keeps the state
    	// without notifying, PAUSED throws IllegalStateException, and CLOSED falls to the else
    	// branch.
    	if(newState != State.CLOSING)
    	{
    		throw new IllegalStateException("Attempting to change from closing state to " + newState);
    	}
    	CoreManager.aLog().w("Attempting to enter closing state twice");
    }
    else
    {
      // Unlike the other setters there is no equality check, so repeating the current state still
      // notifies listeners.
      this.state = newState;
      this.mListeners.onStateChanged(this.state);
    }
  }
  
  public abstract void setSubtitleTrack(SubtitleTrack track);
  
  public abstract void setSurfaceHolder(SurfaceHolder holder)
    throws UnsupportedOperationException;
  
  public void setMuted(boolean enabled)
  {
    // setVolume runs before muted is updated, so if it throws, the exception propagates and muted
    // keeps its old value; setMuted(true) while already muted does not touch the volume.
    if (muted != enabled)
    {
		if (enabled)
		{
			setVolume(VOLUME_MUTED);
	      }
		else
		{
			setVolume(VOLUME_NORMAL);
		}
		
      muted = enabled;
    }
  }
  
  public abstract void setVolume(float volume);
  
  public static enum BufferState
  {
    EMPTY,  ACTIVE,  FULL;
  }
  
  public static enum RenderMode
  {
    UNKNOWN,  SOFTWARE,  HARDWARE;
  }
  
  public static enum SeekingState
  {
    NONE,  ACTIVE;
  }
  
  /**
   * The order follows the lifecycle; setState enforces a transition rule only from CLOSING.
   */
  public static enum State
  {
    NOT_RUNNING,  PREPARING,  PREPARED,  STARTED,  PAUSED,  FINISHED,  CLOSING,  CLOSED;
  }
  
  public static enum StopReason
  {
    COMPLETE;
  }
}
