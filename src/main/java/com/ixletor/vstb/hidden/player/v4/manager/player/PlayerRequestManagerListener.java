/*
 * Callback set for a request's player lifecycle: association or its failure, preparation, arrival
 * of a media playlist, and disassociation with an error, plus one shutdown event.
 */
package com.ixletor.vstb.hidden.player.v4.manager.player;

import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

/**
 * Events of the {@link PlayerRequestManager} for each {@link PlayerRequest}.
 */
public interface PlayerRequestManagerListener {
    void onPlayerAssociated(PlayerRequest request, PlayerInterface player);

    void onPlayerAssociationFailed(PlayerRequest request, VSTBErrorInfo error);

    void onPlayerPrepared(PlayerRequest request, PlayerInterface player);

    void onMediaDescriptorAvailable(PlayerRequest request, MediaPlaylist descriptor);

    void onPlayerDisassociated(PlayerRequest request, VSTBErrorInfo error);

    /**
     * Unlike every other method here, this takes no request, so it carries no per-request context.
     */
    void onShutdown();
}
