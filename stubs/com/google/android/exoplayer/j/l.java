// Stand-in for ExoPlayer 1.x DefaultAllocator: the buffer segment size the sources are given.
package com.google.android.exoplayer.j;

public final class l {
    public final int a;

    public l(int individualAllocationSize) {
        this.a = individualAllocationSize;
    }
}
