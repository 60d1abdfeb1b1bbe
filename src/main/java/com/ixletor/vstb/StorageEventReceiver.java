/*
 * Relays Android storage broadcasts to the listeners held by a DefaultFileStorageManager. The
 * receiver reaches its manager only through a weak reference, so onReceive first resolves it. If
 * the action passes the hash test and the equals test, it calls onDeviceStorageLow on every
 * listener still reachable in the manager's list of weak references. Any other action, a null
 * action or a cleared manager is only logged. The log text and the expected action are built at
 * run time by decodeString from the byte table.
 */
package com.ixletor.vstb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.storage.FileStorageManager$FileStorageListener;

import java.lang.ref.WeakReference;

/**
 * Monitors the state of device storage and notifies the registered listeners.
 */
final class StorageEventReceiver
    extends BroadcastReceiver
{
    // ================================================================================================================
    // MEMBERS
    // ================================================================================================================
    private final WeakReference<DefaultFileStorageManager> owner;

    // ================================================================================================================
    // CONSTRUCTOR
    // ================================================================================================================
    public StorageEventReceiver(final DefaultFileStorageManager storageManager) {
        // Weak, so a registered receiver does not keep the manager alive; onReceive must therefore
        // handle the reference being cleared.
        owner = new WeakReference<DefaultFileStorageManager>(storageManager);
    }

    // ================================================================================================================
    // BroadcastReceiver
    // ================================================================================================================
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Null means the manager was garbage-collected while this receiver stayed registered; then
        // only an error is logged and no listener is told.
        DefaultFileStorageManager storageManager = owner.get();
        if (storageManager != null) {
            String action = intent.getAction();
            if (action != null) {
                // The hashCode switch picks a candidate cheaply and equals confirms it, since
                // different strings can share a hash; an action that collides but differs falls
                // through to the warning below.
                switch(action.hashCode()){
                    case -1181163412:
                        if(action.equals(decodeString((byte) encodedStrings[24], (byte) encodedStrings[2], (byte) encodedStrings[46]).intern())){
                            // Listener entries are weak references as well; cleared ones are
                            // skipped here but stay in the list.
                            for (WeakReference<FileStorageManager$FileStorageListener> weakListener : storageManager.listeners) {
                                FileStorageManager$FileStorageListener listener = weakListener.get();
                                if(listener!=null){
                                    listener.onDeviceStorageLow();
                                }
                            }
                            // Leaving the switch here keeps a handled action from also being
                            // logged as unhandled by the fall-through default.
                            break;
                        }
                        // no break
                    default:{
                        // Reached for any action other than the one handled above, with the action
                        // text appended to the warning.
                        CoreManager.aLog().w(decodeString((byte) encodedStrings[2], (byte) encodedStrings[60], (byte) encodedStrings[2]).intern() + action);
                    }
                }
            } else {
                CoreManager.aLog().w(decodeString((byte) -encodedStrings[12], (byte) -encodedStrings[39], (byte) -encodedStrings[100]).intern());
            }
        } else {
            CoreManager.aLog().e(decodeString((byte) -encodedStrings[12], (byte) encodedStrings[89], (short) 49).intern());
        }
    }

    private static final byte[] encodedStrings = new byte[] {30, 57, 0, 12, -26, 2, -4, -2, -9, 8, 77, -66, -3, -18, 10, -7, 0, 77, -83, 12, 1,
            -3, -5, -14, 16, 0, 41, -31, -14, 77, -79, -2, -6, 83, -81, -3, 2, 11, -3, -15, -1, 82, -79, -8, 8, -1, 75,
            -34, -35, -18, 10, -7, 0, -42, 10, -10, -4, -5, 9, -6, 6, 70, -83, 12, -2, 0, -14, 12, -10, 10, -3, 68, -74,
            -11, 82, -79, -8, 8, -1, -14, 9, -15, 2, 5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0,
            63, -23, -2, -18, 12, 5, -3, -27, 11, -2, 4, -4, 16, -7, 1, -27, 18, -4, -9};

    // Each following character is derived from the previous one and the next table entry.
    private static final String decodeString(byte lengthKey, short valueKey, short offsetKey) {
        // The arguments set the table start, the output length as 24 plus lengthKey, and the first
        // character as 97 minus twice valueKey; each later character subtracts the current table
        // entry and one more from the running value.
        int index = offsetKey + 4;
        int length = 24 + lengthKey;
        int value = 97 - valueKey * 2;
        byte[] result = new byte[length];
        int last = length - 1;
        int position = 0;
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                // The deprecated constructor with a high byte of 0 turns the low eight bits of
                // each byte into one char, with no charset decoding.
                return new String(result, 0);
            }
            position++;
            value = value - encodedStrings[index] - 1;
            index++;
        }
    }
}
