package com.ixletor.vstb.exposed.player.v4.selector.impl;

import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.exposed.player.v4.selector.PlaybackControllerRefreshActionSelector;

/**
 * This implements the default network and refresh handling for playback.
 */
public class DefaultPlaybackControllerRefreshActionSelector implements PlaybackControllerRefreshActionSelector {

    // ------------------------------------------------------------------------------------------ //
    // Constructor

    /**
     * For this class, the constructor is the default implementation and has no special conditions.
     */
    public DefaultPlaybackControllerRefreshActionSelector() {
        super();
    }


    // ------------------------------------------------------------------------------------------ //
    // Standard Behaviours for playback over different network details.

    /**
     * This defines the default behaviour for the class with regards to the provided parameters.
     * <ul>
     * <li>If the Playback Item is a local file source item, Streaming is always allowed regardless of the Network Status provided.</li>
     * <li>Otherwise, the value returned will be conditioned upon the following:
     * - {@link NetworkStatus#CELL_NETWORK_ACCESS} - Determined by {@link LibraryConfiguration.RuntimeKey#ALLOW_3G_STREAMING}
     * - {@link NetworkStatus#WIFI_NETWORK_ACCESS} - Determined by {@link LibraryConfiguration.RuntimeKey#ALLOW_WIFI_STREAMING}
     * - {@link NetworkStatus#NO_NETWORK_ACCESS} - Not allowed
     * - Any other status, or a missing configuration value - Allowed</li>
     * </ul>
     *
     * @param playbackItem  The playback item currently being played back in the library.
     * @param networkStatus The details on the current status of the network.
     * @return This result flag indicates whether the streaming should be permitted across this network status detail or not.
     * @see PlaybackControllerRefreshActionSelector#allowPlaybackOverNetwork(PlaybackItem, NetworkStatus)
     */
    @Override
    public boolean allowPlaybackOverNetwork(PlaybackItem playbackItem, NetworkStatus networkStatus) {
        Boolean isAllowed = true;
        // A local file source is tested first, so it plays even with no network access.
        if (playbackItem.getMediaSource() == MediaSource.LOCAL_FILE_SYSTEM) {
            isAllowed = true;
        } else if (networkStatus == NetworkStatus.CELL_NETWORK_ACCESS) {
            // This returns a Boolean, not a boolean, so it may be null when the key is not
            // configured. Null is handled at the return.
            isAllowed = LibraryManager.getInstance().getConfiguration().getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.ALLOW_3G_STREAMING);
        } else if (networkStatus == NetworkStatus.WIFI_NETWORK_ACCESS) {
            isAllowed = LibraryManager.getInstance().getConfiguration().getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.ALLOW_WIFI_STREAMING);
        } else if (networkStatus == NetworkStatus.NO_NETWORK_ACCESS) {
            // Any status not named here, including a null status, keeps the initial true.
            isAllowed = false;
        }

        // A missing configuration value counts as allowed.
        return (isAllowed == null) ? true : isAllowed;
    }

    /**
     * This is the default refresh action selector.
     * This does not perform any refresh action.
     *
     * @param playbackItem  The playback item currently being played back in the library.
     * @param networkStatus The details on the current status of the network.
     * @see PlaybackControllerRefreshActionSelector#shouldPerformRefreshAction(PlaybackItem, NetworkStatus)
     */
    @Override
    public PlaybackRefreshAction shouldPerformRefreshAction(PlaybackItem playbackItem, NetworkStatus networkStatus) {
        // The default never asks for a refresh, whatever the item or network.
        return PlaybackRefreshAction.NONE;
    }

}
