/*
 * Wraps a native media downloader reached through JNI: the constructor hands the output path to
 * native code, and each public operation checks that `nativeHandle` is non-zero before forwarding
 * to a matching `jni*` method. Native code reports events by calling the private `@JNICallback`
 * methods, which forward them to the listener if one is set and wrap native errors in a
 * `CoreError`. Track lists arrive from native code as lists of string maps and are turned into
 * `MediaTrackImpl` objects through its `Builder`. `close` releases the native side and, when no
 * cached data was reported, deletes the file at the local path.
 */
package com.ixletor.cpp.internal.download;

import com.ixletor.cpp.exposed.annotation.JNICallback;
import com.ixletor.cpp.exposed.annotation.JNIVariable;
import com.ixletor.cpp.exposed.download.MediaTrack;
import com.ixletor.cpp.exposed.download.MediaTrackType;
import com.ixletor.cpp.exposed.error.CoreError;
import com.ixletor.cpp.exposed.error.cpp.CPPNativeError;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaDownloader implements Closeable {
    private static final String LOG_TAG = MediaDownloader.class.getSimpleName();

    /**
     * May be null; every native callback checks it before forwarding, so events that arrive with
     * no listener set are dropped.
     */
    private MediaDownloaderListener mDownloaderListener;

    /**
     * Java code never assigns this field, it only reads it; zero is taken to mean there is no
     * native object, and `validateNativeState` and `close` key off that.
     */
    @JNIVariable
    private long nativeHandle;

    /**
     * Kept so `close` can delete the file at this path when the download left no cached data.
     */
    private String mLocalPath;

    public MediaDownloader(final String localPath) {
        // The path is stored only after `jniInit` returns without throwing.
        jniInit(localPath);
        mLocalPath = localPath;
    }

    /**
     * Runs `close` when the native handle is still non-zero, which also deletes the local file if
     * no cached data was reported.
     */
    @Override
    protected void finalize() throws Throwable {
        // ensure native resources are cleaned up
        if (nativeHandle != 0) {
            close();
        }
    }

    public void setListener(final MediaDownloaderListener downloaderListener) {
        mDownloaderListener = downloaderListener;
    }

    public MediaDownloaderListener getListener() {
        return mDownloaderListener;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public String getRemoteUrl() {
        String remoteUrl = jniGetRemoteUrl();
        // Native code may report an empty string; it is mapped to null, so callers see either null
        // or a non-empty URL.
        return (remoteUrl != null && remoteUrl.length() == 0) ? null : remoteUrl;
    }

    public void downloadPlaylist(final String manifestOrPlaylistUrl) {
        // Each public operation from here on calls `validateNativeState` first, so use after
        // disposal throws a `RuntimeException` instead of reaching native code with a zero handle.
        validateNativeState();
        jniDownloadPlaylist(manifestOrPlaylistUrl);
    }

    public void downloadTrack(final String trackId) {
        validateNativeState();
        jniDownloadTrack(trackId);
    }

    public void downloadTrack(MediaTrackType type, String url, String id, String name, String language, int bitrate) {
        validateNativeState();
        // The type crosses JNI as its numeric id, and a null name or language is replaced with ""
        // so native code always gets non-null strings; the url and id are passed unchanged.
        jniDownloadSideloadTrack(type.getId(), url, id, (name != null) ? name : "", (language != null) ? language : "", bitrate);
    }

    public boolean isDownloaded() {
        validateNativeState();
        // Same native query as `isDownloadComplete`, so the two methods always return the same
        // value.
        return jniIsDownloadComplete();
    }

    public void start() {
        validateNativeState();
        jniStart();
    }

    public void stop() {
        validateNativeState();
        jniStop();
    }

    public boolean isDownloadComplete() {
        validateNativeState();
        return jniIsDownloadComplete();
    }

    public List<MediaTrack> getCachedTracks() {
        validateNativeState();

        // Native code returns a raw list whose elements are treated as string maps; an element of
        // another type would surface as a `ClassCastException` inside `convertToMediaTracks`.
        ArrayList<HashMap<String, String>> trackOptions = jniGetCachedTracks();

        return convertToMediaTracks(trackOptions);
    }

    public List<MediaTrack> getTracks() {
        validateNativeState();

        ArrayList<HashMap<String, String>> trackOptions = jniGetTracks();

        return convertToMediaTracks(trackOptions);
    }

    public float getProgress() {
        validateNativeState();
        // Returned exactly as the native side reports it; no scaling or clamping happens here.
        return jniGetProgress();
    }

    public boolean hasCachedData() {
        validateNativeState();
        return jniHasCachedData();
    }

    @Override
    public void close() {
        if (nativeHandle != 0) {
            // check to see if the download was complete -- this could be cached/complete for master url download
            boolean isDownloaded = jniHasCachedData();

            jniClose();

            if (!isDownloaded) {
                // if the download was not complete (could be paused etc), clean up local file data
                File localFile = new File(getLocalPath());
                // `File.delete` removes only a file or an empty directory, and its boolean result
                // is ignored, so a failed delete goes unnoticed.
                if(localFile.exists()) {
                    localFile.delete();
                }
            }
        }
    }

    private void validateNativeState() {
        if (nativeHandle == 0) {
            // An unchecked exception, so callers are not forced to catch it.
            throw new RuntimeException("Object was already disposed!");
        }
    }

    /**
     * Each map must hold the type, id, name, language and bitrate keys: a missing or non-numeric
     * bitrate throws `NumberFormatException`, a missing type throws `NullPointerException` in the
     * switch, and a missing or empty id makes `build` throw `IllegalArgumentException`. For
     * example, {type=audio, id=a1, name=English, language=en, bitrate=128000} becomes an AUDIO
     * track with bitrate 128000 and group "group".
     */
    private List<MediaTrack> convertToMediaTracks(final List<HashMap<String, String>> options) {
        final List<MediaTrack> ret = new ArrayList<>();

        for (Map<String, String> track : options) {
            MediaTrackType type = MediaTrackType.UNKNOWN;
            String typeString = track.get(MediaTrackImpl.KEY_TYPE);
            String id = track.get(MediaTrackImpl.KEY_ID);
            String name = track.get(MediaTrackImpl.KEY_NAME);
            String language = track.get(MediaTrackImpl.KEY_LANGUAGE);
            String bitrateString = track.get(MediaTrackImpl.KEY_BITRATE);
            Integer bitrate = Integer.parseInt(bitrateString);

            // Any type string other than the three known values leaves the type as `UNKNOWN`
            // rather than failing.
            switch (typeString) {
                case MediaTrackImpl.KEY_TYPE_AUDIO:
                    type = MediaTrackType.AUDIO;
                    break;

                case MediaTrackImpl.KEY_TYPE_VIDEO:
                    type = MediaTrackType.VIDEO;
                    break;

                case MediaTrackImpl.KEY_TYPE_SUBTITLES:
                    type = MediaTrackType.SUBTITLE;
                    break;
            }

            // Every track built here gets the fixed group "group", whatever the map holds.
            ret.add(new MediaTrackImpl.Builder(type, id)
                    .setName(name)
                    .setLanguage(language)
                    .setBitrate(bitrate)
                    .setGroup("group")
                    .build());
        }
        return ret;
    }

// ---------------------------------------------------------------------------------------------
// NATIVE CALLBACKS
// ---------------------------------------------------------------------------------------------

    @JNICallback
    private void nativeCallbackPlaylistRetrieved() {
        // Called from native code once the playlist is retrieved.
        if (mDownloaderListener != null) {
            mDownloaderListener.onPlaylistDownloaded();
        }
    }

    @JNICallback
    private void nativeCallbackPlaylistRetrievalFailed(final CPPNativeError nativeError) {
        if (mDownloaderListener != null) {
            // The native error is kept inside the `CoreError` under code `NATIVE`, so listeners
            // can still reach the native details.
            CoreError coreError = new CoreError.Builder(CoreError.Code.NATIVE)
                    .setErrorDescription("Failed to download playlist ")
                    .setNativeError(nativeError)
                    .build();

            mDownloaderListener.onPlaylistDownloadFailed(coreError);
        }
    }

    @JNICallback
    private void nativeCallbackDownloadProgress(final int current, final int total) {
        if (mDownloaderListener != null) {
            // Both counts are passed through as native code reports them; no ratio is computed
            // here.
            mDownloaderListener.onDownloadProgress(current, total);
        }
    }

    @JNICallback
    private void nativeCallbackDownloadFinished() {
        if (mDownloaderListener != null) {
            mDownloaderListener.onDownloadFinished();
        }
    }

    @JNICallback
    private void nativeCallbackDownloadFailed(final CPPNativeError nativeError) {
        if (mDownloaderListener != null) {
            // The message calls back into native code for the URL; when that URL is empty,
            // `getRemoteUrl` returns null and the text reads "Download of null failed ...".
            CoreError coreError = new CoreError.Builder(CoreError.Code.NATIVE)
                    .setErrorDescription("Download of " + getRemoteUrl() + " failed due to native error, " + nativeError.getDescription())
                    .setNativeError(nativeError)
                    .build();

            mDownloaderListener.onDownloadFailed(coreError);
        }
    }

// ---------------------------------------------------------------------------------------------
// NATIVE METHODS
// ---------------------------------------------------------------------------------------------

    /*
     * Need to make sure to clean up this object to release any native
     * resources still held by this instance.
     */
    private native void jniClose();

    /*
     * Initialization happens here.
     */
    private native void jniInit(final String outputPath);

    /*
     * Download methods to download tracks.
     */
    private native void jniDownloadTrack(final String trackId);

    /**
     * Receives the numeric type id and the non-null name and language strings prepared by
     * `downloadTrack`.
     */
    private native void jniDownloadSideloadTrack (final int typeId, final String uri, final String id, final String name, final String language, final int bitrate);

    /*
     * Download methods for making requests to the server.
     */
    private native void jniDownloadPlaylist(final String manifestUrl);
    /**
     * May return an empty string, which `getRemoteUrl` turns into null.
     */
    private native String jniGetRemoteUrl();

    /*
     * Control methods for downloads.
     */
    private native void jniStart();
    private native void jniStop();
    private native boolean jniIsDownloading();
    private native boolean jniIsDownloadComplete();
    private native float jniGetProgress();
    private native boolean jniHasCachedData();

    /*
     * Methods to get local information of different tracks.
     */
    private native ArrayList jniGetCachedTracks();
    /**
     * Element types are not checked here; `getTracks` and `getCachedTracks` take them to be maps
     * from string to string.
     */
    private native ArrayList jniGetTracks();
}
