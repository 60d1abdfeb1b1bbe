/*
 * Forwards runtime configuration changes from the library to a MediaDownloadManagerService. It
 * holds the service only through a WeakReference, so registering this listener does not keep the
 * service alive. If the service has already been collected, a change only logs a warning. A change
 * to the maximum-concurrent-downloads key makes the service reread that limit. A change to either
 * network permission key calls notifyPolicyChange on the service's download manager.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.plugin.v2.AbstractConfiguration;

import java.lang.ref.WeakReference;

final class MediaDownloadManagerService$LibraryConfigurationListenerImpl extends AbstractConfiguration.AbstractConfigurationListenerAdapter<LibraryConfiguration.RuntimeKey> {
    /**
     * The constructor stores the service weakly, so every later use must check serviceRef.get()
     * for null before touching it.
     */
    private static final byte[] encodedStrings = {88, 34, -20, 64, -13, -13, -11, 14, 67, -87, 3, 10, 1, -21, 13, -16, 81, -80, -3, -7, 82, -79, 10, -15, 11, -8, -4, -7, 5, 5, -69, -7, 5, -15, 5, 0, -1, -32, -15, 76, -80, -3, -7, 82, -82, -4, 1, 10, -4, -16, -2, 81, -69, 0, -13, -2, 8, -1, -4, -10, 73, -81, -1, 76, -80, -9, 7, -2, 74, -84, 11, -3, -1, -15, 11, -11, 9, -4, -13, -13, -11, 14, 67, -72, -11, -5, 80, -86, 10, 1, 67, -45, -28, -22, 87, -9};private static int decodeStateA = 59;private static int decodeStateB = 0;private static int decodeStateC = 1;private final WeakReference<MediaDownloadManagerService> serviceRef;public MediaDownloadManagerService$LibraryConfigurationListenerImpl(MediaDownloadManagerService mediaDownloadManagerService) {this.serviceRef = new WeakReference<>(mediaDownloadManagerService);
    }

    /**
     * The value argument is not read in this method; each handler either rereads configuration
     * itself or only signals that something changed.
     */
    @Override
    public final void onRuntimeConfigChanged(LibraryConfiguration.RuntimeKey runtimeKey, String value) {
        MediaDownloadManagerService mediaDownloadManagerService = this.serviceRef.get();
        // A null referent means the service was garbage collected. The warning text comes from
        // decodeString, and the method returns without acting on the key.
        if (mediaDownloadManagerService == null) {
            decodeStateB = (decodeStateC + 119) % 128;
            ILogger logger = CoreManager.aLog();
            byte seed = (byte) encodedStrings[35];
            logger.w(decodeString(seed, (byte) (seed | 41), (byte) (-encodedStrings[92])).intern());
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        byte seed = (byte) encodedStrings[35];
        StringBuilder append = stringBuilder.append(decodeString((byte) 23, seed, (byte) (seed | 47)).intern()).append(runtimeKey);
        byte mask = (byte) (decodeStateA & 229);
        append.append(decodeString(mask, (byte) (mask | 16), (byte) encodedStrings[35]).intern());
        // Only the three keys below trigger a call into the service; any other key leaves the
        // service untouched.
        switch (runtimeKey) {
            case DOWNLOAD_DEFAULT_MAX_CONCURRENT_DOWNLOADS:
                // updateMaxConcurrentDownloads reads the new limit from LibraryConfiguration
                // itself rather than from value.
                mediaDownloadManagerService.updateMaxConcurrentDownloads();
                return;
            case ALLOW_3G_DOWNLOAD:
            case ALLOW_WIFI_DOWNLOAD:
                // The 3G and Wi-Fi permission keys share one handler: both call notifyPolicyChange
                // on the service's MediaDownloadManagerImpl.
                mediaDownloadManagerService.getMediaDownloadManager().notifyPolicyChange();
                return;
            default:
                decodeString((byte) (-encodedStrings[15]), (byte) encodedStrings[68], 47).intern();
                return;
        }
    }

    // Rebuilds an obfuscated message from the encoded byte table.
    private static String decodeString(byte lengthKey, byte positionKey, int valueKey) {
        // Reads the table from index 78 minus positionKey onward. The result has 42 minus
        // lengthKey bytes and starts at valueKey plus 39. Each further byte is the previous one
        // minus the next table byte minus 2.
        int position = 77 - positionKey;
        byte[] data = encodedStrings;
        int size = 42 - lengthKey;
        int current = valueKey + 39;
        byte[] result = new byte[size];
        int last = size - 1;
        int count = 0;
        if (data == null) {
            decodeStateC = (decodeStateB + 1) % 128;
            current = -last + position - 2;
        }
        while (true) {
            result[count] = (byte) current;
            if (count == last) {
                return new String(result, 0);
            }
            position++;
            count++;
            byte next = data[position];
            decodeStateB = (decodeStateC + 41) % 128;
            current = -next + current - 2;
        }
    }
}
