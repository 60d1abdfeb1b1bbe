/*
 * Describes the built-in native player to the player plugin framework and creates its instances.
 * requestPlayer logs the item, then hands a new AndroidNativePlayer straight to the listener on
 * the calling thread. The other methods report fixed capabilities: HLS and MP4 formats, a native
 * player, at most two instances at once, and the device API level as the version. The plugin id is
 * rebuilt from the byte table on every call.
 */
package com.ixletor.vstb.hidden.player.v4.builtin.player.androidnative;

import android.content.Context;
import android.view.ViewGroup;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.logging.ILogger;
import com.ixletor.core.config.exposed.util.AndroidApiLevelUtils;
import com.ixletor.vstb.exposed.model.media.MediaFormat;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plugin for the Android native player.
 */
public class AndroidNativePlayerPlugin implements PlayerPluginInterface {
    public static final String PLUGIN_ID = null;
    private static int decodeStateA = 0;
    private static int decodeStateB = 1;
    private static final byte[] encodedBytes = {49, 38, 50, -31, 25, 18, 10, -10, 20, 7, -5, 11, -1, -65, 52, 25, 25, -5, 19, -11, -63, 54, 34, -5, 30, -14, 19, -76, 76, 15, 9, -76, -7, 25, -5, 19, -11};
    private static int decodeOffset = 65;

    @Override
    public void requestPlayer(Context context, PlaybackItem playbackItem, ViewGroup videoViewContainer,
            PlayerPluginInterface.PlayerPluginInterfaceListener playerPluginListener) {
        ILogger logger = CoreManager.aLog();
        byte valueSeed = (byte) -encodedBytes[12];
        byte lengthSeed = (byte) valueSeed;
        logger.i(decode(valueSeed, lengthSeed, (byte) lengthSeed).intern() + playbackItem);
        // The player is built synchronously and given to onPlayerCreated before this method
        // returns.
        playerPluginListener.onPlayerCreated(new AndroidNativePlayer(context, playbackItem, videoViewContainer));
    }

    @Override
    public List<MediaFormat> getSupportedFormats() {
        // A fresh list is built on every call and wrapped, so callers cannot add or remove
        // formats.
        List<MediaFormat> formats = new ArrayList<>();
        formats.add(MediaFormat.HLS);
        formats.add(MediaFormat.MP4);
        return Collections.unmodifiableList(formats);
    }

    @Override
    public boolean isNativePlayer() {
        return true;
    }

    @Override
    public int getNumberOfSimultaneousPlayerInstancesAllowed() {
        // Tells the framework that up to two instances of this player may exist at the same time.
        return 2;
    }

    @Override
    public String getId() {
        byte b = (byte) (encodedBytes[12] + 1);
        byte lengthSeed = (byte) b;
        // Interning means repeated calls return the same String instance, even though the bytes
        // are decoded again each time.
        return decode(b, lengthSeed, (byte) lengthSeed).intern();
    }

    @Override
    public String getVersion() {
        // Reports the Android API level as a decimal string, for example "21" on API 21.
        return Integer.toString(AndroidApiLevelUtils.getApiLevel());
    }

    /**
     * Decodes a string from the encoded byte table; each character is derived from the previous one.
     */
    private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
        // Produces lengthSeed * 23 + 6 bytes. The first byte is valueSeed * 4 + 78, and each next
        // byte is the previous byte plus the following table entry minus 6, with the table read
        // from index 32 - indexSeed * 28.
        int value = valueSeed * 4 + 78;
        int previous = 31 - indexSeed * 28;
        byte[] data = encodedBytes;
        int length = lengthSeed * 23 + 6;
        byte[] result = new byte[length];
        int last = length - 1;
        int position = 0;
        int index = 0;
        boolean direct;
        if (data == null) {
            index = previous;
            direct = false;
        } else {
            direct = true;
        }
        while (true) {
            if (!direct) {
                value = value + previous - 6;
                int counter = decodeStateA + 45;
                decodeStateB = counter % 128;
                index++;
            } else {
                index = previous + 1;
            }
            result[position] = (byte) value;
            if (position == last) {
                break;
            }
            position++;
            previous = value;
            value = data[index];
            direct = false;
        }
        // With a high byte of 0, each byte maps to the char with the same unsigned value.
        return new String(result, 0);
    }
}
