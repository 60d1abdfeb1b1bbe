// Stand-in for ExoPlayer 1.x PtsTimestampAdjusterProvider: shared by the HLS chunk sources (no timestamps here).
package com.google.android.exoplayer.f;

public final class aa {
}
