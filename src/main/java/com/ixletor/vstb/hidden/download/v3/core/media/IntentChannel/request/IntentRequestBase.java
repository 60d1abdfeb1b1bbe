/*
 * Base for requests that travel as in-process local broadcasts keyed by a sequence number.
 * sendRequest stores the number and broadcasts a request intent. Subclasses supply handleRequest,
 * which gets a MediaDownloadManager and the request Bundle, and handleResponse. Subclasses answer
 * through sendResponse, which broadcasts either a success body or an ErrorInfo tagged with the
 * stored number (0 if sendRequest never ran on this instance).
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.MediaDownloadIntentRequestBuilder;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.MediaDownloadIntentResponseBuilder;

public abstract class IntentRequestBase implements IntentRequest
{

	// Members
	protected int mSequenceNo;



	// --------------------------------------------------------------------------------
	// Public Method(s) - IntentRequest
	// --------------------------------------------------------------------------------

	@Override
	public int getSequenceNo()
	{
		return mSequenceNo;
	}

	@Override
	public abstract void handleRequest(MediaDownloadManager aMediaDownloadManager, Bundle aRequest);

	@Override
	public abstract void handleResponse(Bundle aResponse);

	private static final byte[] encodedBytes = {15, 122, -36, -13, -47, -2, -9, 12, -22, 1, 81, -76, -13, 80, -81, -10, 6, -3, 47, 45};

	// Counters that are updated while decoding and broadcasting; they do not change the results
	private static int stateIndex = 1;

	private static int sequenceCounter = 0;

	private static int seedValue = 5;

	@Override
	public void sendRequest(int aSequenceNo)
	{
		// Stored before broadcasting so getSequenceNo and later sendResponse calls on this
		// instance use the same number.
		mSequenceNo = aSequenceNo;
		sendLocalBroadcast(new MediaDownloadIntentRequestBuilder(mSequenceNo).build());
	}

	protected void sendResponse(Bundle body)
	{
		sendLocalBroadcast(new MediaDownloadIntentResponseBuilder(mSequenceNo).setSuccessResponse(body).build());
	}

	protected void sendResponse(ErrorInfo errorInfo)
	{
		sendLocalBroadcast(new MediaDownloadIntentResponseBuilder(mSequenceNo).setErrorResponse(errorInfo).build());
	}

	/**
	 * If the core yields no context, the intent is dropped and the caller is never told.
	 */
	private static void sendLocalBroadcast(Intent intent)
	{
		Context context;
		try {
			context = CoreManager.aCore().getContext();
			int step = sequenceCounter + 83;
			stateIndex = step % 128;
		} catch ( IllegalStateException e) {
			// The log prefix comes from decodeString, with the negated entry 9 as index base and
			// that value plus one as both value base and length.
			byte first = (byte) -encodedBytes[9];
			byte second = (byte) (first + 1);
			CoreManager.aLog().e(decodeString(first, second, second).intern() + Log.getStackTraceString(e));
			context = null;
		}
		if ( context == null ) {
			return;
		} else {
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	// Decodes an obfuscated string from encodedBytes
	private static String decodeString(byte indexBase, byte valueBase, int lengthBase) {
		int index = indexBase + 4;
		byte[] data = encodedBytes;
		// The length argument sets the output size; any value above 4 makes it negative and throws
		// NegativeArraySizeException.
		byte[] result = new byte[17 - 4 * lengthBase];
		int last = result.length - 1;
		int value;
		if ( data != null ) {
			value = 67 - 3 * valueBase;
		} else {
			int step = sequenceCounter + 17;
			stateIndex = step % 128;
			value = index - last - 3;
			if ( step % 2 != 0 ) {
				sequenceCounter = (stateIndex + 105) % 128;
			}
		}

		int position = 0;
		while ( true ) {
			result[position] = (byte) value;
			if ( position == last ) {
				break;
			}
			position++;
			index++;
			byte delta = data[index];
			sequenceCounter = (stateIndex + 5) % 128;
			// Each next byte is the previous value minus the next table entry minus 3, cut to a
			// byte when stored.
			value = value - delta - 3;
			sequenceCounter = (stateIndex + 105) % 128;
		}

		// This constructor maps each byte straight to a char from U+0000 to U+00FF, with no
		// charset.
		return new String(result, 0);
	}
}
