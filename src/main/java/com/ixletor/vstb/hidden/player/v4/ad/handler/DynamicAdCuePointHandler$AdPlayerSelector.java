/*
 * Chooses plugins for ad playback: the player plugin by the id given at construction, and the DRM
 * agent by a fixed five-character key built from a byte table. Both lookups just index the
 * supplied map, so a missing key yields null.
 */
package com.ixletor.vstb.hidden.player.v4.ad.handler;

import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.exposed.player.v4.selector.PlayerSelector;
import com.ixletor.vstb.plugin.media.drmagent.v4.DRMAgentPluginInterface;
import com.ixletor.vstb.plugin.media.player.v4.PlayerPluginInterface;

import java.util.Map;

class DynamicAdCuePointHandler$AdPlayerSelector implements PlayerSelector {
    private static int callCounter = 0;
    private static int stepCounter = 1;
    private static final byte[] encodedName = {84, -94, 25, -92, -4, 12, 9, -12};
    private static int decodeSeed = 252;
    private final String playerId;

    public DynamicAdCuePointHandler$AdPlayerSelector(String pPlayerId) {
        this.playerId = pPlayerId;
    }

    // Looks up the DRM agent by a key decoded from encodedName.
    @Override
    public DRMAgentPluginInterface selectDRMAgent(PlaybackItem playbackItem, Map<String, DRMAgentPluginInterface> map) {
        byte[] source = encodedName;
        byte[] bytes = new byte[5];
        int i;
        int value;
        int position;
        if (source == null) {
            int step = callCounter + 101;
            stepCounter = step % 128;
            int startOffset;
            int startValue;
            int startPosition;
            if (step % 2 == 0) {
                startOffset = 4;
                startValue = 67;
                startPosition = 4;
                i = 0;
            } else {
                startOffset = 4;
                startValue = 67;
                startPosition = 4;
                i = 0;
            }
            value = -startOffset + startValue + 5;
            position = startPosition + 1;
        } else {
            // The key's first byte is 67, and the table is read from index 4, so entries 4 through
            // 7 supply the four later bytes.
            position = 4;
            value = 67;
            i = 0;
        }

        while (true) {
            bytes[i] = (byte) value;
            if (i == 4) {
                // Returns after the fifth byte is written; the hibyte-0 String constructor maps
                // each byte to the char of its unsigned value, and the interned key is looked up
                // in the map.
                return map.get(new String(bytes, 0).intern());
            }
            i++;
            byte delta = source[position];
            int step = stepCounter + 5;
            callCounter = step % 128;
            // Each byte is the previous one minus the table entry plus 5.
            value = -delta + value + 5;
            position++;
        }
    }

    @Override
    public PlayerPluginInterface selectPlayer(PlaybackItem playbackItem, Map<String, PlayerPluginInterface> map) {
        // A null id returns null without touching the map; otherwise the result is the map's
        // entry, or null if the map has none.
        return this.playerId != null ? map.get(this.playerId) : null;
    }
}
