/*
 * Keeps one process-wide registry of media download plugins and answers capability queries over
 * it. Plugins may be added or removed only while the library reports State.NotRunning; in any
 * other state both calls throw IllegalStateException. Each query walks the current plugin list
 * from getRegisteredDownloadPlugins and looks at each plugin's supported media containers. From
 * these it builds the set of media formats, the DRM descriptions for one format, or the ids of
 * plugins that support an exact format and DRM pair. Callers reach the instance through
 * getInstance, which returns the object held by the nested holder class.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.State;
import com.ixletor.vstb.exposed.model.media.MediaContainerDescriptor;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.model.media.drm.DRMDescription;
import com.ixletor.vstb.plugin.core.download.DownloadPluginInterface;
import com.ixletor.vstb.plugin.media.download.v3.MediaDownloadPluginInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaDownloadManagerPluginManager {
    /**
     * registeredPlugins is a synchronized list, so single add and remove calls from different
     * threads do not interleave inside the list. It keeps registration order and accepts the same
     * plugin more than once.
     */
    private static int decodeStateA;private static int decodeStateB = 1;private static final byte[] encodedStrings = {59, 33, 119, -56, 33, 16, 3, 4, 8, -81, 53, 22, 5, 5, 13, 4, -12, 16, -79, 39, 46, 11, -6, 1, 6, -11, 6, -65, 51, 31, 12, -11, 5, 8, -75, 76, 0, -67, 47, 32, -4, 19, -14, 20, 10, -86, 76, 13, -80, 85, 6, -4, 3, -2, 8, -4, 33, 16, 3, 4, 8, -81, 56, 28, 7, -10, 5, 5, 13, 4, -12, 16, -79, 39, 46, 11, -6, 1, 6, -11, 6, -65, 51, 31, 12, -11, 5, 8, -75, 76, 0, -67, 47, 32, -4, 19, -14, 20, 10, -86, 76, 13, -80, 85, 6, -4, 3, -2, 8, -4};private final List<MediaDownloadPluginInterface> registeredPlugins = Collections.synchronizedList(new ArrayList());private static int decodeStateC = 159;

    // Used by the holder class, which cannot reach the private constructor.
    MediaDownloadManagerPluginManager(byte ignored) {
        this();
    }

    /**
     * The holder's INSTANCE is built when the holder class is first initialised, normally on the
     * first call here, and the JVM runs that initialisation only once.
     */
    public static MediaDownloadManagerPluginManager getInstance() {
        return MediaDownloadManagerPluginManager$Singleton.INSTANCE;
    }

    /**
     * Appends without a duplicate check, so registering the same plugin twice makes it appear
     * twice in every query that iterates the list, including twice in getDrmAgentIds results.
     */
    public void registerDownloadPlugin(MediaDownloadPluginInterface mediaDownloadPluginInterface) {
        if (LibraryManager.getInstance().getState() == State.NotRunning) {
            this.registeredPlugins.add(mediaDownloadPluginInterface);
            return;
        }
        // The exception message is rebuilt at run time by decodeString from entries of
        // encodedStrings and then interned.
        throw new IllegalStateException(decodeString((byte) encodedStrings[36], (byte) -encodedStrings[23], (byte) encodedStrings[23]).intern());
    }

    /**
     * Accepts the wider DownloadPluginInterface type. List.remove drops only the first element
     * equal to the argument and does nothing if none matches.
     */
    public void unregisterDownloadPlugin(DownloadPluginInterface downloadPluginInterface) {
        if (LibraryManager.getInstance().getState() == State.NotRunning) {
            this.registeredPlugins.remove(downloadPluginInterface);
            return;
        }
        throw new IllegalStateException(decodeString((byte) encodedStrings[36], (byte) encodedStrings[28], (byte) encodedStrings[36]).intern());
    }

    /**
     * Returns a read-only view rather than a copy, so it reflects later registrations, but callers
     * cannot change the registry through it.
     */
    public List<MediaDownloadPluginInterface> getRegisteredDownloadPlugins() {
        return Collections.unmodifiableList(this.registeredPlugins);
    }

    /**
     * Builds a new map on each call. If two plugins report the same id, the one later in
     * registration order replaces the earlier one.
     */
    public Map<String, MediaDownloadPluginInterface> getRegisteredDownloadPluginsById() {
        Map hashMap = new HashMap();
        for (MediaDownloadPluginInterface mediaDownloadPluginInterface : getRegisteredDownloadPlugins()) {
            hashMap.put(mediaDownloadPluginInterface.getId(), mediaDownloadPluginInterface);
        }
        return Collections.unmodifiableMap(hashMap);
    }

    /**
     * Returns a fresh, mutable HashSet, so a format offered by several plugins or containers
     * appears once. An empty registry gives an empty set.
     */
    public Collection<MediaFormat> getMediaFormats() {
        Set<MediaFormat> hashSet = new HashSet<>();
        for (MediaDownloadPluginInterface mediaDownloadPluginInterface : getRegisteredDownloadPlugins()) {
            for (MediaContainerDescriptor mediaFormat : mediaDownloadPluginInterface.getSupportedMediaContainers()) {
                hashSet.add(mediaFormat.getMediaFormat());
            }
        }
        return hashSet;
    }

    public Collection<DRMDescription> getDRMDescriptions(MediaFormat mediaFormat) {
        Set<DRMDescription> hashSet = new HashSet<>();
        for (MediaDownloadPluginInterface mediaDownloadPluginInterface : getRegisteredDownloadPlugins()) {
            for (MediaContainerDescriptor mediaContainerDescriptor : mediaDownloadPluginInterface.getSupportedMediaContainers()) {
                // Formats are matched by reference with ==, not with equals.
                if (mediaContainerDescriptor.getMediaFormat() == mediaFormat) {
                    hashSet.add(mediaContainerDescriptor.getDrmDescription());
                }
            }
        }
        return hashSet;
    }

    /**
     * Wraps the pair in a new MediaContainerDescriptor and relies on that class's equals, through
     * contains, to find plugins that list the same pair. Ids come back in registration order.
     */
    public Collection<String> getDrmAgentIds(MediaFormat mediaFormat, DRMDescription drmDescription) {
        MediaContainerDescriptor mediaContainerDescriptor = new MediaContainerDescriptor(mediaFormat, drmDescription);
        List<String> arrayList = new ArrayList<>();
        for (MediaDownloadPluginInterface mediaDownloadPluginInterface : getRegisteredDownloadPlugins()) {
            if (mediaDownloadPluginInterface.getSupportedMediaContainers().contains(mediaContainerDescriptor)) {
                arrayList.add(mediaDownloadPluginInterface.getId());
            }
        }
        return arrayList;
    }

    private MediaDownloadManagerPluginManager() {
    }

    // Rebuilds an obfuscated message from the encoded byte table.
    private static String decodeString(int valueKey, byte positionKey, short lengthKey) {
        // The output has 55 minus twice lengthKey bytes. The first byte is valueKey times two plus
        // 67, and each later byte is the previous byte plus the next table byte minus 3, with the
        // table read from index positionKey plus 5 onward.
        int size = 55 - lengthKey * 2;
        int current = valueKey * 2 + 67;
        byte[] data = encodedStrings;
        int position = positionKey + 4;
        byte[] result = new byte[size];
        int last = size - 1;
        int count = 0;
        if (data == null) {
            decodeStateA = (decodeStateB + 57) % 128;
            current = last + current - 3;
        }
        while (true) {
            position++;
            result[count] = (byte) current;
            if (count == last) {
                // new String(bytes, 0) maps each byte to a char whose high byte is zero.
                return new String(result, 0);
            }
            byte next = data[position];
            count++;
            current = next + current - 3;
        }
    }

    static class ConstructorAccessTag {
    }
}
