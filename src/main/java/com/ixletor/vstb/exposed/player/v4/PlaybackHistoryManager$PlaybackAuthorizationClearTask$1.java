package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentFutureListenerRequester;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.PlaybackCacheStore;

import java.lang.ref.WeakReference;

/**
 * Per-agent callback. Success and failure both remove the agent from the pending list, so one
 * failing agent does not block completion.
 */
class PlaybackHistoryManager$PlaybackAuthorizationClearTask$1
  extends PluginAgentFutureListenerRequester<PlaybackHistoryManager$PlaybackAuthorizationClearTask, Void>
{
  final PlaybackHistoryManager$PlaybackAuthorizationClearTask task;
  final DRMAgentPluginInterface drmAgent;
  
  PlaybackHistoryManager$PlaybackAuthorizationClearTask$1(PlaybackHistoryManager$PlaybackAuthorizationClearTask paramPlaybackAuthorizationClearTask, WeakReference paramWeakReference, DRMAgentPluginInterface paramDRMAgentPluginInterface)
  {
    super(paramWeakReference);
    this.task = paramPlaybackAuthorizationClearTask;
    this.drmAgent = paramDRMAgentPluginInterface;
  }
  
  @Override
  public void onError(PlaybackHistoryManager$PlaybackAuthorizationClearTask paramPlaybackAuthorizationClearTask, Object paramObject, PluginAgentErrorInfo paramPluginAgentErrorInfo)
  {
    // With a null task argument the agent stays in the pending list.
    if (paramPlaybackAuthorizationClearTask != null)
    {
      synchronized (this.task)
      {
        this.task.registeredAgents.remove(this.drmAgent);
        evaluateStatus(paramPlaybackAuthorizationClearTask);
      }
    }
  }
  
  @Override
  public void onSuccess(PlaybackHistoryManager$PlaybackAuthorizationClearTask paramPlaybackAuthorizationClearTask, Object paramObject, Void paramVoid) throws Exception
  {
    if (paramPlaybackAuthorizationClearTask != null)
    {
      synchronized (this.task)
      {
        this.task.registeredAgents.remove(this.drmAgent);
        evaluateStatus(paramPlaybackAuthorizationClearTask);
      }
    }
  }
  
  // Once every DRM agent has answered, clear cached media items and notify the listener
  public synchronized void evaluateStatus(PlaybackHistoryManager$PlaybackAuthorizationClearTask paramPlaybackAuthorizationClearTask)
  {
    // Media items are removed and the listener called only once the last agent has answered. Both
    // result arguments are null, and agent errors are not passed on.
    if (paramPlaybackAuthorizationClearTask.registeredAgents.size() == 0)
    {
      new PlaybackCacheStore().removeAllMediaItems();
      paramPlaybackAuthorizationClearTask.listener.onComplete(null, null);
    }
  }
}
