package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

/**
 * Acts as one PlaybackManagerListener and relays each call to every registered listener. Each call
 * is wrapped in a Runnable and handed to post().
 */
public class PlaybackManagerListenerModel extends ListenerModel<PlaybackManagerListener> implements PlaybackManagerListener {
    public PlaybackManagerListenerModel(Postable postable, PlaybackManagerListener... listeners) {
        super(postable, listeners);
    }

    /**
     * The plugin is captured now. The listener list is read only when the posted task runs.
     */
    @Override
    public void onDrmAgentPluginRegistered(DRMAgentPluginInterface drmapi) {
        post(new PlaybackManagerListenerModel$1(this, drmapi));
    }

    @Override
    public void onDrmAgentPluginUnregistered(DRMAgentPluginInterface drmapi) {
        post(new PlaybackManagerListenerModel$2(this, drmapi));
    }

    @Override
    public void onPlayerPluginRegistered(PlayerPluginInterface ppi) {
        post(new PlaybackManagerListenerModel$3(this, ppi));
    }

    @Override
    public void onPlayerPluginUnregistered(PlayerPluginInterface ppi) {
        post(new PlaybackManagerListenerModel$4(this, ppi));
    }

    @Override
    public void onPlayerShutdownCompleted(PlaybackItem
            playbackItem) {
        post(new PlaybackManagerListenerModel$5(this, playbackItem));
    }

}
