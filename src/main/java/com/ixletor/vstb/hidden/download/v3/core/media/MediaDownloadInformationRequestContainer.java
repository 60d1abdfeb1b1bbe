/*
 * Holds the three parts of a media download information request: the download item, its
 * authentication object and the listener for the result. They are set once in the constructor and
 * only read afterwards through getters that return the stored references.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.plugin.media.core.MediaAuthenticationObject;

/**
 * Container for a media download information request
 */
class MediaDownloadInformationRequestContainer {

    /**
     * The {@link MediaDownloadItem} associated with the request
     */
    private MediaDownloadItem downloadItem;

    /**
     * Authentication object supplied with the request; the container only stores it.
     */
    private MediaAuthenticationObject requestObject;

    /**
     * Listener waiting for the MediaDownloadRequestInformation produced for this request.
     */
    private FutureListener<MediaDownloadRequestInformation> listener;

    /**
     * The byte argument is never read; the raw FutureListener is passed to the typed private
     * constructor as an unchecked conversion.
     */
    MediaDownloadInformationRequestContainer(MediaDownloadItem item, MediaAuthenticationObject authenticationObject, FutureListener listener, byte unused) {
        this(item, authenticationObject, listener);
    }

    private MediaDownloadInformationRequestContainer(MediaDownloadItem item, MediaAuthenticationObject authenticationObject, FutureListener<MediaDownloadRequestInformation> listener) {
        this.downloadItem = item;
        this.requestObject = authenticationObject;
        this.listener = listener;
    }

    public MediaDownloadItem getDownloadItem() {
        return this.downloadItem;
    }

    public MediaAuthenticationObject getRequestObject() {
        return this.requestObject;
    }

    public FutureListener<MediaDownloadRequestInformation> getListener() {
        return this.listener;
    }
}
