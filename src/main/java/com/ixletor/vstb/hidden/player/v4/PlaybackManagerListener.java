/*
 * Callback contract for plugin lifecycle and player shutdown events; PlaybackManagerListenerModel
 * implements it and passes each call, posted as a task, on to its registered listeners.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

public interface PlaybackManagerListener
{
    public abstract void onDrmAgentPluginRegistered(DRMAgentPluginInterface drmagentplugininterface);

    public abstract void onDrmAgentPluginUnregistered(DRMAgentPluginInterface drmagentplugininterface);

    public abstract void onPlayerPluginRegistered(PlayerPluginInterface playerplugininterface);

    public abstract void onPlayerPluginUnregistered(PlayerPluginInterface playerplugininterface);

    /**
     * Receives the item whose player finished shutting down.
     */
    public abstract void onPlayerShutdownCompleted(PlaybackItem playbackitem);
}
