/*
 * Passes playback manager events on to a set of listeners through a Postable. Each interface
 * method packs its argument into a small Runnable and hands it to the inherited post. When that
 * task runs, it asks the model for its listeners and calls the same method on each in turn. The
 * argument goes through unchanged, null included, and the listener list is read when the task runs
 * rather than when it is posted.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

public class PlaybackManagerListenerModel extends ListenerModel<PlaybackManagerListener> implements PlaybackManagerListener {
    /**
     * Both the Postable and the initial listeners go straight to ListenerModel; this class keeps
     * no state of its own.
     */
    public PlaybackManagerListenerModel(Postable postable, PlaybackManagerListener... listeners) {
        super(postable, listeners);
    }

    @Override
    public void onDrmAgentPluginRegistered(DRMAgentPluginInterface drmapi) {
        // Listeners are called from the task's run, not from here.
        post(new DrmAgentPluginRegisteredTask(this, drmapi));
    }

    @Override
    public void onDrmAgentPluginUnregistered(DRMAgentPluginInterface drmapi) {
        post(new DrmAgentPluginUnregisteredTask(this, drmapi));
    }

    @Override
    public void onPlayerPluginRegistered(PlayerPluginInterface ppi) {
        post(new PlayerPluginRegisteredTask(this, ppi));
    }

    @Override
    public void onPlayerPluginUnregistered(PlayerPluginInterface ppi) {
        post(new PlayerPluginUnregisteredTask(this, ppi));
    }

    @Override
    public void onPlayerShutdownCompleted(PlaybackItem
            playbackItem) {
        post(new PlayerShutdownCompletedTask(this, playbackItem));
    }

    /**
     * Static nested class, so it reaches the model only through the explicit field and captures
     * nothing else from the posting call.
     */
    static class DrmAgentPluginRegisteredTask
        implements Runnable
    {

        final PlaybackManagerListenerModel model;
        final DRMAgentPluginInterface drmAgentPlugin;

        DrmAgentPluginRegisteredTask(PlaybackManagerListenerModel playbackmanagerlistenermodel, DRMAgentPluginInterface drmagentplugininterface)
        {
            super();
            model = playbackmanagerlistenermodel;
            drmAgentPlugin = drmagentplugininterface;
        }

        @Override
        public void run()
        {
            // Listeners are fetched at run time, so the set notified is whatever getListeners
            // returns when the task executes, not when it was posted.
            for(PlaybackManagerListener listener : model.getListeners())
                listener.onDrmAgentPluginRegistered(drmAgentPlugin);
        }
    }

    /**
     * Same shape as the registered task, differing only in the callback it forwards.
     */
    static class DrmAgentPluginUnregisteredTask
        implements Runnable
    {

        final PlaybackManagerListenerModel model;
        final DRMAgentPluginInterface drmAgentPlugin;

        DrmAgentPluginUnregisteredTask(PlaybackManagerListenerModel playbackmanagerlistenermodel, DRMAgentPluginInterface drmagentplugininterface)
        {
            super();
            model = playbackmanagerlistenermodel;
            drmAgentPlugin = drmagentplugininterface;
        }

        @Override
        public void run()
        {
            for(PlaybackManagerListener listener : model.getListeners())
                listener.onDrmAgentPluginUnregistered(drmAgentPlugin);
        }
    }

    /**
     * Forwards player plugin registration; the plugin reference is fixed at the moment the event
     * is posted.
     */
    static class PlayerPluginRegisteredTask
        implements Runnable
    {

        final PlaybackManagerListenerModel model;
        final PlayerPluginInterface playerPlugin;

        PlayerPluginRegisteredTask(PlaybackManagerListenerModel playbackmanagerlistenermodel, PlayerPluginInterface playerplugininterface)
        {
            super();
            model = playbackmanagerlistenermodel;
            playerPlugin = playerplugininterface;
        }

        @Override
        public void run()
        {
            for(PlaybackManagerListener listener : model.getListeners())
                listener.onPlayerPluginRegistered(playerPlugin);
        }
    }

    /**
     * Mirror of PlayerPluginRegisteredTask for removal of a player plugin.
     */
    static class PlayerPluginUnregisteredTask
        implements Runnable
    {

        final PlaybackManagerListenerModel model;
        final PlayerPluginInterface playerPlugin;

        PlayerPluginUnregisteredTask(PlaybackManagerListenerModel playbackmanagerlistenermodel, PlayerPluginInterface playerplugininterface)
        {
            super();
            model = playbackmanagerlistenermodel;
            playerPlugin = playerplugininterface;
        }

        @Override
        public void run()
        {
            for(PlaybackManagerListener listener : model.getListeners())
                listener.onPlayerPluginUnregistered(playerPlugin);
        }
    }

    /**
     * Carries the item whose player shut down; a null item is forwarded unchanged.
     */
    static class PlayerShutdownCompletedTask
        implements Runnable
    {

        final PlaybackManagerListenerModel model;
        final PlaybackItem playbackItem;

        PlayerShutdownCompletedTask(PlaybackManagerListenerModel playbackmanagerlistenermodel, PlaybackItem playbackitem)
        {
            super();
            model = playbackmanagerlistenermodel;
            playbackItem = playbackitem;
        }

        @Override
        public void run()
        {
            // Listeners are called in getListeners order; if one throws, the loop stops and later
            // listeners miss this event.
            for(PlaybackManagerListener listener : model.getListeners())
                listener.onPlayerShutdownCompleted(playbackItem);
        }
    }
}
