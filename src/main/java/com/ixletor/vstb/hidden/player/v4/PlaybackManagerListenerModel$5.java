package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

/**
 * Posted task that reports a finished player shutdown for one item. The listener set is read when
 * the task runs.
 */
class PlaybackManagerListenerModel$5
    implements Runnable
{

    final PlaybackManagerListenerModel model;
    final PlaybackItem playbackItem;

    PlaybackManagerListenerModel$5(PlaybackManagerListenerModel playbackmanagerlistenermodel, PlaybackItem playbackitem)
    {
        super();
        model = playbackmanagerlistenermodel;
        playbackItem = playbackitem;
    }

    @Override
    public void run()
    {
        // The item is passed exactly as captured, which may be null.
        for(PlaybackManagerListener listener : model.getListeners())
            listener.onPlayerShutdownCompleted(playbackItem);
    }
}
