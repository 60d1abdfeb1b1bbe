/*
 * Wraps an exception and extracts a URL when it is a u, or a status code when it is a w. Otherwise
 * it falls back to "" and 0.
 */
package com.ixletor.vstb.exoplayer;

import com.google.android.exoplayer.j.k;
import com.google.android.exoplayer.j.u;
import com.google.android.exoplayer.j.w;

public final class ExceptionDetails {

    private final Exception cause;

    private ExceptionDetails(Exception cause) {
        this.cause = cause;
    }

    public final String getUrl() {
        final u dataSourceException = (cause instanceof u) ? (u) cause : null;
        if (dataSourceException == null) {
            return "";
        }

        final k dataSpec = dataSourceException.b;
        // Returns "" when the field b or its field a is null.
        return (dataSpec != null && dataSpec.a != null) ? dataSpec.a.toString() : "";
    }

    public final int getStatusCode() {
        final w responseException = (cause instanceof w) ? (w) cause : null;
        if (responseException == null) {
            // 0 means the cause is not a w and is not a real status code.
            return 0;
        }

        return responseException.c;
    }

    public static ExceptionDetails of(Exception cause) {
        return new ExceptionDetails(cause);
    }
}
