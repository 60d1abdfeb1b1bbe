/*
 * Exposes a PlaybackController to internal code through a weak reference. Each call resolves the
 * controller and, while it is reachable, returns its player, reports an error through reportError,
 * or adds or removes listeners on its listener model. Once the controller is collected, the
 * getters return null and the other calls do nothing.
 */
package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.hidden.player.v4.PlaybackControllerInternalReference;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

import java.lang.ref.WeakReference;

/**
 * Concrete instance of the
 * {@link com.ixletor.vstb.hidden.player.v4.PlaybackControllerInternalReference}
 * based on a weak reference to the playback controller object.
 * 
 * 
 * 
 */
class PlaybackController$PlaybackControllerInternalReferenceImpl implements
		PlaybackControllerInternalReference {

	/** The controller internal reference. **/
	private final WeakReference<PlaybackController> controllerReference;

	PlaybackController$PlaybackControllerInternalReferenceImpl(
			final WeakReference<PlaybackController> reference) {
		controllerReference = reference;
	}

	@Override
	public PlaybackController getPlaybackController() {
		// May return null after the controller is collected, and every method below checks for
		// that.
		return controllerReference.get();
	}

	@Override
	public PlayerInterface getPlayerInterface() {
		final PlaybackController playbackController = getPlaybackController();
		// Reads the player field directly, so the result is null both when the controller is gone
		// and when it holds no player.
		return playbackController != null ? playbackController.player : null;
	}

	@Override
	public void shutdownPlayer(final ErrorInfo errorInfo) {
		final PlaybackController playbackController = getPlaybackController();
		if (playbackController != null) {
			// Shutting down is done only by reporting the error to the controller; this class
			// calls nothing on the player itself.
			PlaybackController.reportError(playbackController, errorInfo);
		}
	}

	@Override
	public void addInternalListener(final PlaybackControllerListener listener) {
		final PlaybackController playbackController = getPlaybackController();
		if (playbackController != null) {
			playbackController.listenerModel.addListener(listener);
		}
	}

	@Override
	public void removeInternalListener(final PlaybackControllerListener listener) {
		final PlaybackController playbackController = getPlaybackController();
		if (playbackController != null) {
			playbackController.listenerModel.removeListener(listener);
		}
	}
}
