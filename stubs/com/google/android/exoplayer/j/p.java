// Stand-in for ExoPlayer 1.x DefaultUriDataSource: reads http(s) URIs with HttpURLConnection and file URIs from disk.
package com.google.android.exoplayer.j;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class p implements ae {
    private final m bandwidthMeter;
    private final String userAgent;
    private InputStream stream;
    private HttpURLConnection connection;
    private String uri;
    private long bytesRead;
    private long openedAtMs;

    public p(Context context, String userAgent) {
        this(context, null, userAgent);
    }

    public p(Context context, m bandwidthMeter, String userAgent) {
        this.bandwidthMeter = bandwidthMeter;
        this.userAgent = userAgent;
    }

    @Override
    public long a(k dataSpec) throws IOException {
        a();
        uri = dataSpec.a.toString();
        bytesRead = 0;
        openedAtMs = SystemClock.elapsedRealtime();
        String scheme = dataSpec.a.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection conn;
            int code;
            try {
                conn = (HttpURLConnection) new URL(uri).openConnection();
                if (userAgent != null) {
                    conn.setRequestProperty("User-Agent", userAgent);
                }
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                code = conn.getResponseCode();
            } catch (IOException e) {
                throw new u(e, dataSpec);
            }
            if (code < 200 || code > 299) {
                conn.disconnect();
                throw new w(code, dataSpec);
            }
            connection = conn;
            stream = conn.getInputStream();
            return conn.getContentLength();
        }
        String path = "file".equals(scheme) || scheme == null ? dataSpec.a.getPath() : null;
        if (path == null) {
            throw new u("Unsupported URI scheme: " + scheme, dataSpec);
        }
        FileInputStream in = new FileInputStream(path);
        stream = in;
        return in.getChannel().size();
    }

    @Override
    public int a(byte[] buffer, int offset, int readLength) throws IOException {
        if (stream == null) {
            throw new IOException("Data source is not open");
        }
        int read = stream.read(buffer, offset, readLength);
        if (read > 0) {
            bytesRead += read;
        }
        return read;
    }

    @Override
    public void a() throws IOException {
        InputStream in = stream;
        stream = null;
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        if (in != null) {
            in.close();
            if (bandwidthMeter != null) {
                // The meter learns of a transfer only here, on close. ExoPlayer's data sources
                // report the start, each read and the end to it.
                bandwidthMeter.onTransfer(bytesRead, openedAtMs);
            }
        }
    }

    @Override
    public String b() {
        return uri;
    }

    /** Reads the whole resource at the given URI. */
    public static byte[] readAll(ae dataSource, Uri uri) throws IOException {
        dataSource.a(new k(uri));
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = dataSource.a(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            dataSource.a();
        }
    }
}
