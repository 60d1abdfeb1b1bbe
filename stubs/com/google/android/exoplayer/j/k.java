// Stand-in for ExoPlayer 1.x DataSpec: the URI (and flags) of one read.
package com.google.android.exoplayer.j;

import android.net.Uri;

public final class k {
    public final Uri a;
    public final int b;

    public k(Uri uri, int flags) {
        this.a = uri;
        this.b = flags;
    }

    public k(Uri uri) {
        this(uri, 0);
    }
}
