/*
 * Finishes a prepare step on the outer player: execute logs the task and, unless the player is
 * CLOSING, marks the buffer ACTIVE and the state PREPARED, then posts a progress update. Every log
 * text is built by decodeString as a running sum over a slice of cipherBytes. The static flow
 * counters that decodeString rewrites are shared by all instances without locking.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

class AndroidNativePlayer$PlayerThreadTask
        extends AndroidNativePlayer$PlayerRunnable
{
    /**
     * The player whose state this task reads and changes; the second constructor argument only
     * reaches the superclass.
     */
    final /* synthetic */ AndroidNativePlayer outerPlayer;
    private static int flowCounter = 0;
    private static int flowIndex = 1;
    /**
     * decodeString reads this table from index pos + 5 onward, one byte for each output character
     * after the first. execute also takes single entries as seed arguments.
     */
    private static final byte[] cipherBytes = {101, 44, (byte)-5, (byte)-71, 34, (byte)-13, 11, (byte)-15, 17, (byte)-9, 5, (byte)-7, (byte)-71, 48, 28, (byte)-11, 24, (byte)-20, 13, (byte)-82, 73, 10, (byte)-83, 67, 12, (byte)-2, 3, (byte)-4, (byte)-7, 15, (byte)-15, (byte)-55, 0, 0, (byte)-14, 34, 51, (byte)-1, (byte)-84, 68, 1, 15, (byte)-15, (byte)-2, 17, (byte)-15, (byte)-1, (byte)-68, 67, 9, 3, 4, (byte)-10, 5, (byte)-7, (byte)-71, 83, 1, (byte)-19, 19, (byte)-15, (byte)-69, 13, (byte)-13, 65, 1, 13, 3, 2, (byte)-11, 5, (byte)-7, (byte)-71, 80, (byte)-4, (byte)-11, 24, (byte)-23, (byte)-1, 2, 8, 35, 44, (byte)-2, 3, (byte)-4, (byte)-7, 15, (byte)-15, (byte)-55, 0, 0, (byte)-14, 55, 10, 8, 11, (byte)-11, 5, (byte)-7, (byte)-71, 70, 9, 3, (byte)-82, 70, 15, (byte)-9, 0, (byte)-76, 66, 19, (byte)-15, 0, (byte)-1, 13};
    private static int keyOffset = 156;

    AndroidNativePlayer$PlayerThreadTask(AndroidNativePlayer outer, AndroidNativePlayer player)
    {
        super(player, (byte) 0);
        outerPlayer = outer;
    }

    @Override
    public void execute()
    {
        CoreManager.aLog().i(decodeString(cipherBytes[37], cipherBytes[40], cipherBytes[32]).intern() + this + decodeString((byte) -cipherBytes[109], cipherBytes[32], cipherBytes[59]).intern());

        // While the player is closing, the prepare completion is only logged and playback
        // reporting stopped; buffer state and player state are left as they were.
        if(outerPlayer.getState() == PlayerInterface.State.CLOSING){
            CoreManager.aLog().i(decodeString(cipherBytes[37], cipherBytes[40], cipherBytes[32]).intern() + this + decodeString(cipherBytes[29], cipherBytes[32], (byte)(cipherBytes[32] | 0x2D)).intern());
            outerPlayer.stopPlaybackReporting();
            return;
        }
        // The buffer state is set first, so by the time the state turns PREPARED the buffer state
        // already reads ACTIVE.
        outerPlayer.setBufferState(PlayerInterface.BufferState.ACTIVE);
        outerPlayer.setState(PlayerInterface.State.PREPARED);
        // Posted last, so the progress update is queued only after the state change.
        AndroidNativePlayer.postProgressUpdate(outerPlayer);

    }

    // Decodes an obfuscated string stored in cipherBytes
    private static String decodeString(int pos, short len, byte initS)
    {
        byte[] dataBytes = cipherBytes;
        int dataPos = pos + 4;
        // The first output byte is len * 48 + 32 and the length is initS + 17, so an initS of 3
        // gives 20 bytes. Below -17 the allocation throws, and exactly -17 throws on the first
        // write.
        int currentByte = len * 48 + 32;
        int arrayLen = initS + 17;
        byte[] decodedBytes = new byte[arrayLen];
        int decodedCount = 0;
        if(dataBytes == null){
            currentByte += dataPos;
            flowIndex = (flowCounter + 49) % 128;
        }
        while(true){
            dataPos++;
            decodedBytes[decodedCount] = (byte) currentByte;
            if(++decodedCount == arrayLen){
                break;
            }
            // Each later byte is the running value plus the table byte, cut to its low 8 bits, so
            // 100 and -3 give 97. Reads run up to index pos + initS + 20, which must stay inside
            // cipherBytes.
            int nextByte = dataBytes[dataPos];
            flowIndex = (flowCounter + 81) % 128;
            currentByte += nextByte;
            flowIndex = (flowCounter + 49) % 128;
        }
        // The result is not interned here; the callers intern it.
        return new String(decodedBytes, 0);
    }
}
