package com.ixletor.vstb.exposed.player.v4.selector;

import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

/**
 * This interface is implemented by classes determining what sort of refresh action is required for playback,
 * and whether streaming should be permitted for different network states.
 *
 * @see com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction
 */
public interface PlaybackControllerRefreshActionSelector {

    /**
     * This returns a flag indicating whether the playback of the {@link PlaybackItem} can occur across this {@link NetworkStatus} detail.
     *
     * @param playbackItem  The playback item currently being played back in the library.
     * @param networkStatus The details on the current status of the network.
     * @return This result flag indicates whether the streaming should be permitted across this network status detail or not.
     */
    public boolean allowPlaybackOverNetwork(PlaybackItem playbackItem, NetworkStatus networkStatus);


    /**
     * This determines the refresh action for the playback item.
     *
     * @param playbackItem  The playback item currently being played back in the library.
     * @param networkStatus The details on the current status of the network.
     * @return This result indicates the result of the refresh action.
     */
    public PlaybackRefreshAction shouldPerformRefreshAction(PlaybackItem playbackItem, NetworkStatus networkStatus);


}
