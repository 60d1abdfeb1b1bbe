// Stand-in for ExoPlayer 1.x UtcTimingElementResolver.UtcTimingCallback.
package com.google.android.exoplayer.c.a;

import java.io.IOException;

public interface x {
    void onTimestampResolved(t utcTiming, long elapsedRealtimeOffset);

    void onTimestampError(t utcTiming, IOException e);
}
