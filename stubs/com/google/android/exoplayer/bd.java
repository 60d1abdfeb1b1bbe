// Stand-in for ExoPlayer 1.x MediaCodecVideoTrackRenderer.EventListener: video size and frame events.
package com.google.android.exoplayer;

import android.view.Surface;

public interface bd extends z {
    void onDroppedFrames(int count, long elapsedMs);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onDrawnToSurface(Surface surface);
}
