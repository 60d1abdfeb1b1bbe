/*
 * Supplies a DRM agent with the media authentication object for the playback item behind a manager
 * and associator held by weak references. A request first reuses the item core's stored object
 * while it is still valid; otherwise it starts a playback authentication request. The response
 * comes back through AuthenticationResponseListener, which posts it to the manager's
 * serialThreadPool, where the token is stored on the item core and passed to the caller. Missing
 * references, a missing item or a missing item core are reported to the caller's listener as
 * errors, with descriptions rebuilt from a shared byte table.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.FutureWaitHandler;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.hidden.player.v4.item.PlaybackItemCore;
import com.ixletor.vstb.plugin.error.PluginAgentErrorInfo;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentServiceCallbackHandler;
import com.ixletor.vstb.plugin.process.plugin.base.ProcessResponseListener;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaauthentication.MediaAuthenticationRequestProcessResponse;

import java.lang.ref.WeakReference;

/**
 * Keeps the manager and associator only weakly, so this handler does not keep them reachable, and
 * every request has to check that they still exist.
 */
class PlaybackManager$DRMAgentServiceCallbackHandlerImplementation
	implements DRMAgentServiceCallbackHandler {
	/**
	 * Byte table that decodeString reads sequentially from a computed start index; single entries
	 * are also read directly as key arguments for it.
	 */
	private static final byte[] encodedBytes = {15, 122, -36, -13, -26, -7, -2, 8, 2, 69, -83, 6, 80, -79, -1, 4, 13, -1, -13, 1,
			84, -44, -23, 2, -4, 9, 33, -51, 2, 13, 4, -8, -5, 12, 7, 3, -18, 12, -5, 2, 32, -18, -7, 6, 3, -16, 35,
			-18, -11, -3, 13, -8, 14, 2, 69, -81, 14, -11, -3, 17, -13, 0, -27, 12, -23, 24, 2, -1, -7, 35, -42, 16, -7,
			78, -72, -9, 84, -77, -6, 10, 1, -49, 1, 5, 13, -5, 9, -18, 12, -5, 2, 79, -72, -9, 84, -77, 0, -4, 85, -75,
			-2, 2, 8, 3, -12, 83, -85, 22, -10, 4, 6, -27, 12, -23, 24, 2, -1, -7, 35, -42, 16, -7, 43, -43, -2, 14, 70,
			-72, -9, 84, -77, -6, 10, 1, -29, -12, 79, -77, 0, -4, 85, -81, 14, -10, 2, -2, -1, 85, -64, -12, 79, -36,
			-44, 1, 4, -2, 71, 13, -75, 4, -9, 0, 16, -8, 10, -12, 83, -76, -1, 12, 0, -6, 77, -72, -9, 84, -77, -6, 10,
			1};
	/**
	 * Used only as a masked index key in deliverError's fallback warning.
	 */
	private static int keySeed = 166;
	// Counters only updated by the obfuscated control flow
	private static int flowState = 0;
	/**
	 * Both counters are always reduced modulo 128 from non-negative sums, so they stay in 0..127;
	 * their parity picks between branches that give the same result.
	 */
	private static int flowStateNext = 1;
	private final WeakReference<PlaybackManager> managerRef;
	private final WeakReference<PlaybackManagerPlayerAgentAssociator> associatorRef;

	public PlaybackManager$DRMAgentServiceCallbackHandlerImplementation(WeakReference<PlaybackManager> managerRef,
		WeakReference<PlaybackManagerPlayerAgentAssociator> associatorRef) {
		this.managerRef = managerRef;
		this.associatorRef = associatorRef;
	}

	/**
	 * Completes the wait handler at once and ignores errorInfo, so closing the agent never waits
	 * on this handler.
	 */
	@Override
	public void onWillCloseAgent(PluginAgentErrorInfo errorInfo, FutureWaitHandler<Void> waitHandler) {
		waitHandler.complete(null);
	}

	@Override
	public void onMediaAuthenticationObjectRequired(FutureListener<MediaAuthenticationObject> listener) {
		PlaybackManager manager = this.managerRef.get();
		PlaybackManagerPlayerAgentAssociator associator = this.associatorRef.get();
		// Both referents must still exist. Otherwise the listener passed in fails with
		// PLAYER_INVALID_ASSOCIATION.
		if (manager != null && associator != null) {
			// Wraps the single listener so every outcome, including the later asynchronous
			// response, goes through one model.
			FutureListenerModel listenerModel = new FutureListenerModel<>(null, new GenericFutureListener[] { listener });
			PlaybackItem playbackItem = associator.getPlaybackItem();
			if (playbackItem != null) {
				PlaybackItemCore playbackItemCore = playbackItem.getPlaybackItemCore();
				if (playbackItemCore != null) {
					MediaAuthenticationObject mediaAuthenticationObject = playbackItemCore.getMediaAuthenticationObject();
					// A still valid object is handed back without a new request
					if (mediaAuthenticationObject != null && mediaAuthenticationObject.isAuthenticationDataValid()) {
						listenerModel.onSuccess(mediaAuthenticationObject);
						return;
					}
					// The response listener carries the manager and item core strongly, so they
					// stay reachable until the response is handled even if the weak references
					// clear.
					MediaAuthenticationRequestProcess mediaAuthenticationRequestProcess = LibraryManager.getInstance().getPluginManager().getProcessFactory()
						.getMediaAuthenticationRequestProcess(MediaAuthenticationRequestProcess.RequestType.PlaybackAuthenticationRequest, playbackItem,
							new AuthenticationResponseListener(this, manager, playbackItemCore, listenerModel));
					// The cached object has just been found missing or no longer valid, so a
					// cached answer is skipped.
					mediaAuthenticationRequestProcess.setIgnoreCache(true);
					mediaAuthenticationRequestProcess.initiateProcess();
					return;
				}
				int next = flowState + 61;
				flowStateNext = next % 128;
				// Item core missing: logs a warning and fails the listener with
				// PLAYER_UNKNOWN_ERROR.
				CoreManager.aLog().w(decodeString((byte) encodedBytes[0], (byte) encodedBytes[15], 107));
				reportUnknownError(listenerModel);
				return;
			}
			// No playback item on the associator: same warning-then-unknown-error handling as a
			// missing item core.
			ILogger logger = CoreManager.aLog();
			byte valueKey = (byte) encodedBytes[0];
			byte lengthKey = (byte) encodedBytes[61];
			logger.w(decodeString(valueKey, lengthKey, (short) (lengthKey | 0x3a)));
			reportUnknownError(listenerModel);
			return;
		}
		// Reached when either weak referent has been cleared.
		FutureListenerModel errorModel = new FutureListenerModel<>(null, new GenericFutureListener[] { listener });
		deliverError(errorModel, new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION)
			.setErrorDescription(decodeString((byte) encodedBytes[61], (byte) -encodedBytes[48], (short) encodedBytes[172])).build());
	}

	/**
	 * Fails the model with PLAYER_UNKNOWN_ERROR and a description decoded from the byte table.
	 */
	private static void reportUnknownError(FutureListenerModel<MediaAuthenticationObject> listenerModel) {
		VSTBErrorInfo.Builder builder = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR);
		byte valueKey = (byte) encodedBytes[83];
		deliverError(listenerModel, builder.setErrorDescription(decodeString(valueKey, (byte) (valueKey | 0x22), (short) encodedBytes[61])).build());
	}

	/**
	 * Every shown caller passes a newly built model, so the warning branch only matters for a null
	 * model.
	 */
	private static void deliverError(FutureListenerModel<MediaAuthenticationObject> listenerModel, VSTBErrorInfo errorInfo) {
		if (listenerModel != null) {
			listenerModel.onError(null, errorInfo);
		} else {
			CoreManager.aLog().w(decodeString((byte) encodedBytes[8], (byte) -encodedBytes[62], (short) (keySeed & 0x3cb)));
		}
	}

	// Rebuilds an obfuscated string from encodedBytes
	private static String decodeString(short valueKey, int lengthKey, int indexKey) {
		// Builds lengthKey + 20 bytes: the first is valueKey + 65, and each later byte is the
		// previous byte minus the next table entry plus 1, reading entries forward from indexKey +
		// 4. For example, a first byte of 75 followed by an entry of 3 gives 73. The string is
		// made with a zero high byte for each char and is interned. A lengthKey of -20 or less
		// makes the result array empty or invalid, so the first write fails.
		int carry = valueKey + 65;
		byte[] source = encodedBytes;
		int length = lengthKey + 20;
		int start = indexKey + 4;
		byte[] result = new byte[length];
		int last = length - 1;
		int current;
		int sourceIndex = 0;
		int outIndex;
		int savedIndex = 0;
		int pendingStep;
		if (source == null) {
			int next = flowStateNext + 17;
			flowState = next % 128;
			if (next % 2 == 0) {
				current = last;
				savedIndex = start;
				outIndex = 0;
				pendingStep = 1;
			} else {
				start++;
				current = -carry + last + 1;
				sourceIndex = start;
				outIndex = 0;
				pendingStep = 0;
			}
		} else {
			current = carry;
			sourceIndex = start;
			outIndex = 0;
			pendingStep = 0;
		}
		// Each pass writes one byte and stops after writing the last index, so the table must hold
		// at least length - 1 entries after the start.
		decode: while (true) {
			if (pendingStep == 0) {
				result[outIndex] = (byte) current;
				if (outIndex == last) {
					return new String(result, 0).intern();
				}
				outIndex++;
				byte step = source[sourceIndex];
				int next = flowState + 121;
				flowStateNext = next % 128;
				int dispatchCase = 0;
				int dispatchActive;
				// Both dispatch paths advance sourceIndex by one and subtract the same entry; case
				// 2 just defers the work to the pendingStep branch via savedIndex and carry.
				if (next % 2 == 0) {
					dispatchActive = 0;
				} else {
					dispatchCase = 2;
					dispatchActive = 1;
				}
				while (true) {
					if (dispatchActive != 0) {
						switch (dispatchCase) {
						case 2:
							savedIndex = sourceIndex;
							carry = step;
							pendingStep = 1;
							continue decode;
						case 25:
							sourceIndex++;
							current = -step + current + 1;
							break;
						default:
							dispatchActive = 0;
							continue;
						}
						break;
					}
					dispatchCase = 25;
					dispatchActive = 1;
				}
			} else {
				// Deferred form of case 25: moves past the saved entry and applies current - step
				// + 1.
				sourceIndex = savedIndex + 1;
				current = current + -carry + 1;
			}
			int next = flowStateNext + 125;
			flowState = next % 128;
			if (next % 2 != 0) {
				pendingStep = 0;
				continue;
			}
			pendingStep = 0;
		}
	}

	/**
	 * Links the asynchronous response back to the item core and the caller's model.
	 */
	static class AuthenticationResponseListener
		implements ProcessResponseListener<MediaAuthenticationRequestProcessResponse> {
		final PlaybackManager$DRMAgentServiceCallbackHandlerImplementation owner;
		final PlaybackManager manager;
		final PlaybackItemCore playbackItemCore;
		final FutureListenerModel listenerModel;

		AuthenticationResponseListener(PlaybackManager$DRMAgentServiceCallbackHandlerImplementation owner,
			PlaybackManager manager, PlaybackItemCore playbackItemCore, FutureListenerModel listenerModel) {
			this.owner = owner;
			this.manager = manager;
			this.playbackItemCore = playbackItemCore;
			this.listenerModel = listenerModel;
		}

		@Override
		public void onComplete(MediaAuthenticationRequestProcessResponse mediaAuthenticationRequestProcessResponse) {
			// Hands the response to the manager's serialThreadPool instead of handling it on the
			// thread that delivered it.
			this.manager.serialThreadPool.post(new AuthenticationResponseRunnable(this, mediaAuthenticationRequestProcessResponse));
		}

		static class AuthenticationResponseRunnable
			implements Runnable
		{
			final AuthenticationResponseListener owner;
			final MediaAuthenticationRequestProcessResponse response;

			AuthenticationResponseRunnable(AuthenticationResponseListener owner, MediaAuthenticationRequestProcessResponse response)
			{
				this.owner = owner;
				this.response = response;
			}

			@Override
			public void run()
			{
				ErrorInfo errorInfo = this.response.getError();
				// A null error means success: the token is stored on the item core before the
				// caller is told. A later request can then reuse it while
				// isAuthenticationDataValid holds.
				if (errorInfo == null) {
					MediaAuthenticationObject mediaAuthenticationToken = this.response.getMediaAuthenticationToken();
					this.owner.playbackItemCore.setMediaAuthenticationObject(mediaAuthenticationToken);
					this.owner.listenerModel.onSuccess(mediaAuthenticationToken);
				} else { 
					// The error is passed on unchanged, and the item core keeps whatever object it
					// had.
					this.owner.listenerModel.onError(null, errorInfo);
				}
			}
		}
	}
}
