// Stand-in for libQPCore's LocalContentServer natives: a Robolectric shadow handing them to nativestub.qpcore.ContentServer.
package com.ixletor.cpp.nativestub;

import com.ixletor.cpp.internal.proxy.LocalContentServer;

import java.io.IOException;

import nativestub.qpcore.ContentServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Backs each LocalContentServer with a ContentServer built from the content given to jniInit.
 */
@Implements(LocalContentServer.class)
public class ShadowLocalContentServer {

    @RealObject
    private LocalContentServer mRealObject;

    private ContentServer server() {
        return NativeObjects.get(mRealObject, ContentServer.class);
    }

    @Implementation
    protected void jniInit(String content) {
        // Only builds the server; nothing listens until jniStart.
        NativeObjects.attach(mRealObject, new ContentServer(content));
    }

    @Implementation
    protected String jniGetLocalUrl() {
        return server().getLocalUrl();
    }

    @Implementation
    protected void jniStart() {
        // jniStart declares no checked exceptions, so an IOException from start is rethrown
        // wrapped in a RuntimeException.
        try {
            server().start();
        } catch (IOException e) {
            throw new RuntimeException("Could not start local content server", e);
        }
    }

    @Implementation
    protected void jniStop() {
        // Stops the server but keeps the handle, so jniStart can be called again.
        server().stop();
    }

    /**
     * Detaches and stops in one step, so closing also stops a server whose jniStop was never
     * called.
     */
    @Implementation
    protected void jniClose() {
        ((ContentServer) NativeObjects.detach(mRealObject)).stop();
    }
}
