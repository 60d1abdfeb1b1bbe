// Stand-in for ExoPlayer 1.x AudioCapabilities: the encodings the device's audio output takes (PCM only here).
package com.google.android.exoplayer.a;

import android.content.Context;

public final class a_2 {
    public static final a_2 DEFAULT = new a_2(new int[] {2}, 2);

    private final int[] supportedEncodings;
    private final int maxChannelCount;

    private a_2(int[] supportedEncodings, int maxChannelCount) {
        this.supportedEncodings = supportedEncodings;
        this.maxChannelCount = maxChannelCount;
    }

    public static a_2 a(Context context) {
        return DEFAULT;
    }
}
