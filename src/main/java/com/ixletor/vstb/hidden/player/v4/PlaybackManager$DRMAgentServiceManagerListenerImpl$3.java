package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceRequest;

class PlaybackManager$DRMAgentServiceManagerListenerImpl$3 implements Runnable {
    final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
    final DRMAgentServiceRequest request;
    final PlaybackManager playbackManager;

    PlaybackManager$DRMAgentServiceManagerListenerImpl$3(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
            DRMAgentServiceRequest request, PlaybackManager manager) {
        listener = impl;
        this.request = request;
        playbackManager = manager;
    }

    @Override
    public void run() {
        // The preparation flag is cleared before preparePlayer runs, so the player sees no
        // preparation still pending for this associator.
        PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(request);
        associator.setDRMAgentPreparationRequested(false);
        PlaybackManager.preparePlayer(associator);
    }
}
