// Stand-in for ExoPlayer 1.x DrmInitData: the scheme init data found in the media, by DRM scheme UUID.
package com.google.android.exoplayer.d;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class a_2 {
    private final Map<UUID, c_2> schemeData = new HashMap<>();

    public void a(UUID schemeUuid, c_2 data) {
        schemeData.put(schemeUuid, data);
    }

    public c_2 a(UUID schemeUuid) {
        return schemeData.get(schemeUuid);
    }

    public boolean isEmpty() {
        return schemeData.isEmpty();
    }
}
