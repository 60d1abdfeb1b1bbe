// Stand-in for ExoPlayer 1.x UtcTimingElementResolver: resolves direct ("urn:mpeg:dash:utc:direct:2014") timing values;
// other schemes are reported as errors.
package com.google.android.exoplayer.c.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.j.ae;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class u {
    private u() {
    }

    public static void a(ae dataSource, final t timingElement, final long timingElementElapsedRealtime, final x callback) {
        Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        // Only the direct scheme is resolved, and other schemes are reported as errors, while
        // ExoPlayer also fetches http-iso and http-xsdate timing values.
        if (!"urn:mpeg:dash:utc:direct:2014".equals(timingElement.a)) {
            final IOException error = new IOException("Unsupported utc timing scheme " + timingElement.a);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTimestampError(timingElement, error);
                }
            });
            return;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            final long offset = format.parse(timingElement.b).getTime() - timingElementElapsedRealtime;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTimestampResolved(timingElement, offset);
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTimestampError(timingElement, new IOException(e));
                }
            });
        }
    }
}
