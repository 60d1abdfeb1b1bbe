/*
 * Carries playback commands as broadcasts. Static factory methods build Intents with an action
 * tied to this class and a single string extra naming the command, and onReceive maps that extra
 * back to the matching MediaSessionCallbackAdapter method. The action name, the extra key and the
 * command values all come from decode over a table that the static initializer fills before
 * actionName is computed. Each make method and its onReceive branch pass identical decode
 * arguments, which alone keeps sender and receiver in step, so a change to one needs the same
 * change to the other. Null intents, a missing extra and unknown command values are logged as
 * warnings and otherwise ignored.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixletor.core.config.exposed.CoreManager;

public final class RemoteControlReceiverListener extends BroadcastReceiver
{
    /**
     * Set to 38 by loadTable. The rewind intent and the rewind branch both derive their decode
     * offset as seed | 0x41, which is 38 | 65 = 103 with that value.
     */
    private static int seed;
    /**
     * Not final because loadTable assigns it from the static initializer. decode reads it, so it
     * must be filled before any decode call.
     */
    private static byte[] encodedData;

    /**
     * Computed once in the static initializer and shared by getIntentFilter and every make method,
     * so a registered filter matches the intents they build.
     */
    private static final String actionName;
    /**
     * Never null, because newInstance rejects a null adapter before construction.
     */
    private final MediaSessionCallbackAdapter callbackAdapter;

    // branchCounter and branchSeed only drive the obfuscated branch bookkeeping
    private static int branchCounter, branchSeed;

    private RemoteControlReceiverListener(
            final MediaSessionCallbackAdapter callbackAdapter)
    {
        this.callbackAdapter = callbackAdapter;
    }

    public static BroadcastReceiver newInstance(
            final MediaSessionCallbackAdapter callbackAdapter)
    {
        if(callbackAdapter != null)
        {
            return new RemoteControlReceiverListener(callbackAdapter);
        }
        else
        {
            branchSeed = (branchCounter + 45) % 128;
            throw new IllegalArgumentException(decode(163, (byte) encodedData[90], (byte) 86));
        }
    }

    public static IntentFilter getIntentFilter()
    {
        // The filter holds only an action, and the make methods set no data or categories, so
        // their intents match it.
        return (new IntentFilter(actionName));
    }

    public static Intent makePauseIntent()
    {
        Intent intent = new Intent(actionName);
        // The key is the same decode(153, encodedData[101], encodedData[19]) call used by every
        // factory and by onReceive; only the value differs per command.
        intent.putExtra(decode((short) 153, (byte) encodedData[101], (byte) encodedData[19]),
                decode((short) (encodedData[239]), (byte) encodedData[101], (byte) encodedData[35]));
        return (intent);
    }

    public static Intent makePlayIntent()
    {
        Intent intent = new Intent(actionName);
        intent.putExtra(decode((short) 153, (byte) encodedData[101], (byte)encodedData[19]),
                decode((short) (encodedData[256]), (byte)encodedData[101], (byte)encodedData[90]));
        return (intent);
    }

    public static Intent makePlayPauseIntent()
    {
        Intent intent = new Intent(actionName);
        intent.putExtra(decode((short) 153, (byte) encodedData[101], (byte)encodedData[19]),
                decode((short) (encodedData[175]), (byte)encodedData[101], (byte)encodedData[128]));
        return (intent);
    }

    public static Intent makeStopIntent()
    {
        Intent intent = new Intent(actionName);
        intent.putExtra(decode((short) 153, (byte) encodedData[101], (byte)encodedData[19]),
                decode((short) 138, (byte) encodedData[101], (byte)encodedData[90]));
        return (intent);
    }

    public static Intent makeRewindIntent()
    {
        Intent intent = new Intent(actionName);
        intent.putExtra(decode((short) (153), (byte) encodedData[101], (byte)encodedData[19]),
                decode((short) (seed | 0x41), (byte)encodedData[101], (byte)encodedData[10]));
        return (intent);
    }

    public static Intent makeFastForwardIntent()
    {
        Intent intent = new Intent(actionName);
        intent.putExtra(decode((short) 153, (byte) encodedData[101], (byte)encodedData[19]),
                decode((short) (293), (byte) encodedData[101], (byte)encodedData[21]));
        return (intent);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        if(intent != null)
        {
            // getStringExtra returns null when the key is absent or its value is not a String,
            // which leads to the warning branch below.
            final String action = intent.getStringExtra(decode((short) 153, (byte) encodedData[101], (byte)encodedData[19]));
            if(action != null)
            {
                // Commands are tested in order and the first equal value wins. Each comparison
                // re-decodes its string, and intern makes repeated results share one instance.
                if(action.equals(decode((short) (encodedData[239]), (byte) encodedData[101], (byte) encodedData[35])))
                {
                    branchSeed = (branchCounter + 81) % 128;
                    callbackAdapter.onPause();
                }
                else if(action.equals(decode((short) (encodedData[256]), (byte) encodedData[101], (byte) encodedData[90])))
                {
                    callbackAdapter.onPlay();
                }
                else if(action.equals(decode((short) (encodedData[175]), (byte) encodedData[101], (byte) encodedData[128])))
                {
                    callbackAdapter.onPlayPause();
                }
                else if(action.equals(decode((short) 138, (byte) encodedData[101], (byte) encodedData[90])))
                {
                    branchCounter = (branchSeed + 45) % 128;
                    callbackAdapter.onStop();
                }
                else if(action.equals(decode((short) (seed | 0x41), (byte) encodedData[101], (byte) encodedData[10])))
                {
                    branchCounter = (branchSeed + 113) % 128;
                    callbackAdapter.onRewind();
                }
                else if(action.equals(decode((short) (293), (byte) encodedData[101], (byte) encodedData[21])))
                {
                    callbackAdapter.onFastForward();
                }
                else
                {
                    // An unrecognised command value is logged with the value appended, and no
                    // adapter method is called.
                    CoreManager.aLog()
                            .w(decode((short) (encodedData[19]), (byte) encodedData[19], (byte) (encodedData[215]))
                                    + action);
                }
            }
            else
            {
                branchCounter = (branchSeed + 71) % 128;
                CoreManager.aLog().w(decode((short) (203 + 56), (byte) encodedData[3], (byte) encodedData[55]));
            }
        }
        else
        {
            // A null intent is only logged.
            CoreManager.aLog().w(decode((short) (encodedData[24] -1), (byte) encodedData[8], (byte) encodedData[8]));
        }
    }

    // Decodes a string from the encoded table
    private static String decode(int offset, int start, byte length)
    {
        // Produces length + 11 bytes. The first is 85 - start, and each later one adds the next
        // table entry to the previous value, reading from table[offset + 4] onward; for example,
        // start 5 and entries 3 and -2 give 80, 83 and 81.
        int index = offset + 4;
        // length must be at least -10 for out to hold one byte. The last index read is offset +
        // size + 2, and it must lie within encodedData.
        int size = length + 11;
        int value = 85 - start;
        byte[] table = encodedData;
        byte[] out = new byte[size];
        int last = size - 1;
        int pos = -1;
        if (table == null)
        {
            index++;
            value += last;
        }
        while (true)
        {
            pos++;
            out[pos] = (byte) value;
            if (pos == last)
            {
                // The hibyte-0 String constructor maps each byte to the char with its unsigned
                // value. The result is interned, so repeated calls with equal arguments return one
                // shared instance.
                return new String(out, 0).intern();
            }
            byte delta = table[index];
            index++;
            value += delta;
        }
    }

    static
    {
        // loadTable must run first, because the decode call below reads encodedData and the rewind
        // offset needs seed.
        loadTable();
        branchCounter = 0;
        branchSeed = 1;
        // Appends a decoded suffix to the fully qualified class name, tying the action to this
        // class.
        actionName = RemoteControlReceiverListener.class.getName()
                + decode((short) -encodedData[1], (byte) encodedData[0], (byte) encodedData[196]);
    }

    private static void loadTable()
    {
        encodedData = new byte[] { 40, -120, -83, 18, 25, 4, -13, -2, 12, -8, 7, -5, 17, -21, -1, -68, 67, 12, -2, 0, -12, 13,
                -10, -68, 82, -13, -2, 2, 4, 13, -17, -1, -42, -6, 20, 6, -15, -15, 20, -2, -14, 26, -28, 12, -2, 0,
                -12, 13, -10, -6, 20, 6, -15, -4, -11, 24, 6, -15, -15, 20, -2, -14, 26, -28, 12, -2, 0, -12, 13, -10,
                -6, 20, 6, -15, -4, -11, 24, 6, -28, 12, -2, 0, -12, 13, -10, 37, -11, 12, -2, -4, 5, -7, -71, 41, 37,
                6, -15, 9, 6, -84, 73, 10, -83, 78, 7, -9, 0, -6, 20, 6, -13, -13, 18, -14, 5, -10, 27, -28, 12, -2, 0,
                -12, 13, -10, 31, 35, -12, -2, 11, -35, 37, 6, -15, 9, 6, -51, 34, 17, -11, 6, -1, 5, -6, 20, 6, -12, 1,
                -5, 1, 15, -28, 12, -2, 0, -12, 13, -10, -6, 20, 6, -28, 12, -2, 0, -12, 13, -10, 34, -3, 7, -13, -5, 1,
                -1, -68, 45, 24, -1, 5, -8, -65, 51, 18, 14, 0, -10, 6, -1, -78, 35, 30, 11, 0, -10, -1, 2, 8, -75, 33,
                35, -3, 15, 4, -15, 13, -82, 70, 9, 3, -82, 84, -12, -3, -69, 50, 19, 8, 2, 5, -15, -69, 35, 44, -1, 6,
                -2, -3, -3, -76, 50, 19, -2, 2, 4, 13, -17, 13, -82, 44, 29, 10, 1, -15, 9, -9, 13, -82, 77, 8, -2, 1,
                -84, 78, 1, 5, -84, 66, 3, -69, 78, 7, -9, 0, 30, 13, -78, 78, 1, 5, -84, 69, 19, -4, -2, -17, 2, 17,
                -84, 67, 12, -2, 0, -12, 13, -10, -68, 70, 12, -3, -2, -77, 41, 37, 6, -15, 9, 6, -6, 20, 6, -25, -5,
                18, 1, 11, -25, 9, 3, 5, -22, 17, -14, 27, -28, 12, -2, 0, -12, 13, -10 };
        // Assigning seed here means seed stays 0 until the static initializer has run this method.
        seed = 38;
    }
}
