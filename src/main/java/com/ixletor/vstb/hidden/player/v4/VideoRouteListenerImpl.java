/*
 * Receives video route changes from a VideoSessionMonitor and forwards each new and old route pair
 * to the PlaybackManager's serial thread pool inside a VideoRouteNotifier. decodeText rebuilds
 * text from the class's byte table.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.exposed.player.v4.VideoRoute;
import com.ixletor.vstb.hidden.player.v4.system.VideoSessionMonitor;
import com.ixletor.vstb.hidden.player.v4.system.VideoSessionMonitor$Listener;

class VideoRouteListenerImpl implements VideoSessionMonitor$Listener
{
    private static final byte[] encodedBytes = new byte[]
    {55, -90, 52, 64, -17, 7, 1, -8, 81, -48, -27, -4, 3, 17, 71, -33, -35, 9, -11, 9, 4, 3, 70, -68, -10, 5, 4, 79, -82, 7, 81};

    private static int decodeSeed = 127;
    private static int decodeIndex = 0;
    private static int decodeToggle = 1;

    final PlaybackManager playbackManager;

    VideoRouteListenerImpl(PlaybackManager playbackManager)
    {
        this.playbackManager = playbackManager;
    }

    @Override
    public void onVideoRouteChanged(final VideoRoute newRoute, final VideoRoute oldRoute)
    {
        // The route change message is built but never logged.
        new StringBuilder()
                .append(decodeText((byte) -(encodedBytes[6]), (byte) (encodedBytes[6]), (byte) ((encodedBytes[6] - 1))).intern()).append(newRoute)
                .append(decodeText((byte)(decodeSeed & 0x17), (byte) ((encodedBytes[6] - 1)), (byte) (encodedBytes[6])).intern()).append(oldRoute);

        // Passing this listener and both routes lets the VideoRouteNotifier act on the change as a
        // task of the serial pool.
        playbackManager.serialThreadPool.post(new VideoRouteNotifier(this, newRoute, oldRoute));
    }

    // Decodes a string from encodedBytes.
    private static String decodeText(int startIndex, short negate, byte subtract) {
        int key = 86 - (subtract * 54);
        byte[] keys = encodedBytes;
        // Output length is negate * 21 + 4, the first byte is 86 - 54 * subtract, and table
        // reading starts at startIndex + 5; for example, negate 1 gives 25 bytes.
        int length = (negate * 21) + 4;
        int value = startIndex + 4;
        byte[] dest = new byte[length];
        int len = length - 1;
        int index = value;
        int i = 0;
        if (keys != null) {
            value = key;
            index++;
            dest[i] = (byte) value;
            if (i == len) {
                return new String(dest, 0);
            }
            i++;
            key = keys[index];
        }
        while (true) {
            // Each next byte is the previous value minus the table byte plus 2.
            value = -key + value + 2;
            decodeToggle = (decodeIndex + 55) % 128;
            index++;
            dest[i] = (byte) value;
            if (i == len) break;
            i++;
            key = keys[index];
        }
        return new String(dest, 0);
    }
}
