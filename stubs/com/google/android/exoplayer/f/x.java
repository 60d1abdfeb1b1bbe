// Stand-in for ExoPlayer 1.x HlsSampleSource.EventListener.
package com.google.android.exoplayer.f;

public interface x extends com.google.android.exoplayer.b.n {
}
