// Stand-in for ExoPlayer 1.x DataSourceInputStream: an InputStream over a UriDataSource, opened by a().
package com.google.android.exoplayer.j;

import java.io.IOException;
import java.io.InputStream;

public final class j extends InputStream {
    private final ae dataSource;
    private final k dataSpec;
    private boolean opened;
    private boolean closed;

    public j(ae dataSource, k dataSpec) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
    }

    public void a() throws IOException {
        if (!opened) {
            dataSource.a(dataSpec);
            opened = true;
        }
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n == -1 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Reading after close() goes on to the closed data source, whereas ExoPlayer's class fails
        // a state check.
        a();
        return dataSource.a(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            dataSource.a();
            closed = true;
        }
    }
}
