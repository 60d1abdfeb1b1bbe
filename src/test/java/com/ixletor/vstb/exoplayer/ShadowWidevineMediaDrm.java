// Stand-in for the device's MediaDrm (Robolectric has none): a device with the Widevine plugin that opens sessions and
// holds no licence key sets (none is ever granted), so restoring one fails as on a device without that licence.
package com.ixletor.vstb.exoplayer;

import android.media.MediaDrm;

import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaDrm.class)
public class ShadowWidevineMediaDrm {
    private static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    private static final AtomicInteger sessions = new AtomicInteger();

    @Implementation
    protected static boolean isCryptoSchemeSupported(UUID uuid) {
        return WIDEVINE.equals(uuid);
    }

    @Implementation
    protected byte[] openSession() {
        return ByteBuffer.allocate(4).putInt(sessions.incrementAndGet()).array();
    }

    @Implementation
    protected void restoreKeys(byte[] sessionId, byte[] keySetId) {
        throw new IllegalArgumentException("no stored key set " + (keySetId == null ? null : new String(keySetId)));
    }

    @Implementation
    protected void closeSession(byte[] sessionId) {
    }
}
