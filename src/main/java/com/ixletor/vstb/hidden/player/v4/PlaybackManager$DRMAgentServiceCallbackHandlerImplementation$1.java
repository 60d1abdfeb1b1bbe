package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.vstb.hidden.player.v4.item.PlaybackItemCore;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

/**
 * Receives the authentication request result. It carries the item core and listener model so the
 * posted runnable can finish the request.
 */
class PlaybackManager$DRMAgentServiceCallbackHandlerImplementation$1
	implements ProcessResponseListener<MediaAuthenticationRequestProcessResponse> {
	final PlaybackManager$DRMAgentServiceCallbackHandlerImplementation owner;
	final PlaybackManager manager;
	final PlaybackItemCore playbackItemCore;
	final FutureListenerModel listenerModel;

	PlaybackManager$DRMAgentServiceCallbackHandlerImplementation$1(PlaybackManager$DRMAgentServiceCallbackHandlerImplementation owner,
		PlaybackManager manager, PlaybackItemCore playbackItemCore, FutureListenerModel listenerModel) {
		this.owner = owner;
		this.manager = manager;
		this.playbackItemCore = playbackItemCore;
		this.listenerModel = listenerModel;
	}

	@Override
	public void onComplete(MediaAuthenticationRequestProcessResponse mediaAuthenticationRequestProcessResponse) {
		// Moves the item update and listener callbacks onto the manager's serial pool instead of
		// the thread that completed the process.
		this.manager.serialThreadPool.post(new PlaybackManager$DRMAgentServiceCallbackHandlerImplementation$1$1(this, mediaAuthenticationRequestProcessResponse));
	}
}
