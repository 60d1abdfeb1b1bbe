/*
 * Applies user location updates from the library runtime configuration to the core location
 * manager. The three onRuntimeConfigChanged overloads react only to USER_LOCATION, and each
 * converts its form of value (object, JSON string or JSONObject) with the matching
 * ReverseGeoLocation factory. Each passes the result to applyUserLocation, which sets the
 * coordinates when a location was produced. For a null location it instead logs a warning whose
 * text decodeString rebuilds from the static byte table.
 */
package com.ixletor.vstb.hidden;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.location.ReverseGeoLocation;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.vstb.exposed.LibraryConfiguration;
import com.ixletor.vstb.plugin.v2.AbstractConfiguration;

import org.json.JSONObject;

/**
 * Simple listener to listen to library configuration changes
 *
 */
public class LibraryConfigurationListener extends AbstractConfiguration.AbstractConfigurationListenerAdapter<LibraryConfiguration.RuntimeKey> {

    /**
     * decodeString reads this as a table of deltas: each entry is added to the running value to
     * give the next output byte.
     */
    private static final byte [] encodedMessage = { 17, -81, 53, -89, 30, 13, -78, 78, 1, 5, -84, 83, -14, 15, -84, 50, 19, 17, -17, 13, 1, -14, -30, 30, 10, -35, 35, -12, -2, 19, -11, 6, -1, -66, -12, 73, 11, -84, 73, 10, -83, 78, 7, -9, 0 };
    private static int messageIndex = 44;
    private static int tempState = 0;
    private static int lastState = 1;


    @Override
    public void onRuntimeConfigChanged(final LibraryConfiguration.RuntimeKey key, final Object value)
    {
        // Keys other than USER_LOCATION fall to default and are ignored, in the same way in all
        // three overloads.
        switch (key)
        {
            case USER_LOCATION:
                applyUserLocation(ReverseGeoLocation.newInstanceFromObject(value));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRuntimeConfigChanged(final LibraryConfiguration.RuntimeKey key, final String value)
    {
        switch (key)
        {
            case USER_LOCATION:
                applyUserLocation(ReverseGeoLocation.newInstanceFromStringJson(value));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRuntimeConfigChanged(final LibraryConfiguration.RuntimeKey key, final JSONObject value)
    {
        switch (key)
        {
            case USER_LOCATION:
                applyUserLocation(ReverseGeoLocation.newInstanceFromJson(value));
                break;
            default:
                break;
        }
    }

    private static void applyUserLocation(final ReverseGeoLocation userLocation)
    {
        boolean received_null = userLocation == null;

        // A null location maps to 1, which has no case label and so reaches the default branch,
        // which only logs. A non-null location maps to 0, which is why userLocation can be
        // dereferenced in that case.
        switch (received_null ? 1 : 0) {
            default:
            {
                int nextState = tempState + 121;
                lastState = nextState % 128;
                if (nextState % 2 == 0) {}
                ILogger logger = CoreManager.aLog();
                // The same table byte is used as gap, start and arrayContent, so it sets the
                // message's length, its first delta index and its first byte together.
                byte seed = encodedMessage[44];
                logger.w(decodeString(seed, seed, seed).intern());
                break;
            }

            case 0:
                CoreManager.aCore()
                        .getLocationManager()
                        .setUserProvidedLocationCoordinates(userLocation.getCoordinates());
                break;
        }
    }


    // Decodes a string from the encoded byte table by accumulating byte deltas
    private static String decodeString( final byte gap, final byte start, final int arrayContent){
        // Builds length bytes. The first is the seed held in current, and each later byte is the
        // previous one plus data[dataIndex], with dataIndex moving forward one entry per byte.
        byte [] data = encodedMessage;

        int current = arrayContent * 3 + 67;
        int index = start * 3 + 4;
        int length = 42 - gap * 2;
        byte [] newData = new byte[length];
        int last = length - 1;
        int position;
        int dataIndex;

        if (data == null)
        {
            int nextState = lastState + 121;
            tempState = nextState % 128;
            if (nextState % 2 != 0)
            {
                position = 0;
                dataIndex = index;
            }
            else
            {
                position = 0;
                dataIndex = index;
            }
            dataIndex++;
            current = index + last;
        }
        else
        {
            dataIndex = index;
            position = 0;
        }

        while (true)
        {
            // The byte is stored before the end check, so the byte at position last is written
            // before returning; this is why exactly length - 1 deltas are read.
            newData[position] = (byte) current;
            if (position == last)
            {
                // This constructor sets the high 8 bits of every char to 0, so each byte becomes a
                // char in the range 0 to 255.
                return new String (newData , 0);
            }
            position++;
            byte delta = data[dataIndex];
            int nextState = tempState + 117;
            lastState = nextState % 128;
            if (nextState % 2 == 0) {}
            dataIndex++;
            // current is an int and may leave the byte range; only its low 8 bits survive the cast
            // when it is stored.
            current = delta + current;
        }
    }
}
