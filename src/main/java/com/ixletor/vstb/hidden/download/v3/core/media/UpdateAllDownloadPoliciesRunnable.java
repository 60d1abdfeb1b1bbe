package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.download.v3.core.DownloadPolicy;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

/**
 * Runnable that applies a download policy to every queued download task.
 */
class UpdateAllDownloadPoliciesRunnable extends WeakRunnable<MediaDownloadManagerImpl> {

    /** The manager. */
    final MediaDownloadManagerImpl manager;
    
    /** The policy. */
    final DownloadPolicy policy;
    

    /**
     * Instantiates a new setter runnable.
     *
     * @param manager the manager
     * @param target the object handed to safeRun
     * @param policy the policy
     */
     UpdateAllDownloadPoliciesRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl target, DownloadPolicy policy) {
		 super(target);
		 this.manager = manager;
		 this.policy = policy;
	}
    

    /* (non-Javadoc)
     * @see com.ixletor.core.config.exposed.WeakRunnable#safeRun(java.lang.Object)
     */
    @Override
    protected void safeRun(MediaDownloadManagerImpl obj) {
        stateB = (stateC + 97) % 128;
        // Only tasks the queue reports as queued get the new policy. With none queued, the loop
        // does nothing.
        for (DownloadTask dt : obj.downloadQueue.getQueuedDownloadTasks()) {
            obj.downloadQueue.updateDownloadPolicy(dt, policy);
        }
        
        // The message is built but not logged.
        new StringBuilder().append(decode((byte) encodedBytes[20], (byte) encodedBytes[20], (byte) encodedBytes[14]).intern()).append(policy).append(decode((byte) encodedBytes[14], (byte) encodedBytes[14], (byte) encodedBytes[20]).intern());
    }

    /** Decodes a string stored in encodedBytes. */
    private static String decode(byte lengthKey, int offsetKey, byte valueKey) {
        // The table is read from index 29 - offsetKey * 25 onward. The length is 33 - lengthKey *
        // 7, so lengthKey 2 gives 19 bytes. It must be at least 1, because out[0] is written
        // before the length check.
        int index = 29 - offsetKey * 25;
        int length = 33 - lengthKey * 7;
        int value = 85 - valueKey * 53;
        byte[] out = new byte[length];
        int pos = 0;
        while (true) {
            out[pos++] = (byte) value;
            if (pos == length) {
                // With hibyte 0, each char is the unsigned byte value, from 0 to 255.
                return new String(out, 0);
            }
            stateC = (stateB + 63) % 128;
            // Each next byte is the previous value plus the next table byte minus 2, keeping only
            // the low 8 bits.
            value = encodedBytes[index++] + value - 2;
        }
    }

    private static final byte[] encodedBytes = {55, -90, 52, 64, 29, -10, -1, 21, -13, -67, 70, 13, 10, -7, 0, 5,
            -12, 5, -66, 82, 1, -1, -1, -4, 24, -87, 86, -3, -77, 84, -11, 14, 6, -14, 16, 3, -13, 1, -66, 72, 11,
            5, -80, 67, 13, 2, -74, 75, 13, -13, 10, 8, -81, 69, 14, 0, 5, -2, -5, 17, -13};
 private static int stateA = 74;
 private static int stateB = 0;
 private static int stateC = 1;

}
