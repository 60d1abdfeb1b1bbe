package com.ixletor.vstb.openvideoservice;

/**
 * Holds the manager passed to the native library. It adds no methods of its own.
 */
public final class SessionCallback implements ServiceMarker2 {

    final OpenVideoSessionManager outer;
    protected SessionCallback(OpenVideoSessionManager param) {
        this.outer = param;
    }
}
