/*
 * Relays two intent actions, matched against strings decoded from a byte table, to the weakly held
 * listeners of a DefaultFileStorageManager. On the first action it re-applies the manager's
 * current storage type if its directories are not ready, then reports a mount to each live
 * listener. On the second action it reports an unmount. Any other action, a missing action, or a
 * collected manager is only logged.
 */
package com.ixletor.vstb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.storage.FileStorageManager;
import com.ixletor.vstb.exposed.storage.FileStorageManager$FileStorageListener;

import java.lang.ref.WeakReference;

/**
 * Receiver that forwards external storage broadcasts to the listeners
 * registered with a {@link DefaultFileStorageManager}.
 */
final class StorageReceiver extends BroadcastReceiver
{
    /**
     * Source of the two action names and the three log messages; each is a run of entries chosen
     * by the seeds passed to decodeString.
     */
    private static final byte[] strings = {97, 109, -95, -45, -26, 2, -4, -2, -9, 8, 77, -66, -3, -18, 10, -7, 0, 77, -83, 12, 1, -3, -5, -14, 16, 0, 41, -14, 9, -15, 2, 5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -32, 7, 0, -6, 7, -31, 17, -3, -7, 6, -7, 14, 0, -31, -14, 77, -79, -2, -6, 83, -81, -3, 2, 11, -3, -15, -1, 82, -79, -8, 8, -1, 75, -34, -35, -18, 10, -7, 0, -42, 10, -10, -4, -5, 9, -6, 6, 70, -83, 12, -2, 0, -14, 12, -10, 10, -3, 68, -74, -11, 82, -79, -8, 8, -1, -14, 9, -15, 2, 5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -32, 7, 0, -6, 7, -31, 9, 6, 0, -3, -7, 6, -7, 14, 0};

    /**
     * Being weak, this reference does not keep the manager reachable. Once the manager is
     * collected, broadcasts are logged as errors and dropped.
     */
    private final WeakReference<DefaultFileStorageManager> storageRef;

    /**
     * Create a new receiver for storage intents.
     *
     * @param storageRef a reference to the related {@link DefaultFileStorageManager}.
     */
    public StorageReceiver(DefaultFileStorageManager storageRef)
    {
        this.storageRef = new WeakReference<DefaultFileStorageManager>(storageRef);
    }

    /**
     * Receives an intent broadcasted to the receiver.
     *
     * @param context the context in which this receiver is running.
     * @param intent intent broadcasted to the receiver.
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        DefaultFileStorageManager storage = this.storageRef.get();

        if(null != storage)
        {
            String action = intent.getAction();

            if(null != action)
            {
                // The action strings are decoded again on every broadcast. The action is known to
                // be non-null here, so equals cannot throw.
                if (action.equals(decodeString((byte) -strings[29], (byte) strings[71], (short) 86)))
                {
                    if(!storage.directoriesReady)
                    {
                        // The current type is re-applied before any listener is notified, so
                        // listeners hear of the mount only after this call returns.
                        storage.setStorageType(storage.storageType);
                    }

                    // Collected listeners are skipped and stay in the list; every live listener is
                    // told of the mount.
                    for(WeakReference<FileStorageManager$FileStorageListener> listener : storage.listeners)
                    {
                        FileStorageManager$FileStorageListener listenerObj = listener.get();
                        if (null != listenerObj)
                        {
                            listenerObj.onExternalStorageMounted();
                        }
                    }
                }
                else if (action.equals(decodeString((byte) -strings[29], (byte) ((byte) -strings[29] - 2), (byte) strings[16])))
                {
                    // An unmount leaves the storage type and directory state untouched.
                    for(WeakReference<FileStorageManager$FileStorageListener> listener : storage.listeners)
                    {
                        FileStorageManager$FileStorageListener listenerObj = listener.get();
                        if (null != listenerObj)
                        {
                            listenerObj.onExternalStorageUnmounted();
                        }
                    }
                }
                else
                {
                    // Unrecognised actions are logged as a warning with the action appended.
                    CoreManager.aLog().w(decodeString((byte) strings[28], (byte) strings[16], (byte) strings[1]) + action);
                }
            }
            else
            {
                CoreManager.aLog().w(decodeString((byte) strings[16], (byte) -strings[12], (byte) -strings[41]));
            }
        }
        else
        {
            CoreManager.aLog().e(decodeString((byte) strings[20], (byte) -strings[12], (byte) -strings[4]));
        }
    }

    // Each following character is the previous one minus the next table entry minus one.
    private static String decodeString(byte valueSeed, short lengthSeed, short indexSeed)
    {
        int index = 112 - indexSeed;
        int value = valueSeed * 2 + 67;
        byte[] data = strings;
        // Output starts at 2·valueSeed+67 and holds lengthSeed+24 bytes. Index starts at
        // 112−indexSeed and rises before each read, so indexSeed 100 reads entries 13 onward.
        byte[] result = new byte[lengthSeed + 24];
        int last = result.length - 1;

        if (data == null)
        {
            value = value - index - 1;
        }

        for (int i = 0; ; i++)
        {
            result[i] = (byte) value;
            if (i == last)
            {
                // The result is interned here, so callers get the shared instance.
                return new String(result, 0).intern();
            }
            index++;
            value = value - data[index] - 1;
        }
    }

}
