/*
 * Receives playback-manager callbacks and applies them to a weakly referenced PlaybackController,
 * mostly by posting work to the controller's handler. A player swap spans several callbacks in
 * order: notifyPlayerWillSwap records restartPending, pendingState and the current network status;
 * notifyPlayerSwapPlayerShutdown shuts the old player down only when restartPending is set;
 * initializePlaybackControllerWithPlayer moves the listener and rendering view to the new player
 * and restores play or pause; notifyPlayerDidSwap clears the flag, seeks to the resume time and
 * plays again if the saved state was STARTED. Authentication acquisition and refresh both end in
 * AuthenticationAcquiredTask, which applies playback properties and can resume playback stopped
 * for an auth refresh. Each callback does nothing, or only logs, once the controller can no longer
 * be fetched.
 */
package com.ixletor.vstb.exposed.player.v4;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.player.v4.info.PluginInformation;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.hidden.player.v4.PlaybackManagerControllerHandler;
import com.ixletor.vstb.hidden.player.v4.system.AudioSessionMonitor$AudioRoute;
import com.ixletor.vstb.plugin.media.player.v4.MediaPlaybackProperties;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

import java.lang.ref.WeakReference;

final class PlaybackController$PlaybackManagerControllerHandlerImpl extends PlaybackManagerControllerHandler{
		
	public PlaybackController$PlaybackManagerControllerHandlerImpl(WeakReference<PlaybackController> playbackControllerWeakReference,
			ViewGroup surfaceContainer) {
		super(playbackControllerWeakReference, surfaceContainer);
	}

	@Override
	public final void initializePlaybackControllerWithPlayer(final PlayerInterface player, final PluginInformation pluginInformation) {

		// The controller is fetched now but the task runs later on the controller's handler, so
		// PlayerInitializationTask checks again that this handler still has a controller before
		// changing anything.
		final PlaybackController controller = this.getPlaybackController();
		if (controller != null) {
			controller.handler.post(new WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl>(this) {

				@Override
				public void safeRun(PlaybackController$PlaybackManagerControllerHandlerImpl safeRef) {
					
					new PlayerInitializationTask(PlaybackController$PlaybackManagerControllerHandlerImpl.this, safeRef, controller, player, pluginInformation).run();
				}
				
			});
		}
	}

	@Override
	public final void notifyPlayerCriticalFailureWithError(VSTBErrorInfo error) {

		PlaybackController controller = this.getPlaybackController();
		// With no controller there is nobody to receive the error, so it is only logged.
		if (controller == null) {
			CoreManager.aLog().w("Critical error for dead player " + error);
		} else {
			// postError hands the error to the controller rather than handling it here.
			PlaybackController.postError(controller, error);
			}
	}

	@Override
	public final void notifyMediaAuthenticationObjectAcquisitionComplete() {
		final PlaybackController controller = this.getPlaybackController();
		if (controller != null) {
			controller.handler.post(new WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl>(this) {

				@Override
				public void safeRun(PlaybackController$PlaybackManagerControllerHandlerImpl safeRef) {
					
					new AuthenticationAcquiredTask(PlaybackController$PlaybackManagerControllerHandlerImpl.this, safeRef, controller).run();
				}
				
			});
		}
	}
	
	@Override
	public final void notifyMediaAuthenticationRefreshComplete() {
		/*
		 * Refresh of authentication object complete.
		 * 
		 * Continue as after the initial acquisition.
		 */
		
		PlaybackController controller = this.getPlaybackController();
		
		if (controller != null) {
			
			CoreManager.aLog().w("Media Authentication Refresh Complete");	
			// Reusing the acquisition path applies the refreshed playback properties again and
			// clears authRefreshPending, which may restart playback that ended while waiting for
			// the refresh.
			notifyMediaAuthenticationObjectAcquisitionComplete();
		}
	}

