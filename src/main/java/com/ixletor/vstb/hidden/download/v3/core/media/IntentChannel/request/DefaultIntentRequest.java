/*
 * Base for intent-channel requests that carry one input and one typed output across a Bundle
 * boundary. On the serving side, handleRequest passes the stored input to the subclass's
 * callMethod, which hands mCallListener to the download manager. That listener serializes the
 * result through serializeResponse and sends it back. On the calling side, handleResponse reads
 * success or error from the returned Bundle, rebuilds the output with deserializeResponse and
 * notifies the caller's listener. Helpers store one JSON string under a class-specific key and
 * convert media cache items, singly or as lists, to and from it.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import android.os.Bundle;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.MediaDownloadIntentBuilder;
import com.ixletor.vstb.hidden.download.v3.core.media.MediaCacheItemInternal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements a request to {@link com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager} having exactly one
 * input and output parameter(type of which is defined by sub-class) and a response
 */
public abstract class DefaultIntentRequest<IN_TYPE, OUT_TYPE> extends IntentRequestBase{
    /**
     * Set to 9 by initEncodedTable. It is shifted left by 2 to give one argument when responseKey
     * is built.
     */
    private static int decodeSeed;

    private static byte[] encodedTable;

    private static final String   responseKey;

    static {
        // Must run first, because decodeString reads encodedTable and responseKey is built from it
        // in the very next step.
        initEncodedTable();
        // The key is the class name plus a decoded suffix, so writer and reader agree on it as
        // long as both use this class.
        responseKey = DefaultIntentRequest.class.getName() + decodeString((byte) (encodedTable[62] - 1), (byte) (decodeSeed << 2), (short) 85);
    }

    /**
     * Created per instance with this request as its target. Because it holds the request weakly,
     * the request must stay reachable elsewhere until the manager replies.
     */
    protected final DefaultIntentRequest$FutureListenerImpl<OUT_TYPE> mCallListener = new DefaultIntentRequest$FutureListenerImpl<>(this, (byte) 0);

    /**
     * Null when the single-argument constructor is used. It is passed to callMethod and echoed
     * back as the first argument to the listener.
     */
    private IN_TYPE               requestData;
    private FutureListener<OUT_TYPE> listener;

    public DefaultIntentRequest(FutureListener<OUT_TYPE> listener){
        this(null, listener);
    }

    public DefaultIntentRequest(IN_TYPE requestData, FutureListener<OUT_TYPE> listener){
        this.requestData  = requestData;
        this.listener     = listener;
    }

    @Override
    public void handleRequest(MediaDownloadManager downloadManager, Bundle data) {
        callMethod(downloadManager, requestData);
    }

