package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceRequest;

/**
 * Failure path for a DRM agent service request.
 */
class PlaybackManager$DRMAgentServiceManagerListenerImpl$2
	implements Runnable {
	final PlaybackManagerDRMAgentServiceManagerListenerImpl owner;
	final DRMAgentServiceRequest request;
	final PlaybackManager manager;
	final VSTBErrorInfo errorInfo;

	PlaybackManager$DRMAgentServiceManagerListenerImpl$2(PlaybackManagerDRMAgentServiceManagerListenerImpl owner, DRMAgentServiceRequest request, PlaybackManager manager, VSTBErrorInfo errorInfo) {
		this.owner = owner;
		this.request = request;
		this.manager = manager;
		this.errorInfo = errorInfo;
	}

	@Override
	public void run() {
		PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(this.request);
		// The pending-request flag is cleared first. The associator is released only when the
		// initialization listener call returns false.
		associator.setDRMAgentAssociationRequested(false);
		if (!PlaybackManager.invokeInitializationListener(associator, this.errorInfo))
			this.manager.releaseAssociator(associator, this.errorInfo);
	}
}
