/*
 * Owns a single PlaybackNoisyReceiver for one controller and registers or unregisters it against a
 * Context, tracking whether it is currently registered. newInstance checks the context before the
 * controller, and either failure throws IllegalArgumentException with a message from decode.
 * register and unregister are synchronized on the instance and flip the registered flag only after
 * the Context call returns. Repeated calls therefore return false instead of registering the
 * receiver twice or unregistering one that is not registered.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;

public final class PlaybackNoisyReceiverManager
{
    private static final byte[] encodedData = { 11, 115, -66, -24, -36, 1, -9, 11, 3, -3, -1, 66, -50, -30, 9, -26, 21, -1, -4,
            -10, 73, -37, -46, -1, -8, 0, 1, 1, -2, 5, -15, 80, -72, -11, -5, 80, -86, 10, 1, 67, -48, -35, 4, -12, -8,
            87, -52, -21, 0, -4, -6, -15, 15, -15, 80, -47, -22, -15, 11, -8, 0, -15, 80, -79, -10, 0, -3, 82, -80, -3,
            -7, 82, -68, -5, 67, -80, -9, 7, -2, -36, 1, -9, 11, 3, -3, -1, 66, -37, -46, -1, -8, 13, -21, 2, 82, -72,
            -11, -5, 80, -86, 10, 1, 67, -48, -35, 4, -12, -8, 87, -52, -21, 0, -4, -6, -15, 15, -15, 80, -47, -22, -15,
            11, -8, 0, -15, 80, -79, -10, 0, -3, 82, -80, -3, -7, 82, -68, -5, 67, -80, -9, 7, -2, -21, 0, -4, -6, -15,
            15, -15, 80, -75, -12, 81, -80, -3, -7, 82, -84, 11, -4, -4, -12, -3, 13, -15, 11, -1, -26, 0, -9, 78, -84,
            11, -4, -4, -12, -3, 13, -15, 7, -7, 5, 69, -68, -5, 0, 0, -22, 0, 12, 67, -84, 11, 0, -4, -6, -15, 15, -15,
            80, -75, -12, 81, -67, -13, -8, 11, 2, -5, -23, 87, -84, 11, -4, -4, -12, -3, 13, -15, 11, -1 };

    // branchCounter and branchSeed only drive the obfuscated branch bookkeeping
    private static int seed = 121, branchCounter = 0, branchSeed = 1;

    private final Context context;
    /**
     * Created once in the constructor and reused by every register call, so unregister removes the
     * same object that register added.
     */
    private final BroadcastReceiver noisyReceiver;
    /**
     * Starts false and is read and written only inside the synchronized register and unregister.
     */
    private boolean registered;

    private PlaybackNoisyReceiverManager(final Context context,
            final PlaybackController playbackController)
    {
        this.context = context;
        registered = false;
        // The controller was already checked non-null by newInstance, so
        // PlaybackNoisyReceiver.newInstance does not throw here.
        noisyReceiver = PlaybackNoisyReceiver.newInstance(playbackController);
    }

    public static PlaybackNoisyReceiverManager newInstance(
            final Context context, final PlaybackController playbackController)
    {
        if(context == null)
        {
            branchCounter = (branchSeed + 107) % 128;
            throw new IllegalArgumentException(
                    decode((byte) encodedData[189], (byte) encodedData[8], (short) (seed & 0x1de)).intern());
        }
        if(playbackController == null)
        {
            branchSeed = (branchCounter + 7) % 128;
            throw new IllegalArgumentException(
                    decode((byte) encodedData[25], (byte) encodedData[8], (short) (encodedData[8] | 160)).intern());
        }
        return new PlaybackNoisyReceiverManager(context, playbackController);
    }

    public final synchronized boolean register()
    {
        if(!registered)
        {
            // If registerReceiver throws, registered stays false, so a later register call tries
            // again.
            context.registerReceiver(noisyReceiver,
                    PlaybackNoisyReceiver.getIntentFilter());
            registered = true;
            return true;
        }
        else
        {
            branchCounter = (branchSeed + 15) % 128;
            // A second register without an unregister in between only logs a warning and returns
            // false.
            CoreManager.aLog().w(
                    decode((byte) encodedData[16], (byte) encodedData[25], (short)encodedData[25]).intern());
            return false;
        }
    }

    public final synchronized boolean unregister()
    {
        if(registered)
        {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered; the flag check keeps that call from happening in the unregistered
            // case.
            context.unregisterReceiver(noisyReceiver);
            registered = false;
            return true;
        }
        else
        {
            branchCounter = (branchSeed + 75) % 128;
            decode((byte) -encodedData[12], (byte) encodedData[5], (short) (encodedData[5] | 24)).intern();
            return false;
        }
    }

    // Decodes a string from the encoded table
    private static String decode(short length, int start, int offset)
    {
        // Builds 76 - length bytes. The first is 83 - start, and each later one is the previous
        // value minus the next table entry minus 2, read from table[167 - offset] onward; for
        // example, start 3 and an entry of 5 give 80 then 73.
        int value = 83 - start;
        // length must be at most 75 for out to hold one byte. The reads run from 167 - offset to
        // 167 - offset + size - 2, and every one of those indices must lie within encodedData.
        int size = 76 - length;
        byte[] table = encodedData;
        int pos = -1;
        int index = 167 - offset;
        byte[] out = new byte[size];
        int last = size - 1;
        if (table == null)
        {
            branchSeed = (branchCounter + 121) % 128;
            value = last - index - 2;
            index++;
        }
        while (true)
        {
            pos++;
            out[pos] = (byte) value;
            if (pos == last)
            {
                // With hibyte 0, each byte becomes the char with its unsigned value. This decoder
                // does not intern; the register and newInstance callers intern the result
                // themselves.
                return new String(out, 0);
            }
            byte delta = table[index];
            index++;
            value = value - delta - 2;
        }
    }
}
