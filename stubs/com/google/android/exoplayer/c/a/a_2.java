// Stand-in for ExoPlayer 1.x DASH AdaptationSet: its type (0 video, 1 audio, 2 text, -1 unknown), representations and
// content protections.
package com.google.android.exoplayer.c.a;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.d.c_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class a_2 {
    public final int a;
    public final int b;
    public final List<MediaFormat> c = new ArrayList<>();
    public final Map<UUID, c_2> d = new LinkedHashMap<>();
    private boolean protectedContent;

    a_2(int id, int type) {
        this.a = id;
        this.b = type;
    }

    void setProtected() {
        protectedContent = true;
    }

    public boolean a() {
        return protectedContent;
    }
}
