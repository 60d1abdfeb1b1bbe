/*
 * Exposes the superclass's two scheme UUID constants under readable names and builds session
 * managers for a given scheme; getProperty forwards to the superclass method a.
 */
package com.ixletor.vstb.exoplayer;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.d.g;
import com.google.android.exoplayer.d.h;
import com.google.android.exoplayer.d.k;
import com.google.android.exoplayer.d.o;

import java.util.UUID;

/**
 * The DRM scheme UUIDs the plugin knows, and the streaming DRM session manager its renderers use.
 */
public final class DrmSchemeIds extends h {

    public static final UUID WIDEVINE_UUID = h.a;
    public static final UUID PLAYREADY_UUID = h.b;

    public DrmSchemeIds(UUID uuid, Looper playbackLooper, g callback, Handler eventHandler, k eventListener,
            PlaybackEventListener keyStore) throws o {
        super(uuid, playbackLooper, callback, null, eventHandler, eventListener);
    }

    /**
     * A Widevine session manager.
     */
    public static DrmSchemeIds createSessionManager(Looper playbackLooper, g callback, Handler eventHandler,
            k eventListener, PlaybackEventListener keyStore) throws o {
        // Always uses WIDEVINE_UUID; another scheme needs the public constructor.
        return new DrmSchemeIds(WIDEVINE_UUID, playbackLooper, callback, eventHandler, eventListener, keyStore);
    }

    public String getProperty(String key) {
        // Passes the key unchanged to the superclass method a and returns its result as is.
        return a(key);
    }
}
