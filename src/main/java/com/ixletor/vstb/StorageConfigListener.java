/*
 * Applies runtime configuration changes to a StorageService. When the cached-content storage
 * location key changes, its value is parsed as a storage type and set on the service's file
 * storage manager. StorageService adds this listener on start and removes it on destroy. The
 * service is held weakly, so a change that arrives after the service is collected only logs a
 * warning.
 */
package com.ixletor.vstb;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.storage.FileStorageManager;
import com.ixletor.vstb.exposed.storage.FileStorageManager$StorageType;
import com.ixletor.vstb.plugin.v2.AbstractConfiguration;

import java.lang.ref.WeakReference;

/**
 * Object that handles listening for changes to the Library SDK configuration,
 * to store a new cache location.
 */
final class StorageConfigListener extends AbstractConfiguration.AbstractConfigurationListenerAdapter
{
    /**
     * Source of both log messages here; each message is a run of entries chosen by the seeds
     * passed to decodeString.
     */
    private static final byte[] encodedStrings = {72, -118, 4, -19, 45, 0, -3, 3, -82, 83, -14, 15, 0, -11, 5, -7, -71, 38, 35, 3, -7, -69, 51, 33, -5, 3, -17, 6, -2, -69, 45, 20, 13, -13, 6, -2, 13, -82, 52, 37, -9, -11, -43, -26, 30, 13, -78, 78, 1, 5, -84, 80, 2, -3, -12, 2, 14, 0, -83, 67, -2, 11, 0, -10, -1, 2, 8, -75, 79, -1, -78, 78, 7, -9, 0, -76, 82, -13, 1, -1, 13, -13, 9, -11, 2};

    /**
     * Being weak, this reference does not keep the service reachable; get() returns null once the
     * service is collected.
     */
    private final WeakReference<StorageService> serviceRef;

    /**
     * Create a new Configuration listener for a specific {@link StorageService}.
     *
     * @param serviceRef a reference to the storage service that will utilize the configuration listener.
     */
    public StorageConfigListener(StorageService serviceRef)
    {
        this.serviceRef = new WeakReference<>(serviceRef);
    }

    @Override
    public final void onRuntimeConfigChanged(Object runtimeKey, String value)
    {
        // The key is cast unchecked, so a key of another type throws ClassCastException.
        onRuntimeKeyChanged((LibraryConfiguration.RuntimeKey) runtimeKey, value);
    }

    public final void onRuntimeKeyChanged(LibraryConfiguration.RuntimeKey runtimeKey, String value)
    {
        StorageService serviceObj = this.serviceRef.get();

        if(null == serviceObj)
        {
            ILogger logger = CoreManager.aLog();
            logger.w(decodeString((byte) encodedStrings[5], (byte) encodedStrings[48], (byte) (encodedStrings[48] | 0x26)).intern());
            return;
        }

        if(runtimeKey == LibraryConfiguration.RuntimeKey.ANDROID_CACHED_CONTENT_STORAGE_LOCATION)
        {
            try
            {
                // valueOf needs an exact enum constant name. A null or unknown value throws, the
                // manager keeps its previous type, and the error is logged with the exception
                // appended.
                serviceObj.storageManager.setStorageType(FileStorageManager$StorageType.valueOf(value));
            }
            catch(Exception e)
            {
                CoreManager.aLog().e(decodeString((byte) encodedStrings[48], (byte) encodedStrings[5], (byte) encodedStrings[64]).intern() + e);
            }
        }
    }

    // Each following character is the previous one plus the next table entry.
    private static String decodeString(short valueSeed, int lengthSeed, int indexSeed)
    {
        int value = valueSeed * 2 + 67;
        byte[] data = encodedStrings;
        // Output starts at 2·valueSeed+67 and holds lengthSeed+41 bytes. Index rises before each
        // read, so indexSeed 1 with lengthSeed 2 yields 43 bytes built from entries 6 through 47.
        int index = indexSeed + 4;
        byte[] result = new byte[lengthSeed + 41];
        int last = result.length - 1;

        if (data == null)
        {
            value = last + index;
        }

        for(int i = 0; ; i++)
        {
            index++;
            result[i] = (byte) value;
            if (i == last)
            {
                return new String(result, 0);
            }
            value = data[index] + value;
        }
    }

}
