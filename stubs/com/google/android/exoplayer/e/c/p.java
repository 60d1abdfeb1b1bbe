// Stand-in for ExoPlayer 1.x PsshAtomUtil: reads the scheme data out of a PSSH box for a given scheme UUID.
package com.google.android.exoplayer.e.c;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class p {
    private p() {
    }

    /** Returns the data of the PSSH box when it is one for the UUID, else null. */
    public static byte[] a(byte[] atom, UUID uuid) {
        if (atom == null || atom.length < 32) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(atom);
        int size = buffer.getInt();
        if (size != atom.length || buffer.getInt() != 0x70737368) {
            return null;
        }
        int version = (buffer.getInt() >> 24) & 0xFF;
        UUID atomUuid = new UUID(buffer.getLong(), buffer.getLong());
        if (!atomUuid.equals(uuid)) {
            return null;
        }
        if (version == 1) {
            int keyIds = buffer.getInt();
            buffer.position(buffer.position() + 16 * keyIds);
        }
        int dataSize = buffer.getInt();
        if (dataSize != buffer.remaining()) {
            return null;
        }
        byte[] data = new byte[dataSize];
        buffer.get(data);
        return data;
    }
}
