/*
 * Sends one request over HttpURLConnection and turns the reply into a NetworkResponse.
 * sendHTTPRequest puts the parameters in the URL or in a form body, sets the method, timeouts and
 * headers, and writes any body through writeBody. It then reads the reply through readBody and
 * adds error info for status 400 and up. Listeners on the request hear upload progress, download
 * progress and each received chunk, and the connection is disconnected whether the exchange
 * succeeds or throws.
 */
package com.ixletor.core.config.exposed.defaultimpl.network;

import android.content.Context;

import com.ixletor.core.config.exposed.concurrent.ThreadPool;
import com.ixletor.core.config.exposed.network.HttpMethod;
import com.ixletor.core.config.exposed.network.NetworkConfiguration;
import com.ixletor.core.config.exposed.network.NetworkRequest;
import com.ixletor.core.config.exposed.network.NetworkResponse;
import com.ixletor.core.config.exposed.network.NetworkResponseDownloadListener;
import com.ixletor.core.config.exposed.network.NetworkResponseListener;
import com.ixletor.core.config.exposed.network.NetworkUploadInterface;
import com.ixletor.core.config.exposed.network.impl.AbstractNetworkManager;
import com.ixletor.core.config.exposed.util.UrlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

/**
 * Network manager doing each exchange over {@link HttpURLConnection}.
 */
public class UrlConnectionNetworkManager extends AbstractNetworkManager {

    /**
     * Size of each read buffer and of each upload chunk requested, and the starting capacity of
     * the response buffer when the length is unknown.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    public UrlConnectionNetworkManager(Context context, ThreadPool threadPool) {
        super(context, threadPool);
    }

    @Override
    protected NetworkResponse sendHTTPRequest(NetworkRequest request, HttpMethod method, byte[] data,
            NetworkUploadInterface uploadInterface) throws Exception {
        final long start = System.currentTimeMillis();
        final NetworkConfiguration configuration = getNetworkConfiguration();

        // Parameters go in the URL, except for a POST or PUT without a body, which sends them as
        // a form.
        final boolean paramsAsForm = method.hasMessageBody() && data == null && uploadInterface == null;
        // A POST with parameters a=1 and b=2 and no data keeps the URL as given and sends the body
        // a=1&b=2; a GET, or a POST that has data, gets the parameters appended to the URL
        // instead.
        String url = request.getUrl();
        if (!paramsAsForm) {
            url = new UrlBuilder(url).addParams(request.getParameters()).toString();
        } else {
            data = new UrlBuilder("").addParams(request.getParameters()).getEncodedQuery().getBytes("UTF-8");
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            // A negative request timeout means unset and falls back to the configuration default
            // in ms; the long value is cast to int for the connection.
            connection.setConnectTimeout((int) (request.getConnectionTimeout() >= 0 ? request.getConnectionTimeout()
                    : configuration.getDefaultNetworkConnectionTimeoutMS()));
            connection.setReadTimeout((int) (request.getRequestTimeout() >= 0 ? request.getRequestTimeout()
                    : configuration.getDefaultNetworkRequestTimeoutMS()));
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : request.getRawHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (paramsAsForm && !request.getRawHeaders().containsKey(NetworkRequest.CONTENT_TYPE_HEADER_KEY)) {
                connection.setRequestProperty(NetworkRequest.CONTENT_TYPE_HEADER_KEY, "application/x-www-form-urlencoded");
            }

            if (method.hasMessageBody()) {
                connection.setDoOutput(true);
                writeBody(request, connection, data, uploadInterface);
            }

            final int code = connection.getResponseCode();
            // Statuses of 400 and up read the error stream, which may be null, and report no
            // download progress; lower statuses read the normal stream.
            final boolean isError = code >= HttpURLConnection.HTTP_BAD_REQUEST;
            final byte[] body = readBody(request, isError ? connection.getErrorStream() : connection.getInputStream(),
                    connection.getContentLength(), !isError);

            NetworkResponse.Builder builder = new NetworkResponse.Builder()
                    .setRequest(request)
                    .setResponseCode(code)
                    .setHeaders(connection.getHeaderFields())
                    .setResponseBytes(body)
                    .setDuration(System.currentTimeMillis() - start);
            if (isError) {
                builder.setNetworkErrorInfo(createErrorInfo(request, code, connection.getResponseMessage(), body));
            }
            return builder.build();
        } finally {
            connection.disconnect();
        }
    }

    private void writeBody(NetworkRequest request, HttpURLConnection connection, byte[] data,
            NetworkUploadInterface uploadInterface) throws IOException {
        final NetworkResponseListener listener = request.getResponseListener();
        if (uploadInterface != null) {
            final long total = uploadInterface.getTotalSize();
            // Fixed-length mode declares the total as Content-Length and streams the body without
            // buffering all of it first.
            connection.setFixedLengthStreamingMode(total);
            OutputStream out = connection.getOutputStream();
            try {
                long sent = 0;
                // The loop stops at the declared total or when the interface returns a null or
                // empty chunk; after each chunk it reports the bytes sent so far over the total,
                // both cast to int.
                while (sent < total) {
                    byte[] chunk = uploadInterface.getDataChunk(BUFFER_SIZE);
                    if (chunk == null || chunk.length == 0) {
                        break;
                    }
                    out.write(chunk);
                    sent += chunk.length;
                    if (listener != null) {
                        listener.onUploadProgress(request, (int) sent, (int) total);
                    }
                }
            } finally {
                out.close();
            }
        } else {
            // A body method with neither data nor upload sends an empty body of length 0; progress
            // is reported once, as complete, after the write.
            byte[] body = data != null ? data : new byte[0];
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            if (listener != null) {
                listener.onUploadProgress(request, body.length, body.length);
            }
        }
    }

    private byte[] readBody(NetworkRequest request, InputStream in, int contentLength, boolean reportProgress)
            throws IOException {
        // A null stream, as from an error reply with no body, yields an empty array.
        if (in == null) {
            return new byte[0];
        }
        final NetworkResponseListener listener = reportProgress ? request.getResponseListener() : null;
        final NetworkResponseDownloadListener downloadListener = reportProgress ? request.getDownloadListener() : null;
        // getContentLength is -1 when the length is unknown, so the buffer then starts at
        // BUFFER_SIZE and listeners receive -1 as the total.
        ByteArrayOutputStream out = new ByteArrayOutputStream(contentLength > 0 ? contentLength : BUFFER_SIZE);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                if (downloadListener != null) {
                    // The next read reuses the buffer, so each chunk is passed as a copy of only
                    // the bytes read.
                    downloadListener.onDownloadDataAvailable(Arrays.copyOf(buffer, read), false);
                }
                if (listener != null) {
                    listener.onDownloadProgress(request, out.size(), contentLength);
                }
            }
        } finally {
            in.close();
        }
        if (downloadListener != null) {
            // An empty chunk flagged true marks the end of the data; it is sent only when the
            // stream ends without an exception.
            downloadListener.onDownloadDataAvailable(new byte[0], true);
        }
        return out.toByteArray();
    }
}
