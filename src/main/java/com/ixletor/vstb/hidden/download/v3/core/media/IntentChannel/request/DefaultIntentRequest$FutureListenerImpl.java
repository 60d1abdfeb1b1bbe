/*
 * Carries an asynchronous result from the download manager back into the intent channel. The
 * listener holds its DefaultIntentRequest only weakly. On success or error it turns the result
 * into a Bundle or ErrorInfo and passes it to the request's sendResponse. If the request has
 * already been collected, it logs a warning instead of replying. The warning text is rebuilt at
 * run time from a delta table by decodeString.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import android.os.Bundle;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;

import java.lang.ref.WeakReference;

/** An implementation of {@link FutureListener} that converts our type safe response
 * to a {@link Bundle}
 */
class DefaultIntentRequest$FutureListenerImpl<OUT_TYPE> implements FutureListener<OUT_TYPE>{
    /**
     * Delta table read by decodeString. Each call reads a run of consecutive entries whose start
     * is set by its offset argument, so entries must keep their positions.
     */
    private static final byte[] encodedMessages = {68, 37, 52, -109, 19, -2, 2, 4, 13, -17, -1, -68, 78, 7, -9, 0,
            -76, 82, -13, 14, -3, -1, -1, 5, -14, 19, 1, -1, 13, -13, 9, -11, 2, -69, 73, 10, -83, 78, 7, -9, 0};

    /**
     * Weak, so a pending listener does not keep the request alive. Once the request is collected,
     * callbacks see null here.
     */
    private final WeakReference<DefaultIntentRequest> requestRef;

    /**
     * Entry point used by DefaultIntentRequest. The byte argument is ignored and only selects this
     * overload.
     */
    DefaultIntentRequest$FutureListenerImpl(DefaultIntentRequest request, byte unused){
        this(request);
    }

    @SuppressWarnings("unchecked")
    private DefaultIntentRequest$FutureListenerImpl(DefaultIntentRequest request){
        requestRef = new WeakReference<DefaultIntentRequest>(request);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object o, OUT_TYPE outType) throws Exception {
        // Read the reference once and test the local copy, since the referent can be cleared
        // between two get calls.
        DefaultIntentRequest request = requestRef.get();
        if(request != null){
            // A null result still gets a reply, an empty Bundle, so the side waiting on this
            // request is always answered while the request is alive.
            if(outType != null){
                // serializeResponse comes from the subclass. The base version returns null, and
                // that null is what sendResponse then receives.
                request.sendResponse(request.serializeResponse(outType));
            }else{
                decodeString(encodedMessages[15], encodedMessages[10], encodedMessages[15]).intern();
                request.sendResponse(new Bundle());
            }
        }else{
            CoreManager.aLog().w(decodeString(encodedMessages[26], (byte) (encodedMessages[4] + 1), encodedMessages[15]).intern());
        }
    }

    @Override
    public void onError(Object o, ErrorInfo errorInfo) {
        DefaultIntentRequest request = requestRef.get();
        if(request != null){
            // The error is forwarded unchanged. Only the success path goes through serialization.
            request.sendResponse(errorInfo);
        }else{
            CoreManager.aLog().w(decodeString(encodedMessages[26], (byte) (encodedMessages[4] + 1), encodedMessages[15]).intern());
        }
    }

    /** Rebuilds a string by summing consecutive deltas taken from the encoded messages */
    private static String decodeString(byte lengthBase, short offset, short valueBase) {
        // The first character is valueBase*2+82 and the length is 22-lengthBase*5. Each later
        // character adds the next table entry, starting at index offset+5. For example, with
        // length 3 and offset 0 the characters are v, v+t[5] and v+t[5]+t[6]. A length below 1
        // fails with an exception.
        int value = valueBase * 2 + 82;
        int length = 22 - lengthBase * 5;
        int position = -1;
        byte[] table = encodedMessages;
        int index = offset + 4;
        byte[] decoded = new byte[length];
        int last = length - 1;
        if (table == null) {
            value += index;
        }
        while (true) {
            position++;
            decoded[position] = (byte) value;
            if (position == last) {
                // The constructor with a zero high byte turns each stored byte into one char from
                // 0 to 255, so each character is the low 8 bits of the running sum.
                return new String(decoded, 0);
            }
            index++;
            value += table[index];
        }
    }
}
