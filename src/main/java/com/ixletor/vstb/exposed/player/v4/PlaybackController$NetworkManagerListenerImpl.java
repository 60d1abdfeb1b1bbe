package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.network.NetworkManagerListener;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;

import java.lang.ref.WeakReference;

/**
 * Defines an internal instance of {@link NetworkManagerListener} to receive network status changes
 * based on weak references to the controller instance.
 * 
 * 
 */
final class PlaybackController$NetworkManagerListenerImpl implements NetworkManagerListener {
	/** The controller internal reference. **/
	private final WeakReference<PlaybackController> controllerReference;

	PlaybackController$NetworkManagerListenerImpl(final WeakReference<PlaybackController> referent) {
		controllerReference = referent;
	}

	@Override
	public final void onNetworkStatusChanged(final NetworkStatus networkStatus) {
		// The controller is held weakly; once it has been collected, network changes are ignored.
		final PlaybackController internalReference = controllerReference.get();
		if (internalReference != null) {
			final PlaybackControllerState currentState = internalReference.getState();
			// No refresh is considered before playback runs or while it is still preparing; a
			// network change during preparation is checked when the player is initialized.
			if ((currentState != PlaybackControllerState.NOT_RUNNING)
					&& (currentState != PlaybackControllerState.PREPARING)) {
				/* Ask the refresh manager if we should perform a refresh now */
				if (internalReference.refreshActionSelector != null) {
					// The selector picks the action from the current item and the new status;
					// without a selector nothing is done.
					final PlaybackRefreshAction refreshAction = internalReference.refreshActionSelector
							.shouldPerformRefreshAction(internalReference.playbackItem, networkStatus);
					/* perform the suggested refresh action */
					PlaybackController.performRefreshAction(internalReference, refreshAction);
				}
			}
		}
	}
}
