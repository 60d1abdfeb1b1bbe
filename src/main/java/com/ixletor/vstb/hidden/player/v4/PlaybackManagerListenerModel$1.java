package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;

/**
 * Posted task that tells each listener a DRM agent plugin was registered. The listener set is read
 * when the task runs.
 */
class PlaybackManagerListenerModel$1
    implements Runnable
{

    final PlaybackManagerListenerModel model;
    final DRMAgentPluginInterface drmAgentPlugin;

    PlaybackManagerListenerModel$1(PlaybackManagerListenerModel playbackmanagerlistenermodel, DRMAgentPluginInterface drmagentplugininterface)
    {
        super();
        model = playbackmanagerlistenermodel;
        drmAgentPlugin = drmagentplugininterface;
    }

    @Override
    public void run()
    {
        // Listeners added or removed between post and run affect who is notified here.
        for(PlaybackManagerListener listener : model.getListeners())
            listener.onDrmAgentPluginRegistered(drmAgentPlugin);
    }
}
