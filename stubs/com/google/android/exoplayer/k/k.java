// Stand-in for ExoPlayer 1.x ManifestFetcher: loads and parses a manifest on a loader thread, reports on the caller's looper.
package com.google.android.exoplayer.k;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.j.ae;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class k<T> {
    /** Turns the bytes read from a manifest URI into the manifest. */
    public interface Parser<T> {
        T a(String connectionUrl, InputStream inputStream) throws IOException;
    }

    private final String manifestUri;
    private final ae dataSource;
    private final Parser<T> parser;
    private volatile T manifest;
    private volatile long loadCompleteTimestamp;

    public k(String manifestUri, ae dataSource, Parser<T> parser) {
        this.manifestUri = manifestUri;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    /** Loads once; the result arrives on callbackLooper through callback. */
    public void a(Looper callbackLooper, final p callback) {
        final Handler handler = new Handler(callbackLooper);
        Thread loader = new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    final T result = b();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifest(result);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }, "ManifestFetcher");
        loader.start();
    }

    /** Loads and parses the manifest on the calling thread; later calls return the loaded one. */
    public synchronized T b() throws IOException {
        if (manifest == null) {
            byte[] bytes = com.google.android.exoplayer.j.p.readAll(dataSource, Uri.parse(manifestUri));
            manifest = parser.a(manifestUri, new ByteArrayInputStream(bytes));
            loadCompleteTimestamp = SystemClock.elapsedRealtime();
        }
        return manifest;
    }

    public long c() {
        return loadCompleteTimestamp;
    }

    public String d() {
        return manifestUri;
    }
}
