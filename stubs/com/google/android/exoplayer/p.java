// Stand-in for ExoPlayer 1.x MediaCodecAudioTrackRenderer.EventListener.
package com.google.android.exoplayer;

public interface p extends z {
    void onAudioTrackInitializationError(com.google.android.exoplayer.a.h e);

    void onAudioTrackWriteError(com.google.android.exoplayer.a.j e);

    void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
}
