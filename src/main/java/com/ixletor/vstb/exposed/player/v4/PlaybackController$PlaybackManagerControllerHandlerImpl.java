package com.ixletor.vstb.exposed.player.v4;

import android.view.ViewGroup;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.player.v4.info.PluginInformation;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.hidden.player.v4.PlaybackManagerControllerHandler;
import com.ixletor.vstb.hidden.player.v4.system.AudioSessionMonitor$AudioRoute;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

import java.lang.ref.WeakReference;

/**
 * Forwards playback manager events to the PlaybackController, which is reached through a weak
 * reference. Every callback does nothing once the controller is gone. Most of the work is posted
 * to controller.handler instead of running on the calling thread.
 */
final class PlaybackController$PlaybackManagerControllerHandlerImpl extends PlaybackManagerControllerHandler{
		
	public PlaybackController$PlaybackManagerControllerHandlerImpl(WeakReference<PlaybackController> playbackControllerWeakReference,
			ViewGroup surfaceContainer) {
		super(playbackControllerWeakReference, surfaceContainer);
	}

	@Override
	public final void initializePlaybackControllerWithPlayer(final PlayerInterface player, final PluginInformation pluginInformation) {

		final PlaybackController controller = this.getPlaybackController();
		if (controller != null) {
			// Configuration runs on the controller's handler, after any work already queued there.
			controller.handler.post(new WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl>(this) {

				@Override
				public void safeRun(PlaybackController$PlaybackManagerControllerHandlerImpl safeRef) {
					
					new PlaybackController$PlaybackManagerControllerHandlerImpl$1(PlaybackController$PlaybackManagerControllerHandlerImpl.this, safeRef, controller, player, pluginInformation).run();
				}
				
			});
		}
	}

	@Override
	public final void notifyPlayerCriticalFailureWithError(VSTBErrorInfo error) {

		PlaybackController controller = this.getPlaybackController();
		// If the controller has been collected, the error can only be logged. Otherwise it is
		// handled at once on the calling thread and is not posted to the handler.
		if (controller == null) {
			CoreManager.aLog().w("Critical error for dead player " + error);
		} else {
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
					
					new PlaybackController$PlaybackManagerControllerHandlerImpl$2(PlaybackController$PlaybackManagerControllerHandlerImpl.this, safeRef, controller).run();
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
			// A refresh resumes the same path as the first acquisition, so checkRetrievalState is
			// posted just as it is there.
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

			// A failed refresh is handled as a critical failure, synchronously on this thread.
			notifyPlayerCriticalFailureWithError(error);
		}

	}
	
	@Override
	public final void notifyMediaLicenseRequested() {
		PlaybackController controller = this.getPlaybackController();
		if (controller != null) {
		// License callbacks reach listeners directly on the calling thread.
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
					
					new PlaybackController$PlaybackManagerControllerHandlerImpl$3(PlaybackController$PlaybackManagerControllerHandlerImpl.this, safeRef, controller).run();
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

					// Shutdown may continue only while a restart is pending. A shutdown notice
					// without one is reported as an unknown player error.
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
					
					// Clear restartPending first. While it is set, the player listener treats
					// CLOSING, CLOSED and onFailed as part of the swap instead of as failures.
					controller.restartPending = false;
					// The new player resumes at the saved position. It starts playing only if
					// STARTED was the pending state.
					controller.seek(PlaybackController.getHistoryResumeTime(controller));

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
			
			// The new route is stored on the calling thread straight away, before any posted check
			// runs.
			controller.audioRoute = to;
			
			// A null previous route skips the DRM prompt check, so only the stored route changes.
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
			controller.videoRoute = to;
			
			if (from != null) {

				controller.handler.post(new WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl>(this) {

					@Override
					public void safeRun(PlaybackController$PlaybackManagerControllerHandlerImpl safeRef) {

						// Listeners hear of the video route change before the DRM check. Audio
						// route changes are not reported to them.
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
			controller.handler.post(new WeakRunnable<PlaybackController$PlaybackManagerControllerHandlerImpl>(this) {

				@Override
				public void safeRun(PlaybackController$PlaybackManagerControllerHandlerImpl safeRef) {
				
					controller.listenerModel.onMediaDescriptorAvailable(playlist);
				}
			});
		}
	}
}
