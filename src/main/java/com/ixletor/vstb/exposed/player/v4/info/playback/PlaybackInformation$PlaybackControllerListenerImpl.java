/*
 * Copies playback controller events into a PlaybackInformation without keeping it reachable. Each
 * callback resolves the weak reference; once the target is gone it logs a warning and drops the
 * event, otherwise it writes the package-visible fields. Minor errors and variant statistics go
 * into lists capped at the 100 newest entries. Network and stream updates are stored and also
 * forwarded to the newest variant statistics, and a NOT_RUNNING state wipes the recorded
 * information.
 */
package com.ixletor.vstb.exposed.player.v4.info.playback;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.hidden.player.v4.info.DefaultVariantSessionStatistics;

import java.lang.ref.WeakReference;

/**
 * An internal class that extends {@link PlaybackControllerListenerModel} so that it can properly gather the
 * information that needs to be returned.
 */
final class PlaybackInformation$PlaybackControllerListenerImpl
  extends PlaybackControllerListenerModel
{
  /**
   * Weak, so that registering this listener on the controller does not by itself stop the
   * PlaybackInformation from being garbage collected.
   */
  private final WeakReference<PlaybackInformation> informationRef;
  
  // Package-level entry point; the byte argument is not used.
  PlaybackInformation$PlaybackControllerListenerImpl (PlaybackInformation information, byte ignored)
  {
    this(information);
  }
  
  private PlaybackInformation$PlaybackControllerListenerImpl (PlaybackInformation information)
  {
    this.informationRef = new WeakReference(information);
  }
  
  @Override
  public final void onMediaDescriptorAvailable (MediaPlaylist playlist)
  {
    PlaybackInformation information = this.informationRef.get();
    if (information == null)
    {
      // Events that arrive after the target has been collected are logged and discarded, not
      // queued.
      CoreManager.aLog().w(PlaybackInformation.class.getSimpleName() + " ref is null");
    }
    else
    {
      information.playlist = playlist;
    }
  }
  
  @Override
  public final void onStateChanged (PlaybackControllerState state)
  {
    PlaybackInformation information = this.informationRef.get();
    if (information == null)
    {
      CoreManager.aLog().w(PlaybackInformation.class.getSimpleName() + " ref is null");
    }
    else
    {
      if (state == PlaybackControllerState.NOT_RUNNING) {
        // Clearing here is what makes PlaybackInformation report a null playlist and empty error
        // and variant lists once a session stops.
        information.clearInformation();
      }
    }
  }
  
  @Override
  public final void onMinorError (PlaybackMinorError error)
  {
    PlaybackInformation information = this.informationRef.get();
    if (information == null)
    {
      CoreManager.aLog().w(PlaybackInformation.class.getSimpleName() + " ref is null");
    }
    else
    {
      information.playbackErrors.add(error);
      // Caps the list at 100: the 101st error raises the size to 101, so index 0, the oldest, is
      // removed and 100 remain.
      if (information.playbackErrors.size() > 100) {
        information.playbackErrors.remove(0);
      }
    }
  }
  
  @Override
  public final void onNetworkInformationUpdated (NetworkInformation information)
  {
    PlaybackInformation playbackInformation = this.informationRef.get();
    if (playbackInformation == null) {
      CoreManager.aLog().w(PlaybackInformation.class.getSimpleName() + " ref is null");
    } else {
      playbackInformation.networkInformation = information;

      // The getter returns the last list entry, or a new empty instance that is not stored in the
      // list when none exists, so in that case the forwarded update is not kept.
      DefaultVariantSessionStatistics currentVariant = (DefaultVariantSessionStatistics) playbackInformation.getCurrentVariantSessionStatistics();
      if (currentVariant != null) {
        currentVariant.updateNetworkInformation(information);
      }
    }
  }
  
  @Override
  public final void onStreamInformationUpdate (StreamInformation information)
  {
    PlaybackInformation pi = this.informationRef.get();
    if (pi == null)
    {
      CoreManager.aLog().w(PlaybackInformation.class.getSimpleName() + " ref is null");
    }
    else
    {
      // Same steps as the network handler: store the latest value, then forward it to the newest
      // variant statistics.
      pi.streamInformation = information;
      
      DefaultVariantSessionStatistics currentVariant = (DefaultVariantSessionStatistics)pi.getCurrentVariantSessionStatistics();
      if (currentVariant != null) {
        currentVariant.updateStreamInformation(information);
      }
    }
  }
  
  @Override
  public final void onVariantChanged (VariantSessionInformation info)
  {
    PlaybackInformation pi = this.informationRef.get();
    if (pi == null)
    {
      CoreManager.aLog().w(PlaybackInformation.class.getSimpleName() + " ref is null");
    }
    else
    {
      DefaultVariantSessionStatistics currentVariant = (DefaultVariantSessionStatistics)pi.getCurrentVariantSessionStatistics();
      if (currentVariant != null) {
        // Must run before the add below, because after it the getter would return the new entry
        // rather than the one being closed.
        currentVariant.closeUpdates();
      }
      pi.variantSessionStatistics.add(new DefaultVariantSessionStatistics(info));
      // Same 100-entry cap as the error list, dropping the oldest variant record first.
      if (pi.variantSessionStatistics.size() > 100) {
        pi.variantSessionStatistics.remove(0);
      }
    }
  }
  
  @Override
  public final void onPlaybackProgress (long currentTime, long duration)
  {
    PlaybackInformation pi = this.informationRef.get();
    if (pi == null)
    {
      CoreManager.aLog().w(PlaybackInformation.class.getSimpleName() + " ref is null");
    }
    else
    {
      DefaultVariantSessionStatistics currentVariant = (DefaultVariantSessionStatistics)pi.getCurrentVariantSessionStatistics();
      if (currentVariant != null) {
        // Only the newest variant statistics receive progress, and the duration argument is not
        // used.
        currentVariant.updateCurrentTime(currentTime);
      }
    }
  }
}
