// Stand-in for ExoPlayer 1.x DefaultLoadControl: holds the allocator the sample sources share.
package com.google.android.exoplayer;

public class g_2 {
    final com.google.android.exoplayer.j.l allocator;

    public g_2(com.google.android.exoplayer.j.l allocator) {
        this.allocator = allocator;
    }
}
