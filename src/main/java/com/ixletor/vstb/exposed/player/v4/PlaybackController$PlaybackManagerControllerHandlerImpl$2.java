package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;

class PlaybackController$PlaybackManagerControllerHandlerImpl$2 extends
		WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl> {

	final PlaybackController$PlaybackManagerControllerHandlerImpl handlerImpl;

	final PlaybackController playbackController;

	/* Parameterized contructor */
	PlaybackController$PlaybackManagerControllerHandlerImpl$2(
			final PlaybackController$PlaybackManagerControllerHandlerImpl manager,
			final PlaybackController$PlaybackManagerControllerHandlerImpl referent,
			final PlaybackController playbackcontroller) {
		super(referent);
		handlerImpl = manager;
		playbackController = playbackcontroller;
	}

	@Override
	public void safeRun(
			final PlaybackController$PlaybackManagerControllerHandlerImpl handlerReference) {
		MediaPlaybackProperties playbackProperties = null;
		// Properties are applied only when the item has an authentication object that carries
		// them; otherwise listeners receive null properties.
		if (playbackController.getPlaybackItem().getPlaybackItemCore().getMediaAuthenticationObject() != null) {
			playbackProperties = playbackController.getPlaybackItem().getPlaybackItemCore().getMediaAuthenticationObject()
					.getPlaybackProperties();
			if (playbackProperties != null) {
				PlaybackController.applyMediaPlaybackProperties(playbackController, playbackProperties);
			}
		}

		// On an authentication refresh, readiness is signalled first. Playback resumes only if
		// requested, and not while preparing or with a restart pending, which sets the state
		// itself.
		if (playbackController.authRefreshPending) {

			PlaybackController.clearAuthRefreshPending(playbackController);

			if (playbackController.playbackEnded) {
				PlaybackController.clearPlaybackEnded(playbackController);

				if (playbackController.getState() != PlaybackControllerState.PREPARING
						&& !playbackController.restartPending) {
					playbackController.play();
				}

			}
		}
		// Listeners are told about authorization in every case, with or without a refresh.
		playbackController.listenerModel.onMediaAuthorized(handlerImpl.getPlaybackItem(),
				playbackProperties);
	}

}
