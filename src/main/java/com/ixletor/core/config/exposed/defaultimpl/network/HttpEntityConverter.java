/*
 * Reads an entire InputStream into one byte array in memory. The caller keeps ownership of the
 * stream, because this method never closes it.
 */
package com.ixletor.core.config.exposed.defaultimpl.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpEntityConverter {

    public HttpEntityConverter() {

    }

    public byte[] inputStreamToBytes(final InputStream in) throws IOException {
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();

        // A fixed 16 KiB buffer bounds each read, not the total size.
        final int bufferSize = 0x4000;
        final byte[] buffer = new byte[bufferSize];

        int bytesRead = 0;
        // read may return fewer bytes than requested, so only bytesRead bytes are copied; the loop
        // ends when read returns -1 at end of stream.
        while ((bytesRead = in.read(buffer, 0, bufferSize)) != -1) {
            bout.write(buffer, 0, bytesRead);
        }

        bout.flush();
        return bout.toByteArray();
    }
}
