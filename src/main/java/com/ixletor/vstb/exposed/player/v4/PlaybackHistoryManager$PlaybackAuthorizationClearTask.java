/*
 * Clears all cached DRM licenses and then all cached media items, and reports completion through a
 * caller-supplied listener. run fetches the registered DRM agents, records them in a shared list,
 * and asks each agent to purge its cached item licenses, passing a per-agent listener. Each
 * agent's answer, success or error, removes that agent from the list. When the list becomes empty,
 * the media items are removed and onComplete(null, null) is called. With no agents, this happens
 * at once inside run.
 */
package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.PlaybackCacheStore;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.error.PluginAgentFutureListenerRequester;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PlaybackHistoryManager$PlaybackAuthorizationClearTask
{
  /**
   * Completed once with (null, null). No per-agent error is passed on to it.
   */
  final FutureCallbackListener<Void> listener;
  /**
   * Shared by run and every per-agent answer, which removes from it; its size reaching zero is the
   * completion signal.
   */
  final List<DRMAgentPluginInterface> registeredAgents = Collections.synchronizedList(new ArrayList());
  
  public PlaybackHistoryManager$PlaybackAuthorizationClearTask(FutureCallbackListener<Void> paramFutureCallbackListener)
  {
    this.listener = paramFutureCallbackListener;
  }
  
  public void run()
  {
    List<DRMAgentPluginInterface> localList = LibraryManager.getInstance().getPluginManager().getRegisteredDRMAgents();
    // Filled before any purge is requested, so an agent that answers at once cannot drive the list
    // to zero while other agents have not been added.
    this.registeredAgents.addAll(localList);
    for (DRMAgentPluginInterface localDRMAgentPluginInterface : localList)
    {
      // The weak task reference goes to the base requester, while the strong task field is what
      // the answer handlers lock on and remove from.
      localDRMAgentPluginInterface.purgeAllCachedItemLicenses(new AgentPurgeListener(this, new WeakReference<>(this), localDRMAgentPluginInterface));
    }
    // With no agent registered there is no answer to wait for, so the task completes here.
    if (localList.isEmpty())
    {
      new PlaybackCacheStore().removeAllMediaItems();
      this.listener.onComplete(null, null);
    }
  }

  /**
   * Tracks one agent's purge answer and counts that agent as done.
   */
  static class AgentPurgeListener
    extends PluginAgentFutureListenerRequester<PlaybackHistoryManager$PlaybackAuthorizationClearTask, Void>
  {
    final PlaybackHistoryManager$PlaybackAuthorizationClearTask task;
    final DRMAgentPluginInterface drmAgent;

    AgentPurgeListener(PlaybackHistoryManager$PlaybackAuthorizationClearTask paramPlaybackAuthorizationClearTask, WeakReference paramWeakReference, DRMAgentPluginInterface paramDRMAgentPluginInterface)
    {
      super(paramWeakReference);
      this.task = paramPlaybackAuthorizationClearTask;
      this.drmAgent = paramDRMAgentPluginInterface;
    }

    @Override
    public void onError(PlaybackHistoryManager$PlaybackAuthorizationClearTask paramPlaybackAuthorizationClearTask, Object paramObject, PluginAgentErrorInfo paramPluginAgentErrorInfo)
    {
      // An error is treated like a success: the agent is counted as answered, so one failing agent
      // does not block completion. When the passed task is null, the answer is dropped and nothing
      // is removed.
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
      // Example: with two agents, the first answer leaves size 1 and does nothing; the second
      // leaves size 0 and triggers the cleanup and the callback.
      if (paramPlaybackAuthorizationClearTask.registeredAgents.size() == 0)
      {
        new PlaybackCacheStore().removeAllMediaItems();
        paramPlaybackAuthorizationClearTask.listener.onComplete(null, null);
      }
    }
  }
}
