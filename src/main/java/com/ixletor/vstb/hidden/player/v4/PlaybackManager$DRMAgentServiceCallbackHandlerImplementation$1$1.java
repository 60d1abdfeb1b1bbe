package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

/**
 * Runs on the manager's serial pool and hands the authentication response to the waiting listener
 * model.
 */
class PlaybackManager$DRMAgentServiceCallbackHandlerImplementation$1$1
	implements Runnable
{
	final PlaybackManager$DRMAgentServiceCallbackHandlerImplementation$1 owner;
	final MediaAuthenticationRequestProcessResponse response;

	PlaybackManager$DRMAgentServiceCallbackHandlerImplementation$1$1(PlaybackManager$DRMAgentServiceCallbackHandlerImplementation$1 owner, MediaAuthenticationRequestProcessResponse response)
	{
		this.owner = owner;
		this.response = response;
	}

	@Override
	public void run()
	{
		ErrorInfo errorInfo = this.response.getError();
		if (errorInfo == null) {
			MediaAuthenticationObject mediaAuthenticationToken = this.response.getMediaAuthenticationToken();
			// The token is stored on the item core before success is reported, so a later request
			// can reuse it while it stays valid.
			this.owner.playbackItemCore.setMediaAuthenticationObject(mediaAuthenticationToken);
			this.owner.listenerModel.onSuccess(mediaAuthenticationToken);
		} else { 
			// On error the stored authentication object is left unchanged.
			this.owner.listenerModel.onError(null, errorInfo);
		}
	}
}
