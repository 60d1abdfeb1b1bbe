/*
 * Translates PlayerInterface callbacks into PlaybackController state changes and listener events,
 * holding the controller weakly so callbacks arriving after it is gone do nothing. Most callbacks
 * forward straight to listenerModel; state changes, seeking, finishing, progress and failure have
 * their own handling. restartPending, set during a player swap, changes how closing states and
 * plugin failures are handled: instead of being reported as errors they become part of the swap.
 * Seeking work is posted to the controller's handler, where a finished seek while PREPARING
 * completes preparation.
 */
package com.ixletor.vstb.exposed.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.model.media.playlist.MediaPlaylist;
import com.ixletor.vstb.exposed.player.v4.info.definition.BufferedRange;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.VideoScalingMode;
import com.ixletor.vstb.exposed.player.v4.info.metadata.MetaTagInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.NetworkInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.PlaybackMinorError;
import com.ixletor.vstb.exposed.player.v4.info.playback.StreamInformation;
import com.ixletor.vstb.exposed.player.v4.info.playback.VariantSessionInformation;
import com.ixletor.vstb.exposed.player.v4.info.track.AudioTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.ClosedCaptionTrack;
import com.ixletor.vstb.exposed.player.v4.info.track.SubtitleTrack;
import com.ixletor.vstb.hidden.player.v4.system.LocationServiceChecker;
import com.ixletor.vstb.plugin.error.PluginPlayerErrorInfo;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterfaceListener;

import java.lang.ref.WeakReference;

/**
 * This is a listener implementation to listen to the callbacks from the player
 * interface.
 */
class PlaybackController$PlayerInterfaceListenerImpl implements PlayerInterfaceListener {
	/**
	 * Weak so this listener never keeps the controller alive; every callback fetches it and
	 * returns early when it is gone.
	 */
	private WeakReference<PlaybackController> controllerReference;

	public PlaybackController$PlayerInterfaceListenerImpl(WeakReference<PlaybackController> controller) {
		controllerReference = controller;
	}