	@Override
	public final void notifyMediaAuthenticationRefreshFailed(VSTBErrorInfo error) {
		/*
		 * A failed refresh is fatal: report it as a critical player failure.
		 */

		PlaybackController controller = this.getPlaybackController();

		if (controller != null) {

			CoreManager.aLog().e("PlaybackController Media Authentication Refresh failed - aborting playback with error: " + error);

			// This fetches the controller again and posts the error through the usual
			// critical-failure path.
			notifyPlayerCriticalFailureWithError(error);
		}

	}
	
	@Override
	public final void notifyMediaLicenseRequested() {
		PlaybackController controller = this.getPlaybackController();
		if (controller != null) {
		// The license callbacks notify listenerModel directly on the calling thread instead of
		// posting to the controller's handler.
		controller.listenerModel.onLicenseRequested(controller.playbackItem);
		}
	}

	@Override
	public final void notifyMediaLicenseRetrieved() {
		PlaybackController controller = this.getPlaybackController();
		if (controller != null) {
		controller.listenerModel.onLicenseAcquired(controller.playbackItem);
		}
	}
	
	@Override
	public final void notifyPlayerWillSwap() {
		final PlaybackController controller = this.getPlaybackController();
		if (controller != null) {
			controller.handler.post(new WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl>(this) {

				@Override
				public void safeRun(PlaybackController$PlaybackManagerControllerHandlerImpl safeRef) {
					
					new PlayerWillSwapTask(PlaybackController$PlaybackManagerControllerHandlerImpl.this, safeRef, controller).run();
				}
				
			});
		}
	}

	@Override
	public final void notifyPlayerSwapPlayerShutdown() {
		final PlaybackController controller = this.getPlaybackController();
		if (controller != null) {
			controller.handler.post(new WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl>(this) {

				@Override
				public void safeRun(PlaybackController$PlaybackManagerControllerHandlerImpl safeRef) {

					// restartPending is set only by PlayerWillSwapTask, so a shutdown notice is
					// acted on only after notifyPlayerWillSwap has run; without it the notice is
					// reported as a PLAYER_UNKNOWN_ERROR.
					if (controller.restartPending == true) {
						PlaybackController.shutdownPlayer(controller);
						
					} else {
						VSTBErrorInfo error = new VSTBErrorInfo.Builder(	VSTBErrorCode.PLAYER_UNKNOWN_ERROR	)
													.setErrorDescription("Failed to notify the player to swap because the player wasn't prepared to swap")
																.build();
						PlaybackController.reportError(controller, error);

					}
				}

			});
		}
	}

	@Override
	public final void notifyPlayerDidSwap() {
		final PlaybackController controller = this.getPlaybackController();
		if (controller != null) {
			controller.handler.post(new WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl>(this) {

				@Override
				public void safeRun(PlaybackController$PlaybackManagerControllerHandlerImpl safeRef) {
					
					// Clearing restartPending before anything else means later CLOSING, CLOSED or
					// onFailed callbacks from the new player are treated as real errors again.
					controller.restartPending = false;
					controller.seek(PlaybackController.getHistoryResumeTime(controller));

					// pendingState was saved by PlayerWillSwapTask: a swap started while STARTED
					// plays after the seek, while a swap started in any other state stays at the
					// resumed position.
					if (controller.pendingState == PlaybackControllerState.STARTED) {
						controller.play();
					}

				}

			});
		}
	}


	@Override
	public final void notifyAudioRouteDidChange(final AudioSessionMonitor$AudioRoute from,	final AudioSessionMonitor$AudioRoute to) {
		final PlaybackController controller = this.getPlaybackController();
		if (controller != null) {
			
			// The route is stored at once on the calling thread, before any restriction check
			// runs.
			controller.audioRoute = to;
			
			// A null previous route only records the new route; restrictions are rechecked, on the
			// handler, only when an earlier route existed.
			if (from != null) {

				controller.handler.post(new WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl>(this) {

					@Override
					public void safeRun(PlaybackController$PlaybackManagerControllerHandlerImpl safeRef) {

						
						VSTBErrorInfo error = PlaybackController.checkOutputRestrictions(controller);

						if(error != null) {
							PlaybackController.postError(controller, error);
							}
						
					}
				});
			}
		}
	}

