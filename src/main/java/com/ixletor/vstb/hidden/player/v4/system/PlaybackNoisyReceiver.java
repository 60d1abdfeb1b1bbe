/*
 * Pauses a PlaybackController when a broadcast with one particular action arrives, and supplies
 * the matching IntentFilter for registering the receiver. The action string is built at run time
 * by decode from the encodedData table. getIntentFilter and onReceive pass identical arguments to
 * decode, so the filter and the comparison agree. newInstance is the only way to construct the
 * receiver and refuses a null controller, so onReceive calls the controller without a null check.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;

public final class PlaybackNoisyReceiver extends BroadcastReceiver {
    private static final byte encodedData[] = { 17, -81, 53, -89, -29, 1, -1, 5, 69, -67, -4, -19, 9, -8, -1, 76, -84, 11, 0,
            -4, -6, -15, 15, -1, 40, -36, 1, -9, 11, 3, -3, -1, 66, -50, -30, 9, -26, 21, -1, -4, -10, 73, -37, -46, -1,
            -8, 0, 1, 1, -2, 5, -15, 80, -72, -11, -5, 80, -86, 10, 1, 67, -48, -35, 4, -12, -8, 87, -52, -21, 0, -4, -6,
            -15, 15, -15, 80, -47, -22, -15, 11, -8, 0, -15, 80, -79, -10, 0, -3, 82, -80, -3, -7, 82, -68, -5, 67, -80,
            -9, 7, -2, -45, 77, -80, -3, -7, 82, -82, -4, 1, 10, -4, -16, -2, 81, -48, -35, 4, -12, -8, 87, -35, -54, 15,
            -7, -8, 77, -72, -11, -5, 80, -86, 10, 1, 67, -46, -31, -15, 15, 67, -85, -3, 0, 11, 2, -14, -15, 8, -16, 1,
            4, 3, 52, -65, 6, -1, -7, 6, 49, -21, -22, 15, -7, -8, -18, 27, -5, 0, -14, 0, 2, -7, 5, -26, 15, -3, 4, -12,
            -8, -21, 0, -4, -6, -15, 15, 67, -67, -4, -19, 9, -8, -1, 50, 12, -39, -53, 6, 9, 0, -19, 13, -1, 66, -75,
            -12, 55 };
    // branchCounter and branchSeed only drive the obfuscated branch bookkeeping
    private static int seed = 142, branchCounter = 0, branchSeed = 1;
    /**
     * Set once in the constructor and never null, because newInstance rejects a null controller
     * before constructing.
     */
    private final PlaybackController playbackController;

    private PlaybackNoisyReceiver(final PlaybackController playbackController)
    {
        this.playbackController = playbackController;
    }

    public static BroadcastReceiver newInstance(final PlaybackController playbackController)
    {
        if(playbackController != null)
        {
            return new PlaybackNoisyReceiver(playbackController);
        }
        else
        {
            branchSeed = (branchCounter + 9) % 128;
            throw new IllegalArgumentException(decode(62, (short) 167, (byte) 34));
        }
    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        if(intent != null)
        {
            final String action = intent.getAction();
            decode((byte)encodedData[5], (short)(-encodedData[144]),(byte)(-encodedData[25]));
            // Compares against the same decode result that getIntentFilter registers.
            // TextUtils.equals returns false for a null action instead of throwing, so such
            // intents take the logging branch.
            if(TextUtils.equals(action, decode((byte)(encodedData[37] - 1), (short)(-encodedData[76]),(byte)(-encodedData[76] + 4))))
            {
                // A duration equal to Long.MAX_VALUE skips the pause entirely; any other value,
                // zero included, pauses.
                if(playbackController.getDuration() == Long.MAX_VALUE)
                {
                    decode(32, (short) 92, (byte) -encodedData[77]);
                }
                else
                {
                    playbackController.pause();
                }
            }
            else
            {
                // Any other action is only logged, with the received action (a null one
                // concatenates as "null") placed between decoded text.
                CoreManager.aLog().w(
                        decode((byte)encodedData[146], (short)(encodedData[146]|180), (byte)(encodedData[24] + 1))
                                + action + decode((byte)encodedData[18], (short) encodedData[18],(byte)encodedData[18]) + decode((byte)(encodedData[37] - 1), (short)(-encodedData[76]),(byte)(-encodedData[76] + 4)));
            }
        }
    }

    public static IntentFilter getIntentFilter()
    {
        return (new IntentFilter(decode((byte)(encodedData[37] - 1), (short)(-encodedData[76]),(byte)(-encodedData[76] + 4))));
    }

    // Decodes a string from the encoded table
    private static String decode(int length, short offset, byte start)
    {
        byte[] table = encodedData;
        int index = 191 - offset;
        // The first output byte is start + 46. Each later byte is the previous value minus the
        // next table entry minus 2; for example, start 4 and an entry of 10 give 50 then 38. Only
        // the low 8 bits of each value are stored.
        int value = start + 46;
        // Produces length + 14 bytes, so length must be at least -13 for out to hold the first
        // byte. Since index is incremented before each read, reading starts at table[192 - offset]
        // and takes size - 1 entries, all of which must lie inside encodedData.
        int size = length + 14;
        byte[] out = new byte[size];
        int last = size - 1;
        int pos = 0;
        if(table == null)
        {
            branchCounter = (branchSeed + 33) % 128;
            value = index - value - 2;
            branchCounter = (branchSeed + 35) % 128;
        }
        while(true)
        {
            index++;
            out[pos] = (byte) value;
            if(pos == last)
            {
                // String(byte[], int hibyte) with hibyte 0 maps each byte to the char with its
                // unsigned value (0 to 255), using no charset. intern returns the pooled instance,
                // so equal arguments yield the same object.
                return new String(out, 0).intern();
            }
            pos++;
            value = value - table[index] - 2;
            branchCounter = (branchSeed + 35) % 128;
        }
    }
}