	@Override
	public void onStateChanged(PlayerInterface.State state) {
		PlaybackController controller = controllerReference.get();

		if (controller != null) {

			new StringBuilder("Playback Controller ").append(controller).append(" player ").append(controller.player).append(" transitioned to state ").append(state);
			switch (state) {

			case STARTED:
				controller.setState(PlaybackControllerState.STARTED);
				break;
			case PAUSED:
				controller.setState(PlaybackControllerState.PAUSED);
				// Pausing also saves a progress bookmark, so the resume point follows each pause.
				PlaybackController.saveProgressBookmark(controller);
				break;
			case CLOSING:
			case CLOSED:
				// Outside a swap, a closing player is a failure; during a swap it is the old
				// player going away, so the controller waits in PREPARING for the new one.
				if (!controller.restartPending) {
					CoreManager.aLog().e("Player has unexpecedly entered closing state... triggering rapid shutdown");

					VSTBErrorInfo error = new VSTBErrorInfo.Builder( VSTBErrorCode.PLAYER_UNKNOWN_ERROR )

					.setErrorDescription( "Failed to swap the player because the player wasn't prepared to swap" )
							.build();
					PlaybackController.reportError(controller, error);
				} else {
					controller.setState(PlaybackControllerState.PREPARING);
				}
				break;
				// NOT_RUNNING and PREPARING from the player are reported through reportError
				// rather than copied into the controller state.
				case NOT_RUNNING:

					CoreManager.aLog().w("Playback Controller has become associated with a player that is NOT running! - What happened here!?");

					VSTBErrorInfo error = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR)
												.setErrorDescription("Playback Controller has shifted into Not Running State unexpectedly.")
															.build();
					PlaybackController.reportError(controller, error);

					break;

				case PREPARING:

					CoreManager.aLog().w("Playback Controller has become associated with a player that is Preparing!!");

					VSTBErrorInfo banana = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR)
												.setErrorDescription("Playback Controller has shifted into Preparing State unexpectedly")
																	.build();

					PlaybackController.reportError(controller, banana);

				break;

			// Player states not listed change nothing here.
			default:
				break;

			}
		}
	}

	@Override
	public void onBufferingStateChanged(PlayerInterface.BufferState state) {

		PlaybackController controller = controllerReference.get();

		if (controller != null) {
		    // Listeners get true only for an EMPTY buffer; every other buffer state is reported as
		    // false.
		    controller.listenerModel.onBufferingStateChanged(state == PlayerInterface.BufferState.EMPTY);
		}
	}

	@Override
	public void onSeekingStateChanged(final PlayerInterface.SeekingState state) {
		final PlaybackController controller = controllerReference.get();

		if (controller != null) {
			controller.handler.post(new WeakRunnable<PlaybackController$PlayerInterfaceListenerImpl>(this) {

				@Override
				public void safeRun(PlaybackController$PlayerInterfaceListenerImpl safeRef) {
					// Both are cleared before either branch, whatever seeking state arrives.
					PlaybackController.clearLastSampleTime(controller);
					PlaybackController.clearSeekPending(controller);

					// A seek ending (NONE) while the controller is PREPARING finishes preparation
					// instead of being reported; for example the first seek after a swap ends here
					// and listeners see no seek event.
					if (state == PlayerInterface.SeekingState.NONE && controller.getState() == PlaybackControllerState.PREPARING) {
						PlaybackController.onPrepareComplete(controller);
					} else {
						// ACTIVE is reported as true and any other seeking state as false.
						controller.listenerModel.onSeekingStateChanged(state == PlayerInterface.SeekingState.ACTIVE);
					}
				}
			});
		}
	}

	@Override
	public void onPlaybackSpeedChanged(float speed) {
		PlaybackController controller = controllerReference.get();

		if (controller != null) {
		    controller.listenerModel.onPlaybackRateChanged(speed);
		}
	}

	@Override
	public void onScaleModeChanged(final VideoScalingMode videoScalingMode) {

		PlaybackController controller = controllerReference.get();

		if (controller != null) {
			controller.listenerModel.onVideoScaleModeChanged(videoScalingMode);
		}
	}

	@Override
	public void onFinished(PlayerInterface.StopReason reason) {
		PlaybackController controller = controllerReference.get();

		if (controller != null) {
			// Only a COMPLETE stop is handled; other stop reasons change nothing.
			switch (reason) {
				case COMPLETE:
					PlaybackController.saveProgressBookmark(controller);

					// finishPlayback runs only when initiateAdPostRollCheck returns false.
					if (!controller.adTracker.initiateAdPostRollCheck(controller.getCurrentTime())) {
						controller.finishPlayback();
					}

					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onPlaybackProgressChanged(long currentTime, long totalTime) {
		PlaybackController controller = controllerReference.get();

		if (controller != null) {

			// The location check runs on every progress update; an error is posted and that update
			// is neither counted as viewed time nor passed to listeners.
			ErrorInfo error = LocationServiceChecker.check(controller.playbackItem );
			if ( error != null ) {
				PlaybackController.postError(controller, error);
			} else {
				PlaybackController.updateViewedTime(controller);
				controller.listenerModel.onPlaybackProgress(currentTime, totalTime);
			}
		}
	}

	@Override
	public void onPlaybackBufferedDurationChanged(BufferedRange bufferedRange) {
		PlaybackController controller = controllerReference.get();

		if (controller != null) {
			// Same location check as for progress, applied to buffered-range updates.
			ErrorInfo error = LocationServiceChecker.check(controller.playbackItem );
			if ( error != null ) {
				PlaybackController.postError(controller, error);
			} else {
				PlaybackController.updateViewedTime(controller);
				controller.listenerModel.onPlaybackBufferedDurationChanged(bufferedRange);
			}
		}
	}

	@Override
	public void onMinorError(PlaybackMinorError error) {
		// Logged before the controller is fetched, so it appears even when the controller is gone.
		CoreManager.aLog().w("PlaybackController Minor Playback error " + error);

		PlaybackController controller = controllerReference.get();

		if (controller != null) {

				controller.listenerModel.onMinorError(error);
		}
	}

	@Override
	public void onFailed(PluginPlayerErrorInfo errorInfo) {

		CoreManager.aLog().e("PlaybackController critical plugin error " + errorInfo);

		PlaybackController controller = controllerReference.get();

		if (controller != null) {

			// Outside a swap the plugin error is wrapped with its original info and reported.
			if (controller.restartPending == false) {

				VSTBErrorInfo error = new VSTBErrorInfo.Builder(errorInfo)
											.setErrorDescription("The player plugin failed playback and cannot continue")
																.build();

				PlaybackController.reportError(controller, error);

			} else {
					// During a swap the failure is not reported and the player is shut down
					// instead.
					CoreManager.aLog().w("Swallowing Error as preparing for player swap");
					PlaybackController.shutdownPlayer(controller);
			}
		}
	}

	@Override
	public void onAudioTrackChanged(final AudioTrack track) {
		PlaybackController controller = controllerReference.get();

		if (controller != null) {
			controller.listenerModel.onAudioTrackChanged(track);
		}
	}

	@Override
	public void onClosedCaptionTrackChanged(final ClosedCaptionTrack track) {
		PlaybackController controller = controllerReference.get();

		if (controller != null) {
			controller.listenerModel.onClosedCaptionTrackChanged(track);
		}
	}

	@Override
	public void onClosedCaptionTrackAvailable() {
		PlaybackController controller = controllerReference.get();

		if (controller != null) {
			controller.listenerModel.onClosedCaptionTrackAvailable();
		}
	}

	@Override
	public void onSubtitleTrackChanged(final SubtitleTrack track) {
		PlaybackController controller = controllerReference.get();

		if (controller != null) {
			controller.listenerModel.onSubtitleTrackChanged(track);
		}
	}

	@Override
	public void onTimedMetaDataAvailable(MetaTagInformation metaTagInformation) {
		PlaybackController controller = controllerReference.get();

		if (controller != null) {
			controller.listenerModel.onTimedMetaDataAvailable(metaTagInformation);
		}
	}

	@Override
	public void onMediaDescriptorAvailable(MediaPlaylist playlist) {
		PlaybackController controller = controllerReference.get();

		if (controller != null) {
			controller.listenerModel.onMediaDescriptorAvailable(playlist);
		}
	}

	@Override
	public void onVariantChanged(VariantSessionInformation variantSessionInformation) {
		PlaybackController controller = controllerReference.get();
		if (controller != null) {
			controller.listenerModel.onVariantChanged(variantSessionInformation);
		}

	}

	@Override
	public void onNetworkInformationUpdated(NetworkInformation networkInformation) {
		PlaybackController controller = controllerReference.get();
		if (controller != null) {
			controller.listenerModel.onNetworkInformationUpdated(networkInformation);
		}
	}

	@Override
	public void onStreamInformationUpdate(StreamInformation streamInformation) {
		PlaybackController controller = controllerReference.get();
		if (controller != null) {
			controller.listenerModel.onStreamInformationUpdate(streamInformation);
		}
	}
}
