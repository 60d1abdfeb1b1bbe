package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

/**
 * Posted task that tells each listener a player plugin was unregistered. The listener set is read
 * when the task runs.
 */
class PlaybackManagerListenerModel$4
    implements Runnable
{

    final PlaybackManagerListenerModel model;
    final PlayerPluginInterface playerPlugin;

    PlaybackManagerListenerModel$4(PlaybackManagerListenerModel playbackmanagerlistenermodel, PlayerPluginInterface playerplugininterface)
    {
        super();
        model = playbackmanagerlistenermodel;
        playerPlugin = playerplugininterface;
    }

    @Override
    public void run()
    {
        // The plugin reference was fixed at post time. Only the listener list is read now.
        for(PlaybackManagerListener listener : model.getListeners())
            listener.onPlayerPluginUnregistered(playerPlugin);
    }
}
