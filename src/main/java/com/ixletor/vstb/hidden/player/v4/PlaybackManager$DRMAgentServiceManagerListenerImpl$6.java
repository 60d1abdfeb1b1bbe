package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceRequest;

class PlaybackManager$DRMAgentServiceManagerListenerImpl$6 implements Runnable {
    final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
    final DRMAgentServiceRequest request;
    final PlaybackManager playbackManager;

    PlaybackManager$DRMAgentServiceManagerListenerImpl$6(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
            DRMAgentServiceRequest request, PlaybackManager manager) {
        listener = impl;
        this.request = request;
        playbackManager = manager;
    }

    @Override
    public void run() {
        PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(request);
        // Runs on the serial pool. A request that is not an associator fails here at the cast, not
        // in the callback.
        PlaybackManager.requestPlayerSwap(playbackManager, associator);
    }
}
