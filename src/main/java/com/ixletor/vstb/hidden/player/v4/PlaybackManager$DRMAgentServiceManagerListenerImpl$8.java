package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceRequest;

class PlaybackManager$DRMAgentServiceManagerListenerImpl$8 implements Runnable {
    final PlaybackManagerDRMAgentServiceManagerListenerImpl listener;
    final DRMAgentServiceRequest request;

    PlaybackManager$DRMAgentServiceManagerListenerImpl$8(PlaybackManagerDRMAgentServiceManagerListenerImpl impl,
            DRMAgentServiceRequest request) {
        listener = impl;
        this.request = request;
    }

    @Override
    public void run() {
        PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(request);
        // A null request casts to null. With no associator or no controller handler there is
        // nobody to notify, so the event is dropped.
        if (associator != null && associator.getControllerHandler() != null) {
            associator.getControllerHandler().notifyMediaLicenseRetrieved();
        }
    }
}
