package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceRequest;

class PlaybackManager$DRMAgentServiceManagerListenerImpl$6 implements Runnable {
    final PlaybackManager$DRMAgentServiceManagerListenerImpl listener;
    final DRMAgentServiceRequest request;
    final PlaybackManager playbackManager;

    PlaybackManager$DRMAgentServiceManagerListenerImpl$6(PlaybackManager$DRMAgentServiceManagerListenerImpl impl,
            DRMAgentServiceRequest request, PlaybackManager manager) {
        listener = impl;
        this.request = request;
        playbackManager = manager;
    }

    @Override
    public void run() {
        PlaybackManagerPlayerAgentAssociator associator = PlaybackManager$DRMAgentServiceManagerListenerImpl.asAssociator(request);
        // Runs on the serial pool. A request that is not an associator fails here at the cast, not
        // in the callback.
        playbackManager.handleDrmAgentReloadRequired(associator);
    }
}
