/*
 * Reads a stream to its end into a byte array, and can decode that array into a String.
 */
package com.ixletor.core.config.exposed.convertor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamByteConvertor {

    public byte[] inputStreamToBytes(InputStream input) throws IOException {
        byte[] bytes;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 16];
        int len = 0;
        // Copies in 16 KiB chunks until read returns -1; the stream is left open for the caller to
        // close.
        while ((len = input.read(buffer, 0, buffer.length)) != -1) {
            output.write(buffer, 0, len);
        }
        output.flush();
        bytes = output.toByteArray();
        return bytes;
    }

    public String inputStreamToString(InputStream input) throws IOException {
        byte[] bytes = inputStreamToBytes(input);
        // Decodes with the platform default charset.
        String converted = new String(bytes);
        return converted;
    }
}