    @Override
    public void handleResponse(Bundle data) {
        // On failure, the error is read from the Bundle and reported together with the original
        // input. Nothing happens when no listener was given.
        if(MediaDownloadIntentBuilder.hasSucceeded(data) == false){
            if(listener != null){
                ErrorInfo error = MediaDownloadIntentBuilder.getErrorResponse(data);
                listener.onError(requestData, error);
            }
        }else if(listener != null){
            Bundle bundle = MediaDownloadIntentBuilder.getSuccessResponse(data);
            OUT_TYPE out = null;
            // A missing success payload leaves out as null and skips deserializeResponse.
            if(bundle != null){
                out = deserializeResponse(bundle);
            }
            //wrap listener notification with try-catch, so that any Exceptions thrown
            //are caught here and logged
            try{
                // Exceptions from the caller's listener are logged here, not rethrown, so they do
                // not propagate into the channel's response handling.
                listener.onSuccess(requestData, out);
            }catch(Exception ex){
                //just log the Exceptions which have been thrown now
                CoreManager.aLog().e(decodeString(encodedTable[154], encodedTable[153], (short) 132) + Log.getStackTraceString(ex));
            }
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    protected Bundle serializeResponse(OUT_TYPE outType){
        // Default for requests without an output. FutureListenerImpl sends whatever this returns,
        // so subclasses must override it for results to reach the caller.
        return null;
    }

    @SuppressWarnings("UnusedDeclaration")
    protected OUT_TYPE deserializeResponse(Bundle bundle){
        // Default pairs with serializeResponse. Without an override, the listener always receives
        // null on success.
        return null;
    }

    /**
     * Must start the manager call and pass mCallListener, so the result returns through
     * sendResponse.
     */
    protected abstract void callMethod(MediaDownloadManager downloadManager, IN_TYPE requestData);

    protected Bundle getBundleWithResponse(String response){
        Bundle bundle = new Bundle();
        // Each response Bundle carries exactly one string under the shared key.
        bundle.putString(responseKey, response);
        return bundle;
    }

    protected JSONObject extractResponseFromBundle(Bundle bundle){
        try {
            // Parses the stored string. A JSONException becomes an unchecked RuntimeException with
            // the stack trace appended to its message.
            return JSONObjectInstrumentation.init(extractResponseFromBundleAsString(bundle));
        } catch (JSONException e) {
            throw new RuntimeException(decodeString(encodedTable[16], encodedTable[56], (short) encodedTable[154]) + Log.getStackTraceString(e));
        }
    }

    protected String extractResponseFromBundleAsString(Bundle bundle){
        return bundle.getString(responseKey);
    }

    protected Bundle serializeMediaCacheItemInternal(MediaCacheItemInternal itemInternal){
        try {
            JSONObject object = itemInternal.toJSONObject();
            return getBundleWithResponse(!(object instanceof JSONObject) ? object.toString()
                    : JSONObjectInstrumentation.toString(object));
        } catch (JSONException e) {
            throw new RuntimeException(decodeString(encodedTable[16], encodedTable[5], (short) 97) + Log.getStackTraceString(e));
        }
    }

    protected MediaCacheItemInternal deserializeMediaCacheItemInternal(Bundle bundle){
        return new MediaCacheItemInternal(extractResponseFromBundle(bundle));
    }

    protected Bundle serializeMediaCacheItemInternalList(List<MediaCacheItem> mediaCacheItemList){
        JSONArray array = new JSONArray();
        try {
            for (MediaCacheItem item : mediaCacheItemList){
                // Each element must be a MediaCacheItemInternal, or the cast throws
                // ClassCastException. JSON failures abort the whole list.
                array.put((MediaCacheItemInternal.class.cast(item)).toJSONObject());
            }
        } catch (JSONException e) {
            throw new RuntimeException(decodeString(encodedTable[16], (byte) -encodedTable[22], (short) 165) + Log.getStackTraceString(e));
        }
        return getBundleWithResponse(!(array instanceof JSONArray) ? array.toString()
                : JSONArrayInstrumentation.toString(array));
    }

    protected List<MediaCacheItem> deserializeMediaCacheItemInternalList(Bundle bundle){
        // Items are rebuilt in array order. On a parse failure the partial list is dropped and a
        // RuntimeException is thrown.
        List<MediaCacheItem> itemList = new ArrayList<MediaCacheItem>();
        try {
            JSONArray jsonArray = JSONArrayInstrumentation.init(extractResponseFromBundleAsString(bundle));
            for(int i = 0 ; i < jsonArray.length() ; i++){
                JSONObject jsObj = jsonArray.getJSONObject(i);
                itemList.add(new MediaCacheItemInternal(jsObj));
            }
        } catch (JSONException e) {
            byte valueBase = encodedTable[16];
            byte lengthBase = encodedTable[154];
            // The offset argument is derived from the same table entry as the length argument.
            throw new RuntimeException(decodeString(valueBase, lengthBase, (short) (lengthBase | 0x25)) + Log.getStackTraceString(e));
        }
        return itemList;
    }

    /**
     * Fills the delta table and seed. Called only from the static initializer, before any decode.
     */
    private static void initEncodedTable() {
        encodedTable = new byte[]{65, 80, -70, -61, 30, 13, -78, 78, 1, 5, -84, 69, 19, -4, -2, -17, 2, 17, -84, 82,
                -13, 14, -3, -1, -1, 5, -14, -69, 70, 12, -3, -2, -77, 34, 51, -7, -10, 8, -7, -43, -48, 30, 13, -78,
                78, 1, 5, -84, 68, 1, -56, 70, -14, 13, -9, -8, 11, -3, 17, -21, -69, 45, 24, -1, 5, -8, -65, 35, 30, 2,
                5, -3, -69, 41, 43, -15, 8, -77, 70, 12, -3, -2, -77, 44, 29, 10, 1, -58, -48, 29, -6, 20, 6, -13, -13,
                14, -3, -1, -1, 5, -14, 30, 13, -78, 78, 1, 5, -84, 83, -14, 13, -9, -8, 11, -3, 17, -21, -69, 45, 24,
                -1, 5, -8, -65, 35, 30, 2, 5, -3, -69, 41, 43, -15, 8, -51, -48, 51, -21, 2, 11, 4, -11, 6, -1, -78, 65,
                5, 14, -15, 13, -82, 71, -2, 15, 0, -11, 5, -7, -71, 82, -13, 14, -3, -1, -1, 5, -14, -43, -48, 30, 13,
                -78, 78, 1, 5, -84, 83, -14, 13, -9, -8, 11, -3, 17, -21, -69, 45, 24, -1, 5, -8, -65, 35, 30, 2, 5, -3,
                -69, 41, 43, -15, 8, -77, 70, 12, -3, -2, -77, 44, 29, 10, 1, -58, -48};
        decodeSeed = 9;
    }

    /** Rebuilds a string by summing consecutive deltas taken from the encoded table */
    private static String decodeString(byte valueBase, short lengthBase, short offset) {
        // The first character is 69-valueBase and the length is 49-lengthBase. Each later
        // character adds the next entry, starting at index offset+4. For example, with length 3
        // and offset 0 the characters are v, v+t[4] and v+t[4]+t[5]. The result is interned.
        int step = offset + 4;
        byte[] table = encodedTable;
        int length = 49 - lengthBase;
        int value = 69 - valueBase;
        byte[] decoded = new byte[length];
        int last = length - 1;
        int position = 0;
        int index = step;
        if (table == null) {
            value = last;
            index++;
            value += step;
        }
        while (true) {
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0).intern();
            }
            position++;
            step = table[index];
            index++;
            value += step;
        }
    }

    static class ConstructorAccessTag {
    }
}
