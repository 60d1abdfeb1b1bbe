/*
 * Internal handle through which collaborators such as ExternalEventManager reach the playback
 * controller and its player interface, add or remove internal listeners, and shut the player down
 * with an error.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListener;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

public interface PlaybackControllerInternalReference
{
    // =================================================================================================================
    // METHODS

    PlaybackController getPlaybackController();
    PlayerInterface getPlayerInterface();
    void addInternalListener(PlaybackControllerListener listener);
    void removeInternalListener(PlaybackControllerListener listener);
    void shutdownPlayer(ErrorInfo errorInfo);
}
