/*
 * Shuts down every associator whose playback item equals the given item, then reports completion
 * through the listener. run first collects the matches from manager.associators and releases them
 * only afterwards, outside that loop. With no match, the listener is told at once. Otherwise a
 * termination monitor is built over the matches. If the monitor already counts as complete, it
 * notifies the listener. If not, it is added to manager.terminationMonitors and each match is
 * released with the supplied error info, or with a default PLAYER_UNKNOWN_ERROR info when none was
 * given.
 */
package com.ixletor.vstb.hidden.player.v4;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*package*/ class PlaybackManagerShutdownTask implements Runnable {
    
    @Override
    public void run() {
        List<PlaybackManagerPlayerAgentAssociator> associatorsToKill = new ArrayList<PlaybackManagerPlayerAgentAssociator>();
        Iterator iterator_P = this.manager.associators.iterator();
        cursorStep = (cursor + 27) % 128;
        while (iterator_P.hasNext()) {
            cursor = (cursorStep + 65) % 128;
            PlaybackManagerPlayerAgentAssociator otherAssociator = (PlaybackManagerPlayerAgentAssociator)iterator_P.next();
            PlaybackItem otherAssociatorPlaybackItem = otherAssociator.getPlaybackItem();
            // Associators without a playback item are skipped, and equals is called on the
            // associator's item, so a null this.item never matches.
            if (otherAssociatorPlaybackItem != null) {
                if (otherAssociatorPlaybackItem.equals(this.item)) {
                    associatorsToKill.add(otherAssociator);
                }
                cursorStep = (cursor + 39) % 128;
            }
        }
        if (associatorsToKill.isEmpty()) {
            // The manager is passed as sender and the item as result, and no monitor is created in
            // this case.
            this.listener.onComplete(this.manager, this.item);
            return;
        }
        int step = cursorStep + 103;
        cursor = step % 128;
        PlaybackManagerPlaybackControllerTerminationMonitor monitor = new PlaybackManagerPlaybackControllerTerminationMonitor(this.manager, this.item, associatorsToKill, this.listener);
        // A monitor that already reports its wait complete notifies the listener at once; nothing
        // is registered and nothing is released.
        if (monitor.isTerminationWaitComplete()) {
            if (step % 2 == 0) {
                cursor = (cursorStep + 13) % 128;
            }
            monitor.notifyListener();
            return;
        }
        VSTBErrorInfo info = this.errorInfo;
        // A caller that gave no error info still has the releases carry one, built here with
        // PLAYER_UNKNOWN_ERROR and a decoded description.
        if (info == null) {
            int infoStep = cursorStep + 111;
            cursor = infoStep % 128;
            byte base = (byte)(encodedStrings[18] - 1);
            info = new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription(decodeString(base, base, (byte)base).intern()).build();
            if (infoStep % 2 == 0) {
                cursorStep = (cursor + 85) % 128;
            }
        }
        // The monitor is registered before any release, so it is already in terminationMonitors
        // while the associators are released.
        this.manager.terminationMonitors.add(monitor);
        Iterator<PlaybackManagerPlayerAgentAssociator> iterator2_P = associatorsToKill.iterator();
        while (iterator2_P.hasNext()) {
            cursorStep = (cursor + 83) % 128;
            PlaybackManagerPlayerAgentAssociator associator = iterator2_P.next();
            // Every collected associator is released with the same error info.
            this.manager.releaseAssociator(associator, info);
        }
    }
    
    /*package*/ PlaybackManagerShutdownTask(PlaybackManager manager, PlaybackItem item, FutureCallbackListener listener, VSTBErrorInfo errorInfo) {
        this.manager = manager;
        this.item = item;
        this.listener = listener;
        this.errorInfo = errorInfo;
    }
    
    /*package*/ final VSTBErrorInfo errorInfo;
    /*package*/ final PlaybackItem item;
    /*package*/ final FutureCallbackListener listener;
    /*package*/ final PlaybackManager manager;
    
    // Decodes an obfuscated string stored in encodedStrings.
    private static String decodeString(byte base, byte lengthSeed, short offset) {
        int position = offset * 4 + 4;
        // Output length is lengthSeed * 3 + 38, table reading starts at offset * 4 + 4, and the
        // first byte is 69 - 2 * base; for example, lengthSeed 1 gives 41 bytes.
        int length = lengthSeed * 3 + 38;
        byte[] data = encodedStrings;
        int value = 69 - base * 2;
        byte[] result = new byte[length];
        int index = 0;
        if (data == null) {
            cursor = (cursorStep + 107) % 128;
            value = position + length;
            position++;
        }
        while (true) {
            int next = index + 1;
            result[index] = (byte)value;
            if (next == length) {
                // String(byte[], int) gives each char that high byte plus one table-derived byte,
                // so no charset is involved.
                return new String(result, 0);
            }
            byte delta = data[position];
            index = next;
            // Each next byte is the running value plus the next table byte.
            value += delta;
            position++;
        }
    }
    
    private static final byte[] encodedStrings = {15, 122, -36, -13, 51, -4, -15, 13, -4, -13, 11, -76, 50, 19, 12, 4, -16, 14, 1,
            -84, 84, -5, -79, 84, -15, 13, -5, -4, 5, -13, 19, -15, -69, 80, -4, -11, 24, -23, -1, 2, 8};
    private static int keyOffset = 201;
    private static int cursor = 0x0;
    private static int cursorStep = 0x1;
}
