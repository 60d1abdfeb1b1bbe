package com.ixletor.vstb.exposed.player.v4;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.player.v4.info.PluginInformation;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

class PlaybackController$PlaybackManagerControllerHandlerImpl$1 extends
		WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl> {

	final PlaybackController$PlaybackManagerControllerHandlerImpl handlerImpl;

	final PlaybackController playbackController;

	final PlayerInterface playerInterface;

	final PluginInformation pluginInformation;

	/* Parameterized contructor */
	PlaybackController$PlaybackManagerControllerHandlerImpl$1(
			final PlaybackController$PlaybackManagerControllerHandlerImpl manager,
			final PlaybackController$PlaybackManagerControllerHandlerImpl referent,
			final PlaybackController playbackcontroller, final PlayerInterface playerinterface,
			final PluginInformation plugininformation) {
		super(referent);
		handlerImpl = manager;
		playbackController = playbackcontroller;
		playerInterface = playerinterface;
		pluginInformation = plugininformation;
	}

	@Override
	public void safeRun(
			final PlaybackController$PlaybackManagerControllerHandlerImpl handlerReference) {
		// Nothing happens if the handler or its controller has been collected.
		if ((handlerReference != null) && (handlerReference.getPlaybackController() != null)) {
			final PlayerInterface oldPlayer = playbackController.player;
			// The old player is detached before the swap, so it can no longer send events into the
			// controller.
			if (oldPlayer != null) {
				PlaybackController.saveProgressBookmark(playbackController);

				// Remove the player listener
				oldPlayer.removeListener(playbackController.playerInterfaceListener);
			}

			// Set the new player instance into the player cache.
			new StringBuilder("Initializing Playback Controller ").append(playbackController)
					.append(" with player ").append(playerInterface);
			playbackController.player = playerInterface;
			playbackController.externalEventManager.initialize(playerInterface);
			playbackController.pluginInformation = pluginInformation;
			playbackController.visualTextStyleSelector
					.setVisualTextStylePlayerInterface(playerInterface
							.getVisualTextStyleInterface());

			// The listener is attached only after the new player is stored. The current buffering
			// state is pushed at once, since the player may already be buffering.
			playbackController.player.addListener(playbackController.playerInterfaceListener);
			playbackController.playerInterfaceListener.onBufferingStateChanged(playbackController.player.getBufferState());

			// Attach the new player's rendering view when no surface holder is used.
			if (playbackController.playbackView.getSurfaceHolder() == null) {
				if (oldPlayer != null) {
					View oldView = oldPlayer.getRenderingView();
					if (oldView != null) {
						playbackController.playbackView.getRenderingViewGroup().removeView(oldView);
					} else {
						CoreManager.aLog()
								.w(
										"Can not get old RenderingView, it is null"); // Only
																						// info
						// here
						// (not
						// to
						// throw
						// any
						// exception)!
					}
				}

				View renderingView = playbackController.player.getRenderingView();
				// A view already in the group is left alone; otherwise the group is emptied first
				// so only one rendering view remains.
				if (renderingView != null
						&& renderingView.getParent() != playbackController.playbackView
								.getRenderingViewGroup()) {
					playbackController.playbackView.getRenderingViewGroup().removeAllViews();
					playbackController.playbackView.getRenderingViewGroup().addView(
							renderingView,
							new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
									FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				} else if (renderingView == null) {
					// A missing view clears the group and is only logged, so initialization
					// continues.
					playbackController.playbackView.getRenderingViewGroup().removeAllViews();
					CoreManager.aLog()
							.w(
									"Can not get new RenderingView, it is null"); // Only
																					// info
																					// here
																					// (not
																					// to
																					// throw
																					// any
																					// exception)!
				}
			}
			PlaybackController.resetPlaybackStatistics(playbackController);

			// Variant and playback state are applied only when initialization produced no error;
			// otherwise the failure is reported instead.
			VSTBErrorInfo preparationError = PlaybackController.checkOutputRestrictions(playbackController);
			if (preparationError == null) {
				/* Notify the current video state */
				final VariantSessionInformation variantInformation = playerInterface
						.getCurrentVariantInformation();
				if (variantInformation != null) {
					playbackController.listenerModel.onVariantChanged(variantInformation);
				}

				final PlaybackControllerState state = playbackController.getState();
				// Every state except STARTED leaves the new player paused; STARTED resumes
				// playback on it.
				switch (state) {
				case FINISHED:
				case PREPARED:
				case PREPARING:
				case NOT_RUNNING:
					playbackController.pausePlayback();
					break;
				case STARTED:
					playbackController.play();
					break;
				}

			} else {
				handlerImpl.notifyPlayerCriticalFailureWithError(preparationError);

			}

			// Start listening for network status changes.
			CoreManager.aNetworkManager().addNetworkManagerListener(
					playbackController.networkManagerListener);

			// Verify the network state on initialization.
			final NetworkStatus currentNetworkStatus = PlaybackController.getCurrentNetworkStatus();
			// If the network changed between preparation and now, the selector decides whether a
			// refresh is needed.
			if (playbackController.lastPreparingNetworkStatus != currentNetworkStatus) {
				CoreManager.aLog()
						.w(
								"Player has started, but is not on network initialized on " + "(Initialized on "
										+ playbackController.lastPreparingNetworkStatus
										+ " - now on "
										+ currentNetworkStatus + ")");
				final PlaybackRefreshAction refreshAction = playbackController.refreshActionSelector
						.shouldPerformRefreshAction(handlerImpl.getPlaybackItem(),
								PlaybackController.getCurrentNetworkStatus());
				PlaybackController.performRefreshAction(playbackController, refreshAction);
			}
			// The status recorded at preparation becomes the last known status, even when a
			// refresh was triggered above.
			playbackController.lastNetworkStatus = playbackController.lastPreparingNetworkStatus;
		}
	}

}
