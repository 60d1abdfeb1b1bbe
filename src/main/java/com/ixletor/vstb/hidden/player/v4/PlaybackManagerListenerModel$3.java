package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

/**
 * Posted task that tells each listener a player plugin was registered. The listener set is read
 * when the task runs.
 */
class PlaybackManagerListenerModel$3
    implements Runnable
{

    final PlaybackManagerListenerModel model;
    final PlayerPluginInterface playerPlugin;

    PlaybackManagerListenerModel$3(PlaybackManagerListenerModel playbackmanagerlistenermodel, PlayerPluginInterface playerplugininterface)
    {
        super();
        model = playbackmanagerlistenermodel;
        playerPlugin = playerplugininterface;
    }

    @Override
    public void run()
    {
        // Listeners registered after posting but before running still get this call.
        for(PlaybackManagerListener listener : model.getListeners())
            listener.onPlayerPluginRegistered(playerPlugin);
    }
}
