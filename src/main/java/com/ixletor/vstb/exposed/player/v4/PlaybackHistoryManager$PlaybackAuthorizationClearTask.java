package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks every registered DRM agent to purge its cached item licences and tracks which agents have
 * not answered yet.
 */
class PlaybackHistoryManager$PlaybackAuthorizationClearTask
{
  final FutureCallbackListener<Void> listener;
  /**
   * Entries are removed from agent callbacks, so each list call is synchronized.
   */
  final List<DRMAgentPluginInterface> registeredAgents = Collections.synchronizedList(new ArrayList());
  
  public PlaybackHistoryManager$PlaybackAuthorizationClearTask(FutureCallbackListener<Void> paramFutureCallbackListener)
  {
    this.listener = paramFutureCallbackListener;
  }
  
  public void run()
  {
    List<DRMAgentPluginInterface> localList = LibraryManager.getInstance().getPluginManager().getRegisteredDRMAgents();
    // Every agent is added before any purge starts, so an early answer cannot empty the list while
    // other agents are still waiting to be asked.
    this.registeredAgents.addAll(localList);
    for (DRMAgentPluginInterface localDRMAgentPluginInterface : localList)
    {
      localDRMAgentPluginInterface.purgeAllCachedItemLicenses(new PlaybackHistoryManager$PlaybackAuthorizationClearTask$1(this, new WeakReference<>(this), localDRMAgentPluginInterface));
    }
  }
}
