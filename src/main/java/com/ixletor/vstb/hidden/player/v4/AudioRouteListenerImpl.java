/*
 * Forwards audio route changes from the audio session monitor to every player agent associated
 * with the playback manager. The callback itself only builds a message and posts a task. That task
 * runs on the manager's serial thread pool and passes the new and old routes to each associator's
 * controller handler.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.vstb.hidden.player.v4.system.AudioSessionMonitor;
import com.ixletor.vstb.hidden.player.v4.system.AudioSessionMonitor$Listener;
import com.ixletor.vstb.hidden.player.v4.system.AudioSessionMonitor$AudioRoute;

class AudioRouteListenerImpl implements AudioSessionMonitor$Listener
{

    private static final byte[] encodedBytes = new byte[]
    {0, -110, -122, 0, -50, 19, -3, -4, 81, -48, -27, -4, 3, 17, 71, -33, -35, 9, -11, 9, 4, 3, 70, -68, -10, 5, 4, 79, -82, 7, 81};

    private static int decodeSeed = 126;
    private static int decodeIndex = 0;
    private static int decodeToggle = 1;

    final PlaybackManager playbackManager;

    AudioRouteListenerImpl(PlaybackManager playbackManager)
    {
        this.playbackManager = playbackManager;
    }

    @Override
    public void onAudioRouteChanged(final AudioSessionMonitor$AudioRoute newRoute, final AudioSessionMonitor$AudioRoute oldRoute)
    {
        // The route change message is built but never logged.
        new StringBuilder().append(decodeText((byte) (encodedBytes[0] - 1), (byte) -(encodedBytes[0] - 1), (byte) (encodedBytes[0])).intern()).append(newRoute).append(decodeText(23, (byte) encodedBytes[0], (byte) ((encodedBytes[0] + 1))).intern()).append(oldRoute);

        // Posting moves the fan-out onto the serial pool, so it runs in that pool's order rather
        // than inside the monitor callback. The routes are final so the anonymous task can capture
        // them.
        playbackManager.serialThreadPool.post(new Runnable()
        {
            public void run()
            {
                for (PlaybackManagerPlayerAgentAssociator associator : playbackManager.associators)
                {

                    PlaybackManagerControllerHandler controllerHandler = associator.getControllerHandler();

                    // Associators without a controller handler are skipped.
                    if (controllerHandler != null)
                    {
                        controllerHandler.notifyAudioRouteDidChange(newRoute, oldRoute);
                    }
                }
            }
        });
    }

    // Decodes a string from encodedBytes.
    private static String decodeText(int startIndex, short negate, short subtract) {
        byte[] keys = encodedBytes;
        // index is raised before each read, so the first table entry used is keys[startIndex + 5].
        // The length is 25 - subtract * 21: subtract 0 gives 25 characters, and subtract 1 gives
        // 4. The first character is negate * 33 + 32, and each next one is the previous minus
        // keys[index] plus 2.
        int index = startIndex + 4;
        int value = (negate * 33) + 32;
        int length = 25 - (subtract * 21);
        byte[] dest = new byte[length];
        if (keys == null) {
            decodeIndex = (decodeToggle + 95) % 128;
            value = -index + length + 2;
        }
        int i = 0;
        while (true) {
            index++;
            dest[i] = (byte) value;
            i++;
            if (i == length) {
                return new String(dest, 0);
            }
            value = -keys[index] + value + 2;
        }
    }
}
