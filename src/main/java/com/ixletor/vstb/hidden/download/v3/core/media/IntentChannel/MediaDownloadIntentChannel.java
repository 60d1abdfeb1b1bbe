/*
 * Matches outgoing IntentRequest objects with incoming request and response broadcasts over
 * LocalBroadcastManager, keyed by sequence number. initialize must run first: it creates the
 * pending map, starts numbering at 1 and registers one receiver per direction, using the filters
 * from the request and response builders. sendRequest stores a request under the next number and
 * lets it send itself. A request broadcast with that number goes to handleRequest with the
 * download manager, and the matching response removes the entry and goes to handleResponse.
 * shutdown unregisters both receivers and fails whatever is still pending; the methods touching
 * the map or receivers are synchronized on the channel.
 */
package com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.request.IntentRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediaDownloadIntentChannel
{

    public MediaDownloadIntentChannel(Context context1, MediaDownloadManager mediadownloadmanager)
    {
        super();
        context = context1;
        downloadManager = mediadownloadmanager;
    }

    public MediaDownloadManager getMediaDownloadManager()
    {
        return downloadManager;
    }

    public synchronized void initialize()
    {
        pendingRequests = new HashMap<>();
        // Numbering restarts at 1 on each initialize, so numbers are unique only within one
        // initialize-to-shutdown cycle.
        nextSequenceNo = 1;
        // The receivers get a WeakReference to this channel, so registering them with the
        // broadcast manager does not pin the channel in memory.
        requestReceiver = new MediaDownloadIntentChannel$MediaDownloadRequestReceiver(new WeakReference<>(this), (byte)0);
        IntentFilter intentfilter = MediaDownloadIntentRequestBuilder.getIntentFilter();
        LocalBroadcastManager.getInstance(context).registerReceiver(requestReceiver, intentfilter);
        responseReceiver = new MediaDownloadIntentChannel$MediaDownloadResponseReceiver(new WeakReference<>(this), (byte)0);
        intentfilter = MediaDownloadIntentResponseBuilder.getIntentFilter();
        LocalBroadcastManager.getInstance(context).registerReceiver(responseReceiver, intentfilter);
    }

    public synchronized void shutdown()
    {
        // Each receiver is unregistered only while still set and is then nulled, so a second
        // shutdown skips them.
        if(requestReceiver != null)
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(requestReceiver);
            requestReceiver = null;
        }
        if(responseReceiver != null)
        {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
        // clearRequests runs before the map is dropped so pending requests still receive their
        // error response.
        clearRequests();
        pendingRequests = null;
    }

    /**
     * Fails every pending request with a LIBRARY_INVALID_STATE error response and then empties the
     * map; a null or empty map makes it return at once.
     */
    public synchronized void clearRequests()
    {
        Map map;
label0:
        {
            map = pendingRequests;
            boolean flag = false;
            boolean flag1;
            if(map != null)
                flag1 = true;
            else
                flag1 = false;
            if(!flag1)
                break label0;
            Object obj = pendingRequests;
            boolean flag2 = false;
            if(obj != null)
                flag2 = true;
            if(flag2)
            {
                Object obj1 = pendingRequests;
                boolean flag3 = ((Map) (obj1)).isEmpty();
                if(flag3)
                {
                    flag = true;
                    if(flag)
                        break label0;
                }
            }
            int mix = flowParity + 35;
            flowCounter = mix % 128;
            Iterator iterator = pendingRequests.entrySet().iterator();
            do
            {
                boolean flag4 = iterator.hasNext();
                if(!flag4)
                    break;
                int step = flowParity + 115;
                flowCounter = step % 128;
                IntentRequest intentrequest = (IntentRequest)((java.util.Map.Entry)iterator.next()).getValue();
                byte offset = (byte)(ENCODED_STRINGS[0] - 1);
                short start = (short)ENCODED_STRINGS[6];
                VSTBErrorInfo vstberrorinfo = (new VSTBErrorInfo.Builder(VSTBErrorCode.LIBRARY_INVALID_STATE)).setErrorDescription(decode(offset, start, (byte)(start | 0x2e))).build();
                // The no-argument response builder writes sequence number 0, not the request's
                // number, and the Bundle goes straight to the request rather than being broadcast.
                Bundle bundle = (new MediaDownloadIntentResponseBuilder()).setErrorResponse(vstberrorinfo).build().getExtras();
                intentrequest.handleResponse(bundle);
                int after = flowCounter + 67;
                flowParity = after % 128;
            } while(true);
            // Clearing after the loop instead of removing inside it keeps the entry-set iterator
            // valid throughout.
            pendingRequests.clear();
        }
    }

    public synchronized void sendRequest(IntentRequest intentrequest)
    {
        // Before initialize or after shutdown the map is null, so the request is neither stored
        // nor sent and gets no response.
        if(pendingRequests == null)
        {
            ILogger ilogger = CoreManager.aLog();
            byte offset = (byte)ENCODED_STRINGS[6];
            String s = decode(offset, (short)(offset | 0x8a), (byte)ENCODED_STRINGS[47]);
            ilogger.e(s);
            return;
        }
        // The duplicate check uses the request's own getSequenceNo, while the key stored below is
        // the channel's counter value.
        int i = intentrequest.getSequenceNo();
        boolean flag = pendingRequests.containsKey(Integer.valueOf(i));
        if(!flag)
        {
            // Example: with nextSequenceNo 5 the request is stored under 5, the counter becomes 6,
            // and the request is told to send with 5; storing comes first so the entry exists
            // before any broadcast for that number is dispatched.
            int j = nextSequenceNo;
            int k = j + 1;
            nextSequenceNo = k;
            pendingRequests.put(j, intentrequest);
            intentrequest.sendRequest(j);
            return;
        }
        int mix = flowParity + 7;
        flowCounter = mix % 128;
        // A request whose number is already pending is not sent; it is answered directly with a
        // DOWNLOAD_UNKNOWN_ERROR response.
        VSTBErrorInfo vstberrorinfo = (new VSTBErrorInfo.Builder(VSTBErrorCode.DOWNLOAD_UNKNOWN_ERROR)).setErrorDescription(decode((byte)(ENCODED_STRINGS[197] + 1), (short)88, 21)).build();
        Bundle bundle = (new MediaDownloadIntentResponseBuilder()).setErrorResponse(vstberrorinfo).build().getExtras();
        intentrequest.handleResponse(bundle);
    }

    final synchronized void dispatchRequest(Bundle bundle)
    {
        if(pendingRequests == null)
        {
            int mix = flowParity + 123;
            flowCounter = mix % 128;
            ILogger ilogger = CoreManager.aLog();
            String s = decode((byte)(ENCODED_STRINGS[0] - 1), (short)-ENCODED_STRINGS[38], (byte)ENCODED_STRINGS[6]);
            ilogger.w(s);
        } else
        {
            // A Bundle without the sequence key reads as 0.
            int i = MediaDownloadIntentBuilder.getSequenceNumber(bundle);
            // The entry is looked up but not removed, because a request broadcast does not end the
            // exchange; numbers with no entry are ignored.
            IntentRequest intentrequest = pendingRequests.get(Integer.valueOf(i));
            boolean flag;
            if(intentrequest != null)
                flag = true;
            else
                flag = false;
            if(!flag)
                return;
            intentrequest.handleRequest(downloadManager, bundle);
        }
    }

    final synchronized void dispatchResponse(Bundle bundle)
    {
        if(pendingRequests == null)
        {
            ILogger ilogger = CoreManager.aLog();
            String s = decode((byte)(ENCODED_STRINGS[0] - 1), (short)(ENCODED_STRINGS[183] + 1), (byte)ENCODED_STRINGS[32]);
            ilogger.w(s);
        } else
        {
            int i = MediaDownloadIntentBuilder.getSequenceNumber(bundle);
            // remove lets each response complete at most one request; a second response with the
            // same number finds no entry and is dropped.
            IntentRequest intentrequest = pendingRequests.remove(Integer.valueOf(i));
            boolean flag;
            if(intentrequest != null)
                flag = true;
            else
                flag = false;
            if(!flag)
                return;
            intentrequest.handleResponse(bundle);
        }
    }

    // Builds an interned string from the encoded table: each character is the running sum of table entries plus one.
    private static String decode(byte offset, short start, int length)
    {
        byte[] source = ENCODED_STRINGS;
        // The arguments set the length (length + 23), the first character (105 - offset) and the
        // first table index read (142 - start); for example, from value 72 with next entry -3 the
        // following character is 70.
        int size = length + 23;
        int value = 105 - offset;
        int position = 142 - start;
        byte[] chars = new byte[size];
        int index;
        if(source == null)
        {
            index = 0;
            value = position + size + 1;
            position++;
        } else
        {
            index = 0;
        }
        while(true)
        {
            chars[index] = (byte)value;
            // Pre-increment stops after exactly size characters; new String(bytes, 0) gives each
            // char a high byte of 0.
            if(++index == size)
                return new String(chars, 0).intern();
            value = source[position] + value + 1;
            position++;
        }
    }

    private static final byte[] ENCODED_STRINGS = {39, 68, -83, -105, -3, 6, 0, 2, -14, -70, 83, -13, -4, -70, 81, -14, 11, 3, -17,
            13, 0, -85, 86, -16, -4, 8, -79, 76, -30, 33, -4, -13, 1, 13, -1, -11, 4, -8, -22, 18, 11, 3, -17, 13, 0,
            -2, -84, 28, -1, -30, 77, 6, -10, -1, 48, -6, -5, -4, -7, -3, 18, -16, -70, 81, -14, 11, 3, -17, 13, 0, -85,
            67, 0, 14, -16, -3, 16, -16, -2, -69, 83, -13, -8, 18, -85, 72, 9, -84, 78, -2, -79, 70, 7, -7, 4, -8, -58,
            29, 12, -79, 77, 0, 4, -85, 79, 1, -4, -13, 1, 13, -1, -84, 81, -14, 13, -4, -2, -2, 4, -15, 29, 12, -79,
            77, 0, 4, -85, 79, 1, -4, -13, 1, 13, -1, -84, 81, -14, 11, 3, -17, 13, 0, 29, 12, -1, 0, 4, -85, 69, 14,
            -10, -7, 2, 2, -77, 83, -13, -4, -70, 81, -14, 11, 3, -17, 13, 0, -85, 67, 16, -17, -70, 83, -6, -80, 66, 8,
            -8, -5, 16, -10, 4, -8, -72, 44, 23, -2, 4, -9, -30, 42, 7, -10, -3, 2, -15, 2, -28, 36, 5, -16, 8, 5, -50,
            36, -8, 12, -1, -10, 6, -63};
    private static int decodeSeed = 67;
    // Counters only touched along the control flow; their values are not otherwise used.
    private static int flowCounter = 0;
    private static int flowParity = 1;
    private final Context context;
    private final MediaDownloadManager downloadManager;
    /**
     * Null before initialize and after shutdown; each method that uses it checks for null first,
     * and that check is how calls outside that window are caught.
     */
    private Map<Integer, IntentRequest> pendingRequests;
    /**
     * Next number sendRequest hands out; it rises by one only when a request is stored.
     */
    private int nextSequenceNo;
    /**
     * The same instances are kept so shutdown can unregister exactly what initialize registered.
     */
    private BroadcastReceiver requestReceiver;
    private BroadcastReceiver responseReceiver;

    static class ConstructorAccessTag
    {
    }
}
