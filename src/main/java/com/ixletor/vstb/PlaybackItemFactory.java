/*
 * Turns a JSON node describing playback into one of three PlaybackItem subclasses, or returns null
 * when nothing matches. The field names and expected values it compares against are not literals:
 * decode rebuilds them on each call from the static encodedData table and seed. Any exception
 * thrown while reading the node or constructing an item is logged together with the node and the
 * exception, then swallowed, so the caller sees null.
 */
package com.ixletor.vstb;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackAuthenticatedUrlItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackCacheItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;
import com.ixletor.vstb.plugin.media.MediaItemFactory;

import org.json.JSONObject;

public class PlaybackItemFactory implements MediaItemFactory {

    @Override
    public PlaybackItem getPlaybackItem(JSONObject playbackItemNode) {

        PlaybackItem playbackItem = null;

        try {
            String type = playbackItemNode.optString(decode((byte) (encodedData[70] - 1), (byte) 84, 46), "");
            // The two URL-based item types are considered only when this second field equals a
            // specific decoded value; otherwise control falls straight to the cache check.
            if(playbackItemNode.optString(decode(54, encodedData[82], 42), "").equals(decode(36, (byte) 86, 46))) {
                if(type.equals(decode(47, (byte) 48, (byte) (encodedData[25] - 1)))) {
                    playbackItem = new PlaybackUrlItem(playbackItemNode);
                }
                else if(type.equals(decode((byte) (encodedData[49] + 1), (byte) (seed & 0xbc), encodedData[75]))) {
                    playbackItem = new PlaybackAuthenticatedUrlItem(playbackItemNode);
                }
            }

            // Reached when the gate above failed or the type matched neither URL item, so a cache
            // item is the fallback.
            if (playbackItem == null) {
                if(type.equals(decode(67, (byte) (seed & 0xbc), 36))) {
                    playbackItem = new PlaybackCacheItem(playbackItemNode);
                }
            }
        } catch (Exception ex) {
            byte key = encodedData[12];
            // The log text places the node's string form and the exception between two decoded
            // fragments.
            CoreManager.aLog().e(decode(key, (byte) (key | 0x25), encodedData[12]) + String.valueOf(playbackItemNode)
                    + decode(encodedData[72], encodedData[12], (byte) (encodedData[12] | 0x2a)) + ex);
        }

        return playbackItem;
    }

    // Rebuilds an obfuscated string: each character is derived from the previous one and the next entry of encodedData
    @SuppressWarnings("deprecation")
    private static String decode(int indexKey, byte startKey, int lengthKey) {
        // Both keys are offsets from fixed bases: lengthKey 46 yields a 4-character result, and
        // indexKey 36 starts reading at encodedData[38].
        int length = 50 - lengthKey;
        int index = 74 - indexKey;
        byte[] result = new byte[length];
        int value = startKey + 32;
        int position = 0;
        while (true) {
            // The first character is startKey + 32, and each later one is the previous value minus
            // the next table entry plus 2, so length - 1 entries are consumed.
            result[position++] = (byte) value;
            if (position == length) {
                // The constructor with hibyte 0 maps each byte to the char of its unsigned value
                // without any charset, and intern lets equal decoded strings share one instance.
                return new String(result, 0).intern();
            }
            value = -encodedData[index++] + value + 2;
        }
    }

private static final byte[] encodedData = {16, 1, 101, -122, -3, 11, 13, 6, 13, -22, 25, 3, 0, -6, -18, 30, 4, 0, -3, 5, 6, -7, 16, 0, -3, 39, -25, 6, 13, -22, 25, 3, 0, -6, -18, 12, 5, 8, 5, 1, 20, 6, 13, -22, 25, 3, 0, -6, -18, 32, -18, 3, 14, 5, -7, -4, 13, 8, 4, -17, 17, 3, -25, 24, -9, 17, -6, -66, -15, 18, 71, -82, 7, 81, -49, 23, 0, -9, -2, 13, -4, 3, 80, -82, 4, -5, 18, -3, 9, 73, -82, 7, 81, -69, 4, -7, 11, -11, 19, -17, 13, -4, 3, 80, -78, 6, 13, -22, 25, 3, 0, -6, 77, -71, -9, 17, -6, 79, -68, -10, 5, 4, 79};
/**
 * seed & 0xbc, as used at the call sites, evaluates to 48.
 */
private static int seed = 112;

}
