/*
 * Receives broadcasts for an AudioSessionMonitor that it holds only weakly. For one action it
 * updates the monitor's HDMI flag, and for either recognized action it then asks the monitor to
 * compare and report its audio route. Action names, the extra key and log texts are built at
 * runtime by decodeString from the delta table encodedBytes. If the monitor has been collected,
 * the action is missing or the action is unknown, the broadcast is only logged and no route check
 * runs.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;

/**
 * Receiver that re-evaluates the monitor's audio route on registered broadcasts.
 */
final class AudioSessionMonitor$AudioSessionBroadcastReceiver extends BroadcastReceiver {

    /**
     * Weak so that a registered receiver does not keep the monitor alive; once it is collected,
     * broadcasts are only logged.
     */
    private final WeakReference<AudioSessionMonitor> monitorRef;

    public AudioSessionMonitor$AudioSessionBroadcastReceiver(AudioSessionMonitor broadcastReceiver) {
        this.monitorRef = new WeakReference<>(broadcastReceiver);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final AudioSessionMonitor MONITOR = this.monitorRef.get();
        // The action is read only when the monitor still exists, so a null here covers both cases
        // checked below.
        final String INTENT_ACTION = (MONITOR != null ? intent.getAction() : null);

        if (MONITOR == null) {
            CoreManager.aLog().e(decodeString(encodedBytes[23], encodedBytes[12], encodedBytes[4]));
            return;
        }

        if (INTENT_ACTION == null) {
            CoreManager.aLog().w(decodeString(encodedBytes[29], encodedBytes[12], encodedBytes[40]));
            return;
        }

        // This action changes no state here and falls through to the route check.
        if (INTENT_ACTION.equals(decodeString(encodedBytes[16], encodedBytes[49], 85))) {
            // Only the audio route needs to be re-evaluated
        } else if (INTENT_ACTION.equals(decodeString(encodedBytes[16], (byte) -encodedBytes[19], 120))) {
            // The extra is read only on API 21 and above; on older devices hdmiConnected keeps its
            // previous value. A missing extra defaults to 0, and only an exact value of 1 counts
            // as connected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MONITOR.hdmiConnected = (intent.getIntExtra(decodeString(encodedBytes[16], (byte) -encodedBytes[19], encodedBytes[16]), 0) == 1);
            }
        } else {
            // The unknown action is appended to the log text, and the method returns without
            // checking the route.
            CoreManager.aLog().w(decodeString(encodedBytes[37], encodedBytes[16], encodedBytes[16] | 0x8f) + INTENT_ACTION);
            return;
        }

        // Did the audio route change?
        AudioSessionMonitor.checkAudioRouteChange(MONITOR);
    }

    private static final byte[] encodedBytes = {91, 35, 45, 48, 26, -2, 4, 2, 9, -8, -77, 66, 3, 18, -10, 7, 0, -77, 83, -12, -1, 3, 5, 14, -16, 0, -41, 14, -9, 15, -2, -5, -4, -53, 64, -7, 0, 6, -7, -50, 52, 3, 18, -10, 7, 0, -63, 27, -3, 10, -3, 23, -29, 21, -16, 6, 7, 17, -14, -3, 10, -13, 14, -9, 15, -2, -5, -4, -53, 64, -7, 0, 6, -7, -50, 20, 21, -16, 6, 7, 17, -28, 4, -1, 13, -1, -3, 6, -6, 25, -16, 2, -5, 11, 7, 31, 14, -77, 79, 2, 6, -83, 81, 3, -2, -11, 3, 15, 1, -82, 79, 8, -8, 1, -75, 34, 35, 18, -10, 7, 0, 42, -10, 10, 4, 5, -9, 6, -6, -70, 83, -12, 2, 0, 14, -12, 10, -10, 3, -68, 74, 11, -82, 79, 8, -8, 1, 14, -9, 15, -2, -5, -4, -53, 64, -7, 0, 6, -7, -50, 56, 20, -3, -1, -16, -50, 20, 21, -16, 6, 7, 17, -14, -3, 10, -13, 25, -11, 2, -18, 20, -14};
    private static int receiverKey = 197;
    private static int receiverIndex = 0;
    private static int receiverOffset = 1;

    /**
     * Builds a string of 24 + seedB characters. The first character is 97 - 2 * seedA, and the
     * deltas are read from index 147 - seedC onward; for example, seedB = 2 gives 26 characters.
     */
    private static String decodeString(int seedA, short seedB, int seedC)
    {
        byte[] bs = encodedBytes;
        int i=24 + seedB;
        int j=97 - seedA * 2;
        int k=147 - seedC;
        // A length of zero fails at the first write below, and a negative length fails here.
        byte[] result=new byte[i];

        int m=0;
        int a = i-1;
        int b = k;

        // Each character is the previous one plus the next stored delta, minus one
        while(true) {
            result[m] = (byte) j;
            if (m == a) {
                String p = new String(result, 0);
                // Interning lets repeated decodes of the same action share one instance; equals
                // still compares content.
                return p.intern();
            }
            m++;
            int n = (int) bs[b];
            receiverOffset = (receiverIndex + 111) % 128;
            b++;
            // Example: if the current character is 100 and the stored delta is 3, the next
            // character is 102.
            j = n + j - 1;
            receiverIndex = (receiverOffset + 97) % 128;
        }
    }
}