	@Override
	public final void notifyVideoRouteDidChange(final VideoRoute from,	final VideoRoute to) {
		final PlaybackController controller = this.getPlaybackController();
		if (controller != null) {
			// Same order as the audio route: store immediately, then notify and recheck only when
			// a previous route is given.
			controller.videoRoute = to;
			
			if (from != null) {

				controller.handler.post(new WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl>(this) {

					@Override
					public void safeRun(PlaybackController$PlaybackManagerControllerHandlerImpl safeRef) {

						// Listeners hear about the route change before any restriction error is
						// posted.
						controller.listenerModel.onOutputRouteChanged(from, to);

						VSTBErrorInfo error = PlaybackController.checkOutputRestrictions(controller);

						if (error != null) {
							PlaybackController.postError(controller, error);
							}
						
					}
				});
			}
		}
	}

	@Override
	public final void notifyMediaDescriptorAvailable(final MediaPlaylist playlist) {
		
		final PlaybackController controller = this.getPlaybackController();
		
		if(controller != null) {
			// Posted so the listener runs on the controller's handler rather than on the caller's
			// thread.
			controller.handler.post(new WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl>(this) {

				@Override
				public void safeRun(PlaybackController$PlaybackManagerControllerHandlerImpl safeRef) {
				
					controller.listenerModel.onMediaDescriptorAvailable(playlist);
				}
			});
		}
	}

