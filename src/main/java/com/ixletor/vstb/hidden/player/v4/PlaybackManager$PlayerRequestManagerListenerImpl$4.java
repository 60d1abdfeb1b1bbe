package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;

/**
 * A weakly-based {@link Runnable} which takes an instance of {@link PlaybackManagerPlayerAgentAssociator} as a weak
 * reference in order to properly notify the playback controller's handler when the playlist is ready to be
 * distributed.
 */
class PlaybackManager$PlayerRequestManagerListenerImpl$4 extends WeakRunnable<PlaybackManagerPlayerAgentAssociator> {

    final PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl;
    /**
     * The playlist is passed unchanged to the controller handler.
     */
    final MediaPlaylist playlist;

    /**
     * Creates a new runnable instance.
     *
     * @param associatorRef the reference anchor for this instance of runnable
     * @param playlist the playlist to distribute
     */
    PlaybackManager$PlayerRequestManagerListenerImpl$4(PlaybackManagerPlayerRequestManagerListenerImpl listenerImpl, PlaybackManagerPlayerAgentAssociator associatorRef,
            MediaPlaylist playlist) {
        super(associatorRef);
        this.listenerImpl = listenerImpl;
        this.playlist = playlist;
    }

    @Override
    protected void safeRun(final PlaybackManagerPlayerAgentAssociator associatorRef) {
        PlaybackManagerControllerHandler controllerHandler = associatorRef.getControllerHandler();
        // Without a handler, the playlist is dropped and nothing is reported.
        if (controllerHandler != null){
            controllerHandler.notifyMediaDescriptorAvailable(playlist);
        }
    }
}
