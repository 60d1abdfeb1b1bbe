/*
 * Decides whether playback of an item must be refused because location services are required but
 * unavailable. check walks a fixed chain of conditions: the item is non-null, its source is HTTP
 * streaming, a runtime flag requires location, no user location is preset, and no location
 * provider is enabled. Only when all of these hold does it return a LOCATION_SERVICE_UNAVAILABLE
 * error, whose description comes from decodeString; in every other case it returns null. The class
 * cannot be instantiated and is used only through its static method.
 */
package com.ixletor.vstb.hidden.player.v4.system;

import com.ixletor.core.config.exposed.error.ConfigComponentErrorCode;
import com.ixletor.core.config.exposed.error.ConfigComponentErrorInfo;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.media.MediaSource;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;

public final class LocationServiceChecker {

    private static final byte[] encodedBytes = {
        (byte) 95,
        (byte) -87,
        (byte) -84,
        (byte) 89,
        (byte) 28,
        (byte) -11,
        (byte) 24,
        (byte) -23,
        (byte) -1,
        (byte) 2,
        (byte) 8,
        (byte) -75,
        (byte) 83,
        (byte) 1,
        (byte) -2,
        (byte) -13,
        (byte) -4,
        (byte) 12,
        (byte) -4,
        (byte) 5,
        (byte) -7,
        (byte) -71,
        (byte) 67,
        (byte) 12,
        (byte) -1,
        (byte) 6,
        (byte) -15,
        (byte) 9,
        (byte) 6,
        (byte) -84,
        (byte) 82,
        (byte) -13,
        (byte) 12,
        (byte) 4,
        (byte) -12,
        (byte) 9,
        (byte) -13,
        (byte) 14,
        (byte) -83,
        (byte) 76,
        (byte) 3,
        (byte) -12,
        (byte) -2,
        (byte) 19,
        (byte) -11,
        (byte) 6,
        (byte) -1,
        (byte) -78,
        (byte) 83,
        (byte) -14,
        (byte) 13,
        (byte) 4,
        (byte) -13,
        (byte) -6,
        (byte) 2
    };
    private static int seedA = 28;
    private static int stateCounter = 0; // Shared
    private static int stateIndex = 1; // Shared

    /**
     * Produces 52 - 4*lengthSeed characters. The first is 80 - 3*valueSeed, and each next one adds
     * the table entry at the current index, which starts at 4 + 2*indexSeed and moves up by one.
     * Sums wrap to 8 bits and become chars 0–255, and the length must be at least 1.
     */
    private static String decodeString(short valueSeed, short indexSeed, short lengthSeed) {
        byte[] encoded = encodedBytes;
        int key = 80 - (valueSeed * 3);
        int currentIndex = 4 + (2 * indexSeed);
        int length = 52 - (lengthSeed * 4);
        byte[] dataBytes = new byte[length];
        final int last = length - 1;
        int position;
        int step;
        if (encoded == null) {
            position = -1;
            key = currentIndex;
            step = last;
        } else {
            position = 0;
            dataBytes[position] = (byte) key;
            if (position == last) {
                return new String(dataBytes, 0);
            }
            step = encoded[currentIndex];
        }
        while (true) {
            currentIndex++;
            key += step;
            stateIndex = (stateCounter + 65) % 128;
            position++;
            dataBytes[position] = (byte) key;
            if (position == last) {
                break;
            }
            step = encoded[currentIndex];
        }
        return new String(dataBytes, 0);
    }

    /**
     * Prevents instantiation, since check is static.
     */
    private LocationServiceChecker() {
    }

    /**
     * Check if this PlaybackItem has an issue using LocationServices.
     *
     * @param playbackItem to check
     * @return null if it is ok. An error with ConfigComponentErrorCode.LOCATION_SERVICE_UNAVAILABLE if
     * LocationServices is an issue.
     */
    public static ErrorInfo check(PlaybackItem playbackItem) {
        // A null item is treated as passing, not as an error. The two characters only separate the
        // null case from the non-null case.
        switch (null == playbackItem ? '&' : '^') {
            case '^':
                // Only HTTP streaming sources are subject to the location requirement; other
                // sources fall through to return null.
                switch (playbackItem.getMediaSource() == MediaSource.HTTP_STREAMING ? 1 : 0) {
                    case 1:
                        LibraryConfiguration libraryConfiguration = LibraryManager.getInstance().getConfiguration();

                        // When PLAYBACK_REQUIRE_LOCATION_SERVICES is false, case 0 breaks out of
                        // the chain and the method returns null.
                        switch (libraryConfiguration.getRuntimeParameterBoolean(LibraryConfiguration.RuntimeKey.PLAYBACK_REQUIRE_LOCATION_SERVICES) ? 1 : 0) {
                            case 0:
                                break;
                            default:
                                // A preset USER_LOCATION runtime parameter satisfies the
                                // requirement without asking the device, so providers are queried
                                // only when that parameter is null.
                                switch (libraryConfiguration.getRuntimeParameter(LibraryConfiguration.RuntimeKey.USER_LOCATION) != null ? 1 : 0) {
                                    case 1:
                                        break;
                                    default:
                                        // 'Z' means no location provider is enabled. When one is
                                        // enabled the value is char 11, which takes the default
                                        // branch and leads to null.
                                        switch (LibraryManager.getInstance().getLocationManager().hasLocationProvidersEnabled() ? (char) 11 : 'Z') {
                                            case 'Z':
                                                // The description seed is one table entry minus one,
                                                // used for all three decodeString seeds.
                                                byte seedValue = (byte) (encodedBytes[13] - 1);
                                                return new ConfigComponentErrorInfo.Builder(ConfigComponentErrorCode.LOCATION_SERVICE_UNAVAILABLE)
                                                        .setErrorDescription(decodeString(seedValue, seedValue, seedValue).intern())
                                                        .build();
                                            default:
                                                stateIndex = (stateCounter + 61) % 128;
                                                break;
                                        }
                                }
                                break;
                        }
                }
        }
        return null;
    }
}
