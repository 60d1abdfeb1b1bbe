/*
 * Holds a back-reference to the session manager and is passed to NativeCrypto as its callback,
 * with no methods of its own here.
 */
package com.ixletor.vstb.openvideoservice;

public final class SessionCallback implements NativeCryptoCallback {

    final OpenVideoSessionManager outer;
    protected SessionCallback(OpenVideoSessionManager param) {
        this.outer = param;
    }
}
