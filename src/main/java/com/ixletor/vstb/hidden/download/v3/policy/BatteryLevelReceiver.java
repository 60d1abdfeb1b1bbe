package com.ixletor.vstb.hidden.download.v3.policy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixletor.vstb.hidden.download.v3.ValidationReason;

/**
 * Receives system broadcasts and asks the listener model to re-evaluate
 * the download policy.
 */
public class BatteryLevelReceiver extends BroadcastReceiver {

    /** Encoded form of the strings used by this class. */
    private static final byte[] ENCODED_DATA = {2, -102, -9, -100, -14, 9, -15, 2, 5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52,
            -3, -18, 10, -7, 0, 63, -21, 0, -20, -1, 14, -14, -8, -7, 15, 3, 9, -25, -6, -7, 14, -10, -7, 83, -6, -79,
            70, 11, -70, -20, 3, 1, 16, -19, 82, -6, -79, -14, 9, -15, 2, 5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52,
            -3, -18, 10, -7, 0, 63, -20, -3, -18, 10, -7, 0, -18, 14, 0, -9, 17, -14, -14, 27, -13, 0, -1, 8, 1, -18,
            14, 0, -14, 9, -15, 2, 5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -21, 0, -20, -1,
            14, -14, -8, -7, 18, -4, -9, -14, 9, -15, 2, 5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7,
            0, 63, -20, -3, -18, 10, -7, 0, -18, 14, 0, -9, 17, -14, -14, 26, -6, -11, 15, -13, 0, -1, 8, 1, -18, 14, 0,
            -15, -6, 0, -8, -14, 88, -74, 1, -8, -2, -4, 8, -6, 6, 44, 25, -68, 1, -14, -1, -2, -6, 83, -86, 6, -5, 12,
            -3, -3, -11, -2, 14, -14, 81, -6, -79, 82, -67, -4, 1, 1, -21, 1, 13, 68, -88, 21, -19, 82, -79, -2, -6, 83,
            -83, 12, -3, -3, -11, -2, 14, -14, 12, 0};

    /** Mask source for the arguments of {@link #decodeString(short, int, int)}. */
    private static int keySeed = 239;

    /** The model used when listener notifications are triggered. */
    private final DownloadPolicyListenerModel model;

    /**
     * Constructs a new {@code BatteryLevelReceiver} with the specified listener collection.
     * 
     * @param model collection of listeners to broadcast events to
     */
    public BatteryLevelReceiver(DownloadPolicyListenerModel model) {
        // Every broadcast this receiver gets is forwarded to this model, so any listener added to
        // the model hears it.
        this.model = model;
    }
    
    /**
     * Adds the broadcast actions and registers the receiver to listen for such events.
     * @param context - Android {@link Context} for registering and unregistering
     */
    public void registerBatteryReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        // All four actions go into one filter, so any of them reaches onReceive and has the same
        // effect.
        intentFilter.addAction(decodeString((byte) -ENCODED_DATA[13], (short) (keySeed & 0x15e), 31));
        intentFilter.addAction(decodeString((byte) -ENCODED_DATA[13], (short) (keySeed & 0x3bd), 30));
        intentFilter.addAction(decodeString((byte) -ENCODED_DATA[13], 121, (byte) -ENCODED_DATA[27]));
        intentFilter.addAction(decodeString((byte) -ENCODED_DATA[13], (short) (keySeed & 0x3e), (byte) ENCODED_DATA[87]));
        context.registerReceiver(this, intentFilter);
    }
    
    /**
     * Removes the receiver from the broadcast receivers.
     * @param context - Android {@link Context} for registering and unregistering
     */
    public void unregisterBatteryReceiver(Context context) {
        // Android throws IllegalArgumentException when the receiver is not registered. Catching it
        // lets a stop without a prior start, or a second stop, finish quietly.
        try {
            context.unregisterReceiver(this);
        }catch (IllegalArgumentException e) {
            // The decoded message and its arguments are not used further
            byte offset = (byte) ENCODED_DATA[23];
            short start = (short) offset;
            decodeString(offset, start, (byte) start);
            Object[] messageArgs = {this, e};
        }
    }

    /**
     * Neither the action nor the extras change the result: every broadcast asks for the same
     * SystemTriggerVerification re-evaluation.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The decoded message and its arguments are not used further
        decodeString((byte) ENCODED_DATA[46], (short) (keySeed & 0x39c), (byte) ENCODED_DATA[191]);
        Object[] messageArgs = {intent, intent.getExtras()};
        model.onReevaluationRequired(ValidationReason.SystemTriggerVerification);
    }

    /**
     * Rebuilds one of the strings stored in {@link #ENCODED_DATA}.
     */
    private static String decodeString(short start, int offset, int end) {
        // The result has 64 - end bytes, so end must stay below 64. At 64 the array is empty and
        // result[0] throws. Above 64 the allocation throws. The reads cover ENCODED_DATA[177 -
        // offset] through ENCODED_DATA[176 - offset + length - 1]; for example, offset 121 with
        // length 10 reads indices 56 to 64.
        int index = 176 - offset;
        int value = start * 2 + 83;
        int length = 64 - end;
        byte[] result = new byte[length];
        int position = 0;
        while (true) {
            result[position] = (byte) value;
            if (position == length - 1) {
                return new String(result, 0).intern();
            }
            index++;
            position++;
            // Each byte is the previous one minus the next table entry minus 1; for example, 100
            // followed by entry 4 gives 95.
            value = value - ENCODED_DATA[index] - 1;
        }
    }

}
