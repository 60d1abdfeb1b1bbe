// Stand-in for ExoPlayer 1.x DefaultBandwidthMeter: measures the bytes read through the data sources and reports samples.
package com.google.android.exoplayer.j;

import android.os.Handler;
import android.os.SystemClock;

public final class m {
    private final Handler eventHandler;
    private final f eventListener;
    private long bitrateEstimate = -1;

    public m() {
        this(null, null);
    }

    public m(Handler eventHandler, f eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    synchronized void onTransfer(final long bytes, long startMs) {
        final int elapsedMs = (int) Math.max(1, SystemClock.elapsedRealtime() - startMs);
        // Only the latest transfer counts: 125000 bytes in 500 ms give 2000000. ExoPlayer's meter
        // takes a median over recent samples.
        bitrateEstimate = bytes * 8000 / elapsedMs;
        final long estimate = bitrateEstimate;
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onBandwidthSample(elapsedMs, bytes, estimate);
                }
            });
        }
    }

    public synchronized long a() {
        return bitrateEstimate;
    }
}
