// Stand-in for ExoPlayer 1.x MediaCodecSelector: the default selector the renderers are built with (no codec is chosen here).
package com.google.android.exoplayer;

public class aa {
    public static final aa a = new aa();
}
