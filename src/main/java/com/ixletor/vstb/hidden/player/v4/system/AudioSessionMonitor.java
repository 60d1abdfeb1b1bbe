/*
 * Tracks whether audio goes to HDMI, Bluetooth A2DP or the internal speakers, and reports changes
 * to one listener. A non-null setListener registers the broadcast receiver for two actions whose
 * names decodeString builds. The receiver updates hdmiConnected and calls checkAudioRouteChange,
 * which compares the cached audioRoute with a fresh getAudioRoute result. Construction caches the
 * starting route before any broadcast arrives, and a null setListener unregisters the receiver.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.ixletor.core.config.exposed.util.SystemServiceUtils;

/**
 * This class monitors audio sessions to determine the active {@link AudioSessionMonitor$AudioRoute audio route}.
 */
public class AudioSessionMonitor {

    private final Context           context;
    private final AudioManager      audioManager;

    /**
     * Written by the receiver; package-private so that it can be set from there.
     */
    boolean hdmiConnected;
    private boolean                 receiverRegistered;
    AudioSessionMonitor$Listener    listener;
    /**
     * The last route seen; checkAudioRouteChange compares against it and replaces it.
     */
    AudioSessionMonitor$AudioRoute audioRoute;
    /**
     * One instance is created per monitor, so the same object is registered and later
     * unregistered.
     */
    private BroadcastReceiver receiver = new AudioSessionMonitor$AudioSessionBroadcastReceiver(this);

    /**
     * Notifies the listener when the current audio route differs from the last known one.
     */
    static void checkAudioRouteChange(AudioSessionMonitor monitor) {
        // Enum constants are compared by identity, which is enough to detect a change.
        if (monitor.audioRoute != monitor.getAudioRoute()) {
            AudioSessionMonitor$AudioRoute previousRoute = monitor.audioRoute;
            monitor.audioRoute = monitor.getAudioRoute();
            // The cached route is updated even with no listener, so a later change is reported
            // from the new value.
            if (monitor.listener != null) {
                monitor.listener.onAudioRouteChanged(previousRoute, monitor.audioRoute);
            }
        }
    }

    public AudioSessionMonitor(Context context)
    {
        this.context = context;
        this.audioManager = SystemServiceUtils.getAudioManager(this.context);
        // Runs before hdmiConnected is assigned, but the field already defaults to false, so the
        // start route is speakers or Bluetooth.
        this.audioRoute = getAudioRoute();
        this.hdmiConnected = false;
        this.receiverRegistered = false;
    }

    /**
     * Informs the monitor who will listen
     * for audio routing updates.
     *
     * @param listener The listener, null if no listener.
     */
    public void setListener(AudioSessionMonitor$Listener listener) {
        if (listener == null) {
            // The flag prevents a second unregister, which Android rejects with an
            // IllegalArgumentException.
            if (this.receiverRegistered) {
                this.context.unregisterReceiver(this.receiver);
                this.receiverRegistered = false;
            }
        } else {
            this.listener = listener;
            // Replacing a listener while registered only swaps the field and does not register
            // again.
            if (!this.receiverRegistered) {
                IntentFilter FILTER1 = new IntentFilter(decodeString(encodedBytes[68], (byte) (encodedBytes[68] - 1), encodedBytes[68]).intern());
                IntentFilter FILTER2 = new IntentFilter(decodeString((byte) (encodedBytes[68] - 1), (byte) (encodedBytes[68] - 1), (byte) (encodedBytes[68] - 1)).intern());
                // The same receiver is registered once per filter, so it receives both actions.
                this.context.registerReceiver(this.receiver, FILTER1);
                this.context.registerReceiver(this.receiver, FILTER2);
                this.receiverRegistered = true;
            }
        }
    }

    /**
     * @return The {@link AudioSessionMonitor$AudioRoute audio route}.
     */
    public AudioSessionMonitor$AudioRoute getAudioRoute() {
        AudioSessionMonitor$AudioRoute returnRoute = AudioSessionMonitor$AudioRoute.INTERNAL_SPEAKERS;

        // HDMI outranks Bluetooth, which outranks speakers; with HDMI connected and A2DP on, the
        // result is EXTERNAL_HDMI_OUTPUT.
        if(hdmiConnected) {
            returnRoute = AudioSessionMonitor$AudioRoute.EXTERNAL_HDMI_OUTPUT;
        } else if(audioManager.isBluetoothA2dpOn()) {
            returnRoute = AudioSessionMonitor$AudioRoute.EXTERNAL_BLUETOOTH_A_2_DP;
        }

        return returnRoute;
    }

    private static final byte[] encodedBytes = {95, -87, -84, 89, 13, -10, 14, -3, -6, -5, -54, 63, -8, -1, 5, -8, -51, 51, 2, 17, -11, 6, -1, -64, 26, -4, 9, -4, 22, -30, 20, -17, 5, 6, 16, -15, -4, 9, -14, 13, -10, 14, -3, -6, -5, -54, 63, -8, -1, 5, -8, -51, 19, 20, -17, 5, 6, 16, -29, 3, -2, 12, -2, -4, 5, -7, 24, -17, 1, -6, 10, 6};
    private static int keyValue = 146;
    private static int scrambleIndex = 0;
    private static int scrambleOffset = 1;

    /**
     * Builds a string of 36 - 2 * seedC characters. The first character is 97 + 3 * seedB, and the
     * deltas start at index 4 + 35 * seedA; for example, seedC = 5 gives 26 characters.
     */
    private static String decodeString(short seedA, int seedB, int seedC)
    {
        byte[] bs = encodedBytes;
        int i=4 + seedA * 35;
        int j=36 - seedC * 2;
        int k=97 + seedB * 3;
        byte[] result=new byte[j];
        int m=0;
        // Each character is the previous one plus the next stored delta
        while(true) {
            result[m++] = (byte) k;

            // The length is checked after each write, so exactly j characters are produced; j must
            // be at least 1.
            if (m == j) {
                String t=new String(result, 0);
                return t;
            }

            int a = (int) bs[i];
            scrambleIndex = (scrambleOffset + 29) % 128;
            i++;
            k = k+a;
        }
    }
}
