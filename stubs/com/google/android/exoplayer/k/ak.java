// Stand-in for ExoPlayer 1.x Util: the SDK level and invariant lower-casing.
package com.google.android.exoplayer.k;

import android.os.Build;

import java.util.Locale;

public final class ak {
    public static final int a = Build.VERSION.SDK_INT;

    private ak() {
    }

    public static String b(String text) {
        return text == null ? null : text.toLowerCase(Locale.US);
    }
}
