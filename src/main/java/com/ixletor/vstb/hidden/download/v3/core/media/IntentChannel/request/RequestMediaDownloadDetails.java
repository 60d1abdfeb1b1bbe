/*
 * Forwards a request for media download details across an intent channel and carries the answer
 * back as JSON text inside a Bundle. callMethod hands the MediaDownloadItem to
 * MediaDownloadManager.requestMediaDownloadDetails together with the listener held by the
 * DefaultIntentRequest base. serializeResponse turns the result into JSON and lets the base class
 * pack it. deserializeResponse rebuilds the result from what the base class extracts. In both
 * directions a JSONException becomes a RuntimeException whose message is a decoded prefix followed
 * by the exception text.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request;

import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.core.impl.DefaultMediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type arguments fix the request as a MediaDownloadItem and the value delivered to the
 * listener as MediaDownloadRequestInformation.
 */
public class RequestMediaDownloadDetails extends DefaultIntentRequest<MediaDownloadItem, MediaDownloadRequestInformation> {
    private static int sFlowCounter = 0;
    private static int sFlowState = 1;
    /**
     * Every decoded message is read from this table, and entries 6 and 44 also serve as decode
     * arguments, so editing any entry changes the messages.
     */
    private static final byte[] STRING_DATA = new byte[]{91, -74, 63, 105, 23, -15, -1, 8, -9, -71, 82, -7, -81, 66, -1, 12, -16, 11, -11, -10, 9, -5, 15, -23, -71, 80, -15, 12, -5, -3, -3, 3, -16, -71, 66, 15, -18, -71, 82, -7, -81, 67, 17, -23, 0, 9, 2, -13, 4, -3, -54, -28, 23, -15, -1, 8, -9, -71, 82, -7, -81, 81, -16, 11, -11, -10, 9, -5, 15, -23, -71, 80, -15, 12, -5, -3, -3, 3, -16, -71, 66, 15, -18, -71, 82, -7, -81, 67, 17, -23, 0, 9, 2, -13, 4, -3, -54, -28};
    private static int sSeed = 163;

    public RequestMediaDownloadDetails(MediaDownloadItem request, FutureListener<MediaDownloadRequestInformation> callListener) {
        super(request, callListener);
    }

    @Override
    protected void callMethod(MediaDownloadManager downloadManager, MediaDownloadItem item) {
        // The base-class listener is passed straight through, so the manager reports its result to
        // whoever created this request.
        downloadManager.requestMediaDownloadDetails(item, this.mCallListener);
    }

    @Override
    protected Bundle serializeResponse(MediaDownloadRequestInformation mediaDownloadRequestInformation) {
        try {
            // Copying into the default implementation makes toJSONObject available whatever
            // concrete information type the manager supplied.
            JSONObject jsonObject = new DefaultMediaDownloadRequestInformation(mediaDownloadRequestInformation).toJSONObject();
            return super.getBundleWithResponse(!(jsonObject instanceof JSONObject) ? jsonObject.toString() : JSONObjectInstrumentation.toString(jsonObject));
        } catch (JSONException e) {
            // The exception is rethrown unchecked because this override declares no checked
            // exception.
            throw new RuntimeException(decode((byte) STRING_DATA[44], (byte) -STRING_DATA[6], (byte) STRING_DATA[44]).intern() + e);
        }
    }

    @Override
    protected MediaDownloadRequestInformation deserializeResponse(Bundle bundle) {
        try {
            // The extracted payload is parsed by the DefaultMediaDownloadRequestInformation
            // constructor, which is where a JSONException can arise.
            return new DefaultMediaDownloadRequestInformation(super.extractResponseFromBundle(bundle));
        } catch (JSONException e) {
            byte b;
            throw new RuntimeException(decode(b = (byte) STRING_DATA[44], (byte) b, (byte) -STRING_DATA[6]).intern() + e);
        }
    }

    // Decodes a string from the byte table.
    private static String decode(int offset, short start, byte length) {
        // Start reading the table at start*48+4 and produce length*2+47 bytes. For example, start
        // 0 and length 0 read from entry 4 and yield 47 bytes.
        int index = start * 48 + 4;
        int size = length * 2 + 47;
        byte[] data = STRING_DATA;
        // This is the first output byte. Each later byte is derived from the one before it.
        int value = 85 - offset * 4;
        int position = -1;
        byte[] out = new byte[size];
        int last = size - 1;
        int cursor;
        if (data == null) {
            int round = sFlowState + 65;
            sFlowCounter = round % 128;
            switch (round % 2 != 0 ? 0 : 1) {
                case 1:
                    cursor = index;
                    cursor++;
                    value = index + last + 2;
                    break;
                default:
                    cursor = index + 1;
                    value = index + last + 2;
                    break;
            }
        } else {
            cursor = index;
        }
        // The value is stored before the end test, so exactly size-1 table entries are read, from
        // index through index+size-2. A span past the table end throws
        // ArrayIndexOutOfBoundsException.
        while (true) {
            position++;
            out[position] = (byte) value;
            if (position == last) {
                // With a high byte of 0, each stored byte becomes one char in the range 0 to 255.
                return new String(out, 0);
            }
            byte step = data[cursor];
            int round = sFlowCounter + 73;
            sFlowState = round % 128;
            if (round % 2 == 0) {}
            cursor++;
            // Each table entry is a delta added to the previous value plus 2. Narrowing to byte on
            // the next store makes the sums wrap modulo 256.
            value = step + value + 2;
        }
    }
}
