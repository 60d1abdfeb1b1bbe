package com.ixletor.vstb.hidden.player.v4;

import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.player.v4.manager.agent.DRMAgentServiceRequest;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentService;

import java.lang.ref.WeakReference;

/**
 * Attaches a granted DRM agent service to the associator of the request, then continues setup or
 * reports an invalid association.
 */
class PlaybackManager$DRMAgentServiceManagerListenerImpl$1
	implements Runnable {
	// Counters only updated by the obfuscated control flow
	private static int flowState = 0;
	private static int flowStateNext = 1;
	private static final byte[] encodedBytes = {115, 83, -81, -85, -26, -7, -2, 8, 2, 69, -83, 6, 80, -72, -4, 6, -10, 12, 9, -10,
			4, -16, 22, 70, -83, 13, 4, 70, -79, 5, 12, -23, 21, -12, 83, -65, -2, 3, 3, -19, 3, 15, 70, -35, -13, 6,
			46, -32, -37, 3, -8, -5, 85, -64, -17, 1, 5, 13, -5, 9, -18, 6, -2, 83, -72, -9, 84, -72, -4, -7, 22, -10,
			4, 6, -50, 22, -1, -10, -3, 12, -5, 2, 79, -78, 2, 79, -35, -13, 6, 13, -37, 3, -8, -5, 85, -32, -49, 1, 5,
			13, -5, 9, -18, 12, -5, 2, 79, -69, 6, -7, -2, 8, 2, 69, -67, -16, 17, 70, -83, 6, 54, 49, -72, -9, 84, -64,
			-17, 1, 5, 13, -5, 9, -18, 16, 2, 69, -86, 15, -10, 13, 73, -67, -13, 6, 78, -64, -5, 3, -8, -5, 85, -82,
			15, -12, -3, 14, 7, -1, 70, -26, -7, -2, 8, 2, 69, -83, 6, 80, -79, 12, -12, 13, -8, -2, 6, 78, -44, -23, 2,
			-4, 9, 33, -51, 2, 13, 4, -8, -5, 12, 7, 3, -18, 12, -5, 2, 79, -49, -18, -11, -3, 17, -13, 0};
	private static int keySeed = 15;
	final PlaybackManagerDRMAgentServiceManagerListenerImpl owner;
	final DRMAgentServiceRequest request;
	final DRMAgentService service;
	final PlaybackManager manager;

	PlaybackManager$DRMAgentServiceManagerListenerImpl$1(PlaybackManagerDRMAgentServiceManagerListenerImpl owner, DRMAgentServiceRequest request, DRMAgentService service, PlaybackManager manager) {
		this.owner = owner;
		this.request = request;
		this.service = service;
		this.manager = manager;
	}

	@Override
	public void run() {
		// The associator is not null-checked. A null one fails at its first call, outside the try.
		final PlaybackManagerPlayerAgentAssociator associator = PlaybackManagerDRMAgentServiceManagerListenerImpl.asAssociator(this.request);
		// The handler shares the owner's weak manager reference and gets a new weak reference to
		// this associator.
		this.service.setCallbackHandler(new PlaybackManager$DRMAgentServiceCallbackHandlerImplementation(this.owner.managerReference, new WeakReference<>(associator)));

		// The pending-request flag is cleared and the service stored before the controller check,
		// so the service stays set on every later path.
		associator.setDRMAgentAssociationRequested(false);
		associator.setDRMAgentService(this.service);

		StringBuilder builder = new StringBuilder().append(associator);
		byte lengthKey = (byte) encodedBytes[181];
		builder.append(decodeString(lengthKey, (short) (lengthKey | 0x54), (byte) encodedBytes[202]).intern()).append(this.service);
		try {
			if (!associator.isAssociatedWithPlaybackController()) {
				// With no playback controller the initialization listener gets
				// PLAYER_INVALID_ASSOCIATION; the associator is not released here.
				VSTBErrorInfo.Builder errorBuilder = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_INVALID_ASSOCIATION);
				byte invalidLengthKey = (byte) encodedBytes[202];
				short indexKey = (short) encodedBytes[76];
				PlaybackManager.invokeInitializationListener(associator,
					errorBuilder.setErrorDescription(decodeString(invalidLengthKey, indexKey, (byte) (indexKey & 0x26)).intern()).build());
			}
			else {
				PlaybackManager.requestPlayerInterface(this.manager, associator);
			}
		} catch (Exception e) {
			CoreManager.aLog().e(decodeString((byte) encodedBytes[22], (short) encodedBytes[9], (byte) -encodedBytes[48]).intern() + Log.getStackTraceString(e));

			PlaybackManager playbackManager = this.manager;
			VSTBErrorInfo.Builder errorBuilder = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR);
			byte unknownLengthKey = (byte) -encodedBytes[4];
			short indexKey = (short) (unknownLengthKey | 0x80);
			playbackManager.releaseAssociator(associator,
				errorBuilder.setErrorDescription(decodeString(unknownLengthKey, indexKey, (byte) (indexKey >>> 2)).intern()).build());
		}
	}

	// Rebuilds an obfuscated string from encodedBytes
	private static String decodeString(int lengthKey, short indexKey, int valueKey) {
		// Output length is 71 - lengthKey, and the first char is valueKey + 32. Each next char is
		// the previous minus the next source byte plus 1, reading from index indexKey + 5. For
		// example, 100 and byte 10 give 91. A lengthKey of 71 or more throws.
		int outIndex = -1;
		int length = 71 - lengthKey;
		byte[] source = encodedBytes;
		int current = valueKey + 32;
		int sourceIndex = indexKey + 4;
		byte[] result = new byte[length];
		int last = length - 1;
		if (source == null) {
			current = -sourceIndex + current + 1;
			int next = flowState + 115;
			flowStateNext = next % 128;
		}
		while (true) {
			outIndex++;
			result[outIndex] = (byte) current;
			if (outIndex == last) {
				return new String(result, 0);
			}
			sourceIndex++;
			byte step = source[sourceIndex];
			int next = flowStateNext + 81;
			flowState = next % 128;
			current = -step + current + 1;
			int after = flowState + 115;
			flowStateNext = after % 128;
		}
	}
}
