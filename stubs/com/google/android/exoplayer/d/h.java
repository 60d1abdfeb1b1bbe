// Stand-in for ExoPlayer 1.x StreamingDrmSessionManager: no device CDM here; a session turns the media's init data into a
// key request, hands it to the MediaDrmCallback, and keeps the answer or the error for the renderers.
package com.google.android.exoplayer.d;

import android.media.MediaDrm;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class h {
    public static final UUID a = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    public static final UUID b = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

    private final UUID uuid;
    private final g callback;
    private final Handler eventHandler;
    private final k eventListener;
    private final Map<String, String> properties = new HashMap<>();
    private int state = 1;
    private Exception lastError;
    private byte[] keyResponse;

    public h(UUID uuid, Looper playbackLooper, g callback, HashMap<String, String> optionalKeyRequestParameters,
            Handler eventHandler, k eventListener) throws o {
        // Only this class's two UUID constants are accepted here, while ExoPlayer tries to create
        // a MediaDrm for the UUID; the looper and key request parameters are ignored.
        if (uuid == null || (!a.equals(uuid) && !b.equals(uuid))) {
            throw new o(1);
        }
        this.uuid = uuid;
        this.callback = callback;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        // No MediaDrm is opened, so securityLevel reads L3 until it is set.
        properties.put("securityLevel", "L3");
    }

    public final String a(String key) {
        String value = properties.get(key);
        return value == null ? "" : value;
    }

    public final void a(String key, String value) {
        properties.put(key, value);
    }

    public final UUID b() {
        return uuid;
    }

    /** State of the session: 0 error, 1 closed, 3 opened (keys requested), 4 opened with keys. */
    public final synchronized int c() {
        return state;
    }

    public final synchronized Exception d() {
        return lastError;
    }

    /**
     * Opens a session for the init data: builds the key request from it and runs it through the callback on the
     * calling (loader) thread. Returns true once keys were loaded.
     */
    public final boolean a(a_2 drmInitData) {
        c_2 schemeData = drmInitData == null ? null : drmInitData.a(uuid);
        synchronized (this) {
            if (schemeData == null) {
                state = 0;
                lastError = new IllegalStateException("Media does not support uuid: " + uuid);
                notifyError(lastError);
                return false;
            }
            state = 3;
        }
        // The key request runs synchronously on the calling thread, and the response is only
        // stored. ExoPlayer posts requests to a worker thread and hands the response to
        // MediaDrm.provideKeyResponse.
        try {
            byte[] response = callback.executeKeyRequest(uuid, newKeyRequest(schemeData.b));
            synchronized (this) {
                keyResponse = response;
                state = 4;
            }
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventListener.onDrmKeysLoaded();
                    }
                });
            }
            return true;
        } catch (Exception e) {
            synchronized (this) {
                state = 0;
                lastError = e;
            }
            notifyError(e);
            return false;
        }
    }

    public final synchronized void e() {
        state = 1;
        keyResponse = null;
    }

    private void notifyError(final Exception e) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onDrmSessionManagerError(e);
                }
            });
        }
    }

    /**
     * ExoPlayer gets its key request from MediaDrm.getKeyRequest rather than building one from the
     * raw init data.
     */
    private static MediaDrm.KeyRequest newKeyRequest(byte[] data) throws Exception {
        Constructor<MediaDrm.KeyRequest> constructor = MediaDrm.KeyRequest.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        MediaDrm.KeyRequest request = constructor.newInstance();
        set(request, "mData", data);
        set(request, "mDefaultUrl", "");
        set(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
        return request;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
