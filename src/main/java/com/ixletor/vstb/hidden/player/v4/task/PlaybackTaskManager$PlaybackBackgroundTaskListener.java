/*
 * The manager uses this interface to read the controller's current state and playback item, and to
 * subscribe to state changes (in its constructor) and unsubscribe (on teardown). It also uses it
 * to pass on a STOP result reported by a task.
 */
package com.ixletor.vstb.hidden.player.v4.task;

import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListener;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

public interface PlaybackTaskManager$PlaybackBackgroundTaskListener
{
  public abstract PlaybackItem getPlaybackItem();
  
  public abstract PlaybackControllerState getState();
  
  public abstract void addListener(PlaybackControllerListener listener);
  
  public abstract void removeListener(PlaybackControllerListener listener);
  
  public abstract void notifyBackgroundOperationComplete(PlaybackRefreshAction action);
}
