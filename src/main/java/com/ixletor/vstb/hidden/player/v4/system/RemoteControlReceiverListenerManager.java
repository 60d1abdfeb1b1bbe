package com.ixletor.vstb.hidden.player.v4.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.ixletor.core.config.exposed.CoreManager;

/*
  Manager class that is in charge of registering/unregistering a local broadcast receiver listener
  that forwards the received messages to the callback passed when the manager is first initiated.
 */
public final class RemoteControlReceiverListenerManager {

    // Instance variables
    private final Context context;
    /**
     * Only read and written in the constructor and the synchronized methods, so it always matches
     * whether the receiver is currently registered.
     */
    private boolean registered;
    private BroadcastReceiver receiver;

    /**
     * Private constructor that constructs a new instance of this class with the following parameters
     * and sets the {@link #registered} flag to <b>false</b>.
     *
     * @param context instance to be used
     * @param callback callback to be used that will listen to broadcast messages
     */
    private RemoteControlReceiverListenerManager(final Context context, final MediaSessionCallbackAdapter callback) {
        this.context = context;
        this.registered = false;
        // Built once and reused, so unregister removes the exact receiver object that register
        // added.
        this.receiver = RemoteControlReceiverListener.newInstance(callback);
    }

    /**
     * Creates a new instance of this class with the provided context and the callback that will
     * listen to broadcast messages. If the props are <b>null</b>, this method throws an
     * {@link IllegalArgumentException} with the appropriate message.
     *
     * @param context the context to be used
     * @param callback the callback that will listen to broadcast messages
     *
     * @return the new constructed instance of this class
     */
    public static RemoteControlReceiverListenerManager newInstance(final Context context, final MediaSessionCallbackAdapter callback) {

        // Context is checked first, so when both arguments are null the context message is the one
        // thrown.
        if(context == null) {
            throw new IllegalArgumentException(decodeString(172, (byte) encodedBytes[8], (byte) 56).intern());
        } else if (callback == null) {
            throw new IllegalArgumentException(decodeString((short) encodedBytes[25], (byte) encodedBytes[8], (byte) -encodedBytes[90]).intern());
        }

        return new RemoteControlReceiverListenerManager(context, callback);
    }

    /**
     * Synchronized method that allows to register the broadcast receiver listener with the provided
     * intent filter. If the {@link #registered} flag is <b>false</b> then it will continue to do so
     * and set the registered flag to <b>true</b>.
     *
     * @return true if the receiver was registered by this call, false if it was already registered
     */
    public final synchronized boolean register() {

        boolean result;
        // A second register call must not add the receiver again. It only logs a warning and
        // returns false, leaving the existing registration in place.
        if(!registered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, RemoteControlReceiverListener.getIntentFilter());
            registered = true;
            result = true;
        } else {
            CoreManager.aLog().w(decodeString((short) -encodedBytes[1], (byte) encodedBytes[25], (byte) (encodedBytes[25] | 0x1d)).intern());
            result = false;
        }
        return result;
    }

    /**
     * Synchronized method that allows to unregister the broadcast receiver listener that has been set
     * previously, if and only if the register method was called once and the {@link #registered} flag
     * is <b>true</b>. If it does so, the registered flag will be set to <b>false</b>. If
     * {@link #registered} is <b>false</b> then it does nothing. Provides a boolean return
     * indicating whether the flag was <b>true</b> previously.
     *
     * @return the registered flag previous to calling this method
     */
    public final synchronized boolean unregister() {

        boolean result;
        // Only unregisters what this manager registered, so calling unregister twice, or before
        // register, does nothing and returns false.
        if(registered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            registered = false;
            result = true;
        } else {
            decodeString(93, (byte) encodedBytes[5], (byte) encodedBytes[25]).intern();
            result = false;
        }
        return result;
    }
    private static final byte[] encodedBytes = {63, -118, -60, -58, -36, 1, -9, 11, 3, -3, -1, 66, -50, -30, 9, -26, 21, -1, -4, -10, 73, -37, -46, -1, -8, 0, 1, 1, -2, 5, -15, 80, -72, -11, -5, 80, -86, 10, 1, 67, -52, -21, -10, -4, -7, 13, 67, -37, -46, -1, -8, 0, 1, 1, 74, -52, -21, 0, -4, -6, -15, 15, -15, 80, -46, -31, -12, -3, 13, -11, 7, -15, 80, -79, 10, -15, 11, -8, 0, -15, 80, -79, -10, 0, -3, 82, -80, -3, -7, 82, -68, -5, 67, -80, -9, 7, -2, -21, 0, -4, -6, -15, 15, -15, 80, -75, -12, 81, -80, -3, -7, 82, -84, 11, -4, -4, -12, -3, 13, -15, 11, -1, -26, 0, -9, 78, -84, 11, -4, -4, -12, -3, 13, -15, 7, -7, 5, 69, -68, -5, 0, 0, -22, 0, 12, 67, -84, 11, 0, -4, -6, -15, 15, -15, 80, -75, -12, 81, -67, -13, -8, 11, 2, -5, -23, 87, -84, 11, -4, -4, -12, -3, 13, -15, 11, -1, -36, 1, -9, 11, 3, -3, -1, 66, -37, -46, -1, -8, 13, -21, 2, 82, -72, -11, -5, 80, -86, 10, 1, 67, -52, -21, -10, -4, -7, 13, 67, -37, -46, -1, -8, 0, 1, 1, 74, -52, -21, 0, -4, -6, -15, 15, -15, 80, -46, -31, -12, -3, 13, -11, 7, -15, 80, -79, 10, -15, 11, -8, 0, -15, 80, -79, -10, 0, -3, 82, -80, -3, -7, 82, -68, -5, 67, -80, -9, 7, -2};

    private static int decodeSeed = 217;

    private static int decodeIndex = 0;

    private static int decodeStep = 1;

    // Decodes an obfuscated string stored in encodedBytes
    private static String decodeString(int offset, int seed, byte length) {
        // Reads size - 1 table entries starting at offset + 4, so offset + size + 2 must stay
        // below the table length.
        int index = offset + 4;
        int value = 83 - seed;
        // Size is length + 26, so a length of 10 gives a 36-byte string. A length below -25 gives
        // an empty or negative array and the call fails.
        int size = length + 26;
        byte[] decoded = new byte[size];
        int position = 0;

        while (true) {
            decoded[position++] = (byte) value;
            if (position == size) {
                // This constructor maps each byte to one char with a zero high byte, so the result
                // has exactly size characters, each in 0 to 255.
                return new String(decoded, 0);
            }
            // Each value is the previous one minus the next table entry minus 2. It is computed as
            // an int and truncated to a byte when stored.
            value = -encodedBytes[index] + value - 2;
            index++;
        }
    }
}
