package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;

/**
 * Posted task that tells each listener a DRM agent plugin was unregistered. The listener set is
 * read when the task runs.
 */
class PlaybackManagerListenerModel$2
    implements Runnable
{

    final PlaybackManagerListenerModel model;
    final DRMAgentPluginInterface drmAgentPlugin;

    PlaybackManagerListenerModel$2(PlaybackManagerListenerModel playbackmanagerlistenermodel, DRMAgentPluginInterface drmagentplugininterface)
    {
        super();
        model = playbackmanagerlistenermodel;
        drmAgentPlugin = drmagentplugininterface;
    }

    @Override
    public void run()
    {
        // The plugin reference was fixed at post time. Only the listener list is read now.
        for(PlaybackManagerListener listener : model.getListeners())
            listener.onDrmAgentPluginUnregistered(drmAgentPlugin);
    }
}
