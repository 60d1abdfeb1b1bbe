package com.ixletor.vstb.hidden.player.v4;

class PlaybackManager$12$1
        implements Runnable {
    final PlaybackManagerAuthenticationRequestListenerImpl owner;

    PlaybackManager$12$1(PlaybackManagerAuthenticationRequestListenerImpl playbackManager$12) {
        this.owner = playbackManager$12;
    }

    @Override
    public void run() {
        PlaybackManagerControllerHandler playbackManagerControllerHandler = ((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject()).getControllerHandler();
        // Without a controller handler the associator is released with no error info. With one, a
        // deferred license or an ongoing swap reports acquisition complete and passes the
        // associator to access$8000; otherwise a refresh completion is reported.
        if (playbackManagerControllerHandler != null) {
            if (!this.owner.deferLicense && !((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject()).isSwapping()) {
                playbackManagerControllerHandler.notifyMediaAuthenticationRefreshComplete();
            } else {
                playbackManagerControllerHandler.notifyMediaAuthenticationObjectAcquisitionComplete();
                PlaybackManager.prepareDrmAgent(this.owner.manager, (PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject());
            }
        } else {
            this.owner.manager.releaseAssociator((PlaybackManagerPlayerAgentAssociator) this.owner.container.getObject(), null);
        }
    }
}
