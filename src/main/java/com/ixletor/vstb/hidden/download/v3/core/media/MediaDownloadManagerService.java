/*
 * Ties the media download machinery to the library's service lifecycle. onServiceStarted creates
 * the MediaDownloadManagerImpl, applies the concurrency limit from configuration, registers the
 * configuration listener and opens a MediaDownloadIntentChannel over the same manager;
 * onServiceDestroyed removes the listener and shuts the channel and manager down. In between,
 * association changes initialise the manager for an online user. When the user goes offline or a
 * different user takes over, the manager is shut down and pending intent requests are cleared. The
 * listener calls back into updateMaxConcurrentDownloads and getMediaDownloadManager, so both
 * depend on onServiceStarted having run.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import android.content.Context;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.ServiceLifecycleListener;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.Mode;
import com.ixletor.vstb.hidden.download.v3.core.media.IntentChannel.MediaDownloadIntentChannel;

import org.apache.commons.lang3.math.NumberUtils;

public class MediaDownloadManagerService implements ServiceLifecycleListener {
    /**
     * SERVICE_NAME is the simple class name. The configuration listener is created together with
     * the service and keeps only a weak link back to it. mediaDownloadManager and intentChannel
     * stay null until onServiceStarted.
     */
    private static int decodeStateA;private static byte[] encodedStrings = null;private static int decodeStateB;private static int decodeStateC;public static final String SERVICE_NAME = MediaDownloadManagerService.class.getSimpleName();private MediaDownloadIntentChannel intentChannel;private MediaDownloadManagerImpl mediaDownloadManager;private final MediaDownloadManagerService$LibraryConfigurationListenerImpl libraryConfigurationListener = new MediaDownloadManagerService$LibraryConfigurationListenerImpl(this);

    static {
        initEncodedStrings();
        decodeStateB = 0;
        decodeStateC = 1;
    }

    /**
     * The first argument may be null; the second is dereferenced and must not be null. From null
     * or non-Online to Online, the manager is initialised for the second user's id. From Online to
     * Offline, it shuts down and clears requests. From Online to anything other than Offline with
     * a different user (compared by equals), it shuts down, clears and reinitialises. The same
     * user staying Online, or a non-Online to non-Online change, does nothing.
     */
    @Override
    public void onAssociationChanged(Association association, Association association2) {
        if (association == null) {
            if (association2.getMode() == Mode.Online) {
                this.mediaDownloadManager.initialize(association2.getUser().getId());
            }
        } else if (association.getMode() != Mode.Online) {
            if (association2.getMode() == Mode.Online) {
                this.mediaDownloadManager.initialize(association2.getUser().getId());
            }
        } else if (association2.getMode() == Mode.Offline) {
            this.mediaDownloadManager.shutdown();
            this.intentChannel.clearRequests();
        } else if (!association.getUser().equals(association2.getUser())) {
            this.mediaDownloadManager.shutdown();
            this.intentChannel.clearRequests();
            this.mediaDownloadManager.initialize(association2.getUser().getId());
        }
    }

    /**
     * Does nothing before onServiceStarted has created the manager.
     */
    @Override
    public void onWipeUserDataRequested() {
        if (this.mediaDownloadManager != null) {
            this.mediaDownloadManager.wipeAllData();
        }
    }

    /**
     * Order matters here. The manager must exist before updateMaxConcurrentDownloads, which
     * otherwise only logs a warning, and before the intent channel, which is handed the same
     * manager.
     */
    @Override
    public void onServiceStarted(Context context) {
        this.mediaDownloadManager = new MediaDownloadManagerImpl(context);
        updateMaxConcurrentDownloads();
        LibraryManager.getInstance().getConfiguration().addListener(this.libraryConfigurationListener);
        this.intentChannel = new MediaDownloadIntentChannel(context, this.mediaDownloadManager);
        this.intentChannel.initialize();
    }

    /**
     * The listener is removed first, so later configuration changes are no longer forwarded. The
     * manager is shut down only when the intent channel exists, which holds once onServiceStarted
     * has got past creating it.
     */
    @Override
    public void onServiceDestroyed() {
        LibraryManager.getInstance().getConfiguration().removeListener(this.libraryConfigurationListener);
        if (this.intentChannel != null) {
            this.intentChannel.shutdown();
            if (this.mediaDownloadManager != null) {
                this.mediaDownloadManager.shutdown();
            }
        }
    }

    public MediaDownloadManagerImpl getMediaDownloadManager() {
        return this.mediaDownloadManager;
    }

    public MediaDownloadIntentChannel getMediaDownloadIntentChannel() {
        return this.intentChannel;
    }

    /**
     * Returns false when the library has no configuration object.
     */
    protected boolean hasLibraryConfigurationListener() {
        LibraryConfiguration configuration = LibraryManager.getInstance().getConfiguration();
        return configuration != null && configuration.hasListener(this.libraryConfigurationListener);
    }

    /**
     * Called from onServiceStarted and from the configuration listener. A missing manager or a
     * missing configuration only logs a warning and leaves the limit unchanged.
     */
    final void updateMaxConcurrentDownloads() {
        if (this.mediaDownloadManager == null) {
            CoreManager.aLog().w(decodeString((byte) encodedStrings[34], (byte) encodedStrings[40], (byte) encodedStrings[40]).intern());
            return;
        }
        LibraryConfiguration configuration = LibraryManager.getInstance().getConfiguration();
        if (configuration == null) {
            decodeStateB = (decodeStateC + 91) % 128;
            CoreManager.aLog().w(decodeString((byte) (encodedStrings[0] + 1), (byte) encodedStrings[84], (byte) encodedStrings[40]).intern());
        } else {
            // NumberUtils.toInt falls back to 5 when the parameter is null or not an integer: "3"
            // gives 3, while "three" or null gives 5.
            this.mediaDownloadManager.setMaximumConcurrentDownloads(NumberUtils.toInt(configuration.getRuntimeParameterString(LibraryConfiguration.RuntimeKey.DOWNLOAD_DEFAULT_MAX_CONCURRENT_DOWNLOADS), 5));
        }
    }

    private static void initEncodedStrings() {
        encodedStrings = new byte[]{49, -121, -18, 61, -24, -19, 86, -87, 20, -12, -10, 15, 68, -74, -11, 82, -31, -14, 77, -79, -2, -6, 83, -83, 12, 3, -4, 67, -87, 20, -12, -10, 15, 56, 11, -46, -21, -14, 12, -7, 1, -14, 81, -74, -5, -4, 3, 75, -74, -11, 82, -79, -8, 8, -1, -31, -14, 77, -79, -2, -6, 83, -83, 12, 3, -4, 67, -87, 20, -12, -10, 15, 56, 11, -45, -30, 6, -17, 16, -18, -8, 88, -36, -45, 0, 7, -4, 1, -15, 2, 16, -20, 10, -7, 0, 77, -74, -11, 82, -79, -8, 8, -1};
        decodeStateA = 139;
    }

    // Rebuilds an obfuscated message from the encoded byte table.
    private static String decodeString(int positionKey, byte lengthKey, short valueKey) {
        int position = positionKey + 4;
        byte[] data = encodedStrings;
        int current = 78 - valueKey * 11;
        int size = 49 - lengthKey * 9;
        byte[] result = new byte[size];
        int last = size - 1;
        int count = -1;
        if (data == null) {
            current = -position + last - 1;
        }
        while (true) {
            count++;
            result[count] = (byte) current;
            position++;
            if (count == last) {
                return new String(result, 0);
            }
            current = -data[position] + current - 1;
        }
    }
}
