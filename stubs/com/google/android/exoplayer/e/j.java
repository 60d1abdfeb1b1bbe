// Stand-in for ExoPlayer 1.x ExtractorSampleSource.EventListener.
package com.google.android.exoplayer.e;

import java.io.IOException;

public interface j {
    void onLoadError(int sourceId, IOException e);
}
