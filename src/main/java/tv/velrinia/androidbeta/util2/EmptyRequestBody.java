/*
 * OkHttp request body that has no content type and writes no bytes to the sink.
 */
package tv.velrinia.androidbeta.util2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

final class EmptyRequestBody extends RequestBody {

    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public void writeTo(okio.BufferedSink sink) throws IOException {
    }
}