	/**
	 * Installs a new player into the controller: detaches the old one, attaches listener and view
	 * to the new one, checks output restrictions, restores play or pause, then compares network
	 * status with the one recorded before the swap.
	 */
	static class PlayerInitializationTask extends
			WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl> {

		final PlaybackController$PlaybackManagerControllerHandlerImpl handlerImpl;

		final PlaybackController playbackController;

		final PlayerInterface playerInterface;

		final PluginInformation pluginInformation;

		/* Parameterized contructor */
		PlayerInitializationTask(
				final PlaybackController$PlaybackManagerControllerHandlerImpl manager,
				final PlaybackController$PlaybackManagerControllerHandlerImpl referent,
				final PlaybackController playbackcontroller, final PlayerInterface playerinterface,
				final PluginInformation plugininformation) {
			super(referent);
			// The task is always constructed with the same handler as manager and referent;
			// handlerImpl is kept strongly for the error and playback-item calls below.
			handlerImpl = manager;
			playbackController = playbackcontroller;
			playerInterface = playerinterface;
			pluginInformation = plugininformation;
		}

		@Override
		public void safeRun(
				final PlaybackController$PlaybackManagerControllerHandlerImpl handlerReference) {
			// Skips all work when the handler or its controller has gone since the task was
			// posted.
			if ((handlerReference != null) && (handlerReference.getPlaybackController() != null)) {
				final PlayerInterface oldPlayer = playbackController.player;
				if (oldPlayer != null) {
					// The bookmark is saved while playbackController.player still points to the
					// old player, before it is replaced.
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

				playbackController.player.addListener(playbackController.playerInterfaceListener);
				// Pushes the new player's current buffer state at once so listeners are in step
				// without waiting for the next buffering event.
				playbackController.playerInterfaceListener.onBufferingStateChanged(playbackController.player.getBufferState());

				// Attach the new player's rendering view when no surface holder is used.
				if (playbackController.playbackView.getSurfaceHolder() == null) {
					// The old player's view must be detached by the controller because the
					// container keeps it as a child until removed.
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
					// The view is re-added only when it is not already a child of the group;
					// removeAllViews clears anything else so the group holds just the new view,
					// centred at WRAP_CONTENT size.
					if (renderingView != null
							&& renderingView.getParent() != playbackController.playbackView
									.getRenderingViewGroup()) {
						playbackController.playbackView.getRenderingViewGroup().removeAllViews();
						playbackController.playbackView.getRenderingViewGroup().addView(
								renderingView,
								new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
										FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
					} else if (renderingView == null) {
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
				// Statistics start over for the new player.
				PlaybackController.resetPlaybackStatistics(playbackController);

				// A restriction error goes to the critical-failure path and skips the variant
				// notice and play or pause restore.
				VSTBErrorInfo preparationError = PlaybackController.checkOutputRestrictions(playbackController);
				if (preparationError == null) {
					/* Notify the current video state */
					final VariantSessionInformation variantInformation = playerInterface
							.getCurrentVariantInformation();
					if (variantInformation != null) {
						playbackController.listenerModel.onVariantChanged(variantInformation);
					}

					final PlaybackControllerState state = playbackController.getState();
					// Controller states not listed, such as PAUSED, leave the new player as it is;
					// for example FINISHED pauses it and STARTED plays it.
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
				// lastPreparingNetworkStatus is recorded by PlayerWillSwapTask; if the device
				// switched network since then, for instance prepared on one status and now on
				// another, a refresh action is chosen for the current status and performed.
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
				// lastNetworkStatus takes the status recorded before the swap, even when the
				// current status differs from it.
				playbackController.lastNetworkStatus = playbackController.lastPreparingNetworkStatus;
			}
		}

	}

	/**
	 * Applies the media authentication object's playback properties, resumes playback that ended
	 * while an auth refresh was pending, and tells listeners the media is authorized.
	 */
	static class AuthenticationAcquiredTask extends
			WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl> {

		final PlaybackController$PlaybackManagerControllerHandlerImpl handlerImpl;

		final PlaybackController playbackController;

		/* Parameterized contructor */
		AuthenticationAcquiredTask(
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
			// playbackProperties stays null when there is no authentication object or it has no
			// properties; listeners are then still notified, with null.
			MediaPlaybackProperties playbackProperties = null;
			if (playbackController.getPlaybackItem().getPlaybackItemCore().getMediaAuthenticationObject() != null) {
				playbackProperties = playbackController.getPlaybackItem().getPlaybackItemCore().getMediaAuthenticationObject()
						.getPlaybackProperties();
				if (playbackProperties != null) {
					PlaybackController.applyMediaPlaybackProperties(playbackController, playbackProperties);
				}
			}

			// Only a pending auth refresh can trigger a resume; the first acquisition just applies
			// properties and notifies.
			if (playbackController.authRefreshPending) {

				PlaybackController.clearAuthRefreshPending(playbackController);

				if (playbackController.playbackEnded) {
					PlaybackController.clearPlaybackEnded(playbackController);

					// Playback is not restarted while the controller is still PREPARING or in the
					// middle of a player swap.
					if (playbackController.getState() != PlaybackControllerState.PREPARING
							&& !playbackController.restartPending) {
						playbackController.play();
					}

				}
			}
			// Listeners are notified whether or not properties were applied or playback resumed.
			playbackController.listenerModel.onMediaAuthorized(handlerImpl.getPlaybackItem(),
					playbackProperties);
		}

	}

	/**
	 * First step of a player swap: records what later swap callbacks need.
	 */
	static class PlayerWillSwapTask extends
			WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl> {

		final PlaybackController$PlaybackManagerControllerHandlerImpl handlerImpl;

		final PlaybackController playbackController;

		/* Parameterized contructor */
		PlayerWillSwapTask(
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
			// Mark a pending restart and remember the current state and network status.
			playbackController.restartPending = true;
			playbackController.pendingState = playbackController.getState();
			// Compared with the network status again when the new player is initialized, to decide
			// whether a refresh action is needed.
			playbackController.lastPreparingNetworkStatus = PlaybackController.getCurrentNetworkStatus();
		}
	}
}
