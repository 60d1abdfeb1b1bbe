/*
 * Installs a custom download policy validator on the queued task of one media item, then asks the
 * download queue to re-check its tasks. If no queued task matches, nothing changes. Any
 * RuntimeException from the lookup, the policy update or the re-check is caught and logged, so it
 * never leaves safeRun.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.hidden.download.v3.ValidationReason;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;
import com.ixletor.vstb.hidden.download.v3.policy.CustomDownloadPolicyValidator;

class SetCustomPolicyRunnable extends WeakRunnable<MediaDownloadManagerImpl> {
    final MediaDownloadManagerImpl manager;
    final MediaCacheItem item;
    final CustomDownloadPolicyValidator validator;

    SetCustomPolicyRunnable(MediaDownloadManagerImpl manager, MediaDownloadManagerImpl referent, MediaCacheItem item, CustomDownloadPolicyValidator validator) {
        super(referent);
        this.manager = manager;
        this.item = item;
        this.validator = validator;
    }

    @Override
    protected void safeRun(MediaDownloadManagerImpl manager) {
        try {
            DownloadTask task = MediaDownloadManagerImpl.findQueuedTask(manager, this.item);
            if (task != null) {
                new StringBuilder().append(decodeString(encodedData[19], encodedData[23], encodedData[19]).intern())
                        .append(this.item);
                // The validator is set before reevaluation, so the re-check, run with the
                // custom-policy reason, sees it.
                task.getDownloadPolicy().setCustomDownloadPolicyValidator(this.validator);
                manager.downloadQueue.onReevaluationRequired(ValidationReason.DownloadPolicyViolationCustomReason);
            }
        } catch (RuntimeException e) {
            CoreManager.aLog().e(decodeString(encodedData[23], encodedData[19], encodedData[23]).intern() + e);
        }
    }

    /**
     * Read by decodeString. The three indices used as its arguments are taken from this same
     * table.
     */
    private static final byte[] encodedData = {23, -14, -126, -123, 36, -6, 7, -10, 5, -7, -68, 38, 52, -20, 3, 12, 5, -10, 7,
            0, -77, 80, -11, 1, 19, -2, -12, 0, -67, 88, -14, 2, 4, -6, -68, 84, -13, 16, 1, -10, 6, -6, -70, 68, 19,
            -1, 2, -4, -1, -76, 81, 0, -2, -2, -5, 23, -88, 87, -20, 12, -2, -4, -2, 20, -4, 4, -81, 69, 18, -15, -68,
            85, -4, -52, -25, 19, 16, -83, 68, 19, -1, 2, -4, -1, -76, 81, 0, -2, -2, -5, 23, -88, 87, -20, 12, -2, -4,
            -2, 20, -4, 4, -81, 80, 0, -77, 42, 44, -14, 9, -76};
    private static int seed = 54;

    // Decodes an obfuscated string from encodedData.
    private static String decodeString(short lengthKey, int indexKey, int valueKey) {
        // indexKey moves the start in steps of 71 entries, and the length grows in steps of 36:
        // lengthKey 0 gives 36 characters, 1 gives 72. The first character is 83 - valueKey, and
        // each next one is the previous plus data[index] minus 1.
        int index = indexKey * 71 + 4;
        byte[] data = encodedData;
        int value = 83 - valueKey;
        int length = lengthKey * 36 + 36;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            value = data[index] + value - 1;
            index++;
            pos++;
        }
        return new String(out, 0);
    }
}
