// Stand-in for ExoPlayer 1.x BaseChunkSampleSourceEventListener: chunk load events of a sample source.
package com.google.android.exoplayer.b;

import java.io.IOException;

public interface n {
    void onLoadStarted(int sourceId, long length, int type, int trigger, r format, long mediaStartTimeMs, long mediaEndTimeMs);

    void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, r format, long mediaStartTimeMs,
            long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

    void onLoadCanceled(int sourceId, long bytesLoaded);

    void onLoadError(int sourceId, IOException e);

    void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

    void onDownstreamFormatChanged(int sourceId, r format, int trigger, long mediaTimeMs);
}
