// Stand-in for libQPCore's MediaDownloader natives: a Robolectric shadow handing them to nativestub.qpcore.MediaDownloadEngine and calling the Java callbacks back.
package com.ixletor.cpp.nativestub;

import com.ixletor.cpp.exposed.error.cpp.CPPNativeError;
import com.ixletor.cpp.exposed.error.cpp.CPPNativeNetworkError;
import com.ixletor.cpp.internal.download.MediaDownloader;

import java.util.ArrayList;

import nativestub.qpcore.MediaDownloadEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Backs each MediaDownloader with a MediaDownloadEngine. Each engine event calls one of the
 * downloader's nativeCallback methods by reflection, whatever that method's access.
 */
@Implements(MediaDownloader.class)
public class ShadowMediaDownloader {

    /**
     * Empty parameter list for the callbacks that take no arguments.
     */
    private static final Class<?>[] NONE = new Class<?>[0];
    /**
     * getDeclaredMethod matches exact parameter types, so the failure callbacks are looked up by
     * CPPNativeError even though a CPPNativeNetworkError is passed.
     */
    private static final Class<?>[] ERROR = new Class<?>[]{CPPNativeError.class};

    @RealObject
    private MediaDownloader mRealObject;

    private MediaDownloadEngine engine() {
        return NativeObjects.get(mRealObject, MediaDownloadEngine.class);
    }

    @Implementation
    protected void jniInit(final String outputPath) {
        // Copied to a final local so the anonymous Callbacks can reach the downloader.
        final MediaDownloader downloader = mRealObject;
        NativeObjects.attach(downloader, new MediaDownloadEngine(outputPath, new MediaDownloadEngine.Callbacks() {
            @Override
            public void playlistRetrieved() {
                NativeObjects.call(downloader, "nativeCallbackPlaylistRetrieved", NONE);
            }

            @Override
            public void playlistRetrievalFailed(int code, int httpStatus, String url, String description) {
                NativeObjects.call(downloader, "nativeCallbackPlaylistRetrievalFailed", ERROR, error(code, httpStatus, url, description));
            }

            @Override
            public void downloadProgress(int current, int total) {
                // int.class is required to match primitive int parameters; current and total are
                // boxed here and unboxed by invoke.
                NativeObjects.call(downloader, "nativeCallbackDownloadProgress", new Class<?>[]{int.class, int.class}, current, total);
            }

            @Override
            public void downloadFinished() {
                NativeObjects.call(downloader, "nativeCallbackDownloadFinished", NONE);
            }

            @Override
            public void downloadFailed(int code, int httpStatus, String url, String description) {
                NativeObjects.call(downloader, "nativeCallbackDownloadFailed", ERROR, error(code, httpStatus, url, description));
            }
        }));
    }

    /**
     * Builds the error by calling its setters through NativeObjects.call, which finds them on the
     * class or a superclass and ignores their access modifiers.
     */
    private static CPPNativeNetworkError error(int code, int httpStatus, String url, String description) {
        CPPNativeNetworkError error = new CPPNativeNetworkError();
        NativeObjects.call(error, "setErrorCode", new Class<?>[]{int.class}, code);
        NativeObjects.call(error, "setDescription", new Class<?>[]{String.class}, description);
        NativeObjects.call(error, "setHttpStatusCode", new Class<?>[]{int.class}, httpStatus);
        NativeObjects.call(error, "setUrl", new Class<?>[]{String.class}, url);
        return error;
    }

    /**
     * Detaches first, then closes the engine that was released.
     */
    @Implementation
    protected void jniClose() {
        ((MediaDownloadEngine) NativeObjects.detach(mRealObject)).close();
    }

    @Implementation
    protected void jniDownloadTrack(final String trackId) {
        // Each method from here on looks up the engine by handle and hands the call to it
        // unchanged.
        engine().downloadTrack(trackId);
    }

    @Implementation
    protected void jniDownloadSideloadTrack(final int typeId, final String uri, final String id, final String name,
            final String language, final int bitrate) {
        // All six arguments are passed through in the order they were received.
        engine().downloadSideloadTrack(typeId, uri, id, name, language, bitrate);
    }

    @Implementation
    protected void jniDownloadPlaylist(final String manifestUrl) {
        engine().downloadPlaylist(manifestUrl);
    }

    @Implementation
    protected String jniGetRemoteUrl() {
        return engine().getRemoteUrl();
    }

    @Implementation
    protected void jniStart() {
        engine().start();
    }

    @Implementation
    protected void jniStop() {
        engine().stop();
    }

    @Implementation
    protected boolean jniIsDownloading() {
        return engine().isDownloading();
    }

    @Implementation
    protected boolean jniIsDownloadComplete() {
        return engine().isDownloadComplete();
    }

    @Implementation
    protected float jniGetProgress() {
        // Returns the engine's float progress unchanged.
        return engine().getProgress();
    }

    @Implementation
    protected boolean jniHasCachedData() {
        return engine().hasCachedData();
    }

    @Implementation
    @SuppressWarnings("rawtypes")
    protected ArrayList jniGetCachedTracks() {
        return engine().getCachedTracks();
    }

    @Implementation
    @SuppressWarnings("rawtypes")
    protected ArrayList jniGetTracks() {
        return engine().getTracks();
    }
}
