package com.ixletor.vstb.hidden.player.v4.manager.player;

import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.plugin.media.player.v4.PlayerInterface;

/**
 * Per-request record of which player, if any, serves the request and what error caused
 * disassociation.
 */
public class PlayerStateTracker {

    private static int roundState = 0;
    private static int roundCounter = 1;
    private static final byte[] encodedBytes = {36, -90, 109, -59, -23, 66, -40, 17, -22, 13, -31, 2, -52, 26, -5, -26, 2, -23,
            -16, -9, -9, -51, 17, -22, 13, -31, 2, -42, 22, -30, 8, -26, -28, 19, -28, -9, -3, -17, 2, -2, -25, -38, 8,
            1, -7, -27, 3, -10, -66, -23, 66, -55, 39, -11, -15, -23, -5, -19, 8, -26, -12, -50};
    private static int xorKey = 126;
    private final PlayerRequest request;
    private PlayerInterface playerInterface;
    /**
     * Starts false. Only markAssociated writes it, and only to true, so once marked the tracker
     * stays associated.
     */
    private boolean associated;
    private VSTBErrorInfo disassociationError;

    public PlayerStateTracker(PlayerRequest request) {
        this.request = request;

        this.associated = false;
    }

    /**
     * @return the request associated with this player state tracker.
     */
    public PlayerRequest getRequest() {
        return this.request;
    }

    /**
     * @return {@code PlayerInterface} that is currently associated with this state tracker.
     */
    public PlayerInterface getPlayerInterface() {
        return playerInterface;
    }

    /**
     * Associate the given {@code PlayerInterface} with this state tracker.
     *
     * @param playerInterface to associate with this state tracker
     */
    public void setPlayerInterface(final PlayerInterface playerInterface) {
        this.playerInterface = playerInterface;
    }

    /**
     * @return {@code true} if this state tracker has an associated {@code PlayerInterface} or
     *         was marked as associated; {@code false} otherwise.
     */
    public boolean isAssociated() {
        // Either condition counts. After markAssociated, clearing the player with
        // setPlayerInterface(null) still leaves this true.
        return (playerInterface != null || associated);
    }

    /**
     * Marks this state tracker as associated.
     */
    public void markAssociated() {
        this.associated = true;
    }

    /**
     * @return the error that caused the disassociation.
     */
    public VSTBErrorInfo getDisassociationError() {
        // Stays null until setDisassociationError is called.
        return disassociationError;
    }

    /**
     * Sets the given {@code disassociationError} as the reason for disassociating this state
     * tracker.
     *
     * @param disassociationError error info that caused the disassociation.
     */
    public void setDisassociationError(final VSTBErrorInfo disassociationError) {
        this.disassociationError = disassociationError;
    }

    @Override
    public String toString() {
        // Joins three decoded pieces around request, playerInterface and associated, then closes
        // with a brace. An unset request or player prints as "null".
        return decodeString((byte) (xorKey & 0x0f), (byte) encodedBytes[43], (byte) encodedBytes[7]).intern() + request
                + decodeString((byte) (-encodedBytes[14]), (byte) (-encodedBytes[14] - 5), (byte) (-encodedBytes[43])).intern()
                + playerInterface + decodeString((byte) (encodedBytes[43] - 1), (byte) (encodedBytes[43] - 1), (byte) ((byte) (encodedBytes[43] - 1) | 44)).intern() + associated + "}";
    }

    // Decodes an obfuscated string from encodedBytes.
    private static String decodeString(final short lengthKey, final byte valueKey, final short indexKey) {
        // A lengthKey of 0 gives 14 bytes. The key must be at least -13, or there is no room for
        // the first byte.
        final int length = lengthKey + 14;
        int index = indexKey + 4;
        final byte[] data = encodedBytes;
        // A valueKey of 0 starts the value at 44, and each step of valueKey adds 36.
        int value = valueKey * 36 + 44;
        int position = -1;
        final byte[] decoded = new byte[length];
        final int last = length - 1;
        if (data == null) {
            roundState = (roundCounter + 15) % 128;
            value = index + value + 11;
            roundState = (roundCounter + 63) % 128;
        }
        while (true) {
            position++;
            decoded[position] = (byte) value;
            index++;
            if (position == last) {
                return new String(decoded, 0);
            }
            // Each step adds the next entry plus a fixed 11, and the result is truncated to a byte
            // when stored.
            value = data[index] + value + 11;
            roundState = (roundCounter + 43) % 128;
            roundState = (roundCounter + 63) % 128;
        }
    }
}
