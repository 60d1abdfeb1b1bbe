// Stand-in for ExoPlayer 1.x DummyTrackRenderer: an empty renderer slot.
package com.google.android.exoplayer;

public final class k_2 extends bi {
}
