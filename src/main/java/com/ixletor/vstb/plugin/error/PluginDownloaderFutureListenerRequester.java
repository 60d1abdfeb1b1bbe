package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.concurrent.GenericFutureListenerRequester;

import java.lang.ref.WeakReference;

/**
 * Runs a GenericFutureListener for a request and reports failures as PluginDownloaderErrorInfo.
 */
public abstract class PluginDownloaderFutureListenerRequester<RequestType, ResponseType>
        extends GenericFutureListenerRequester<RequestType, ResponseType, PluginDownloaderErrorInfo> {
    /**
     * Constructor with request object
     */
    public PluginDownloaderFutureListenerRequester(RequestType request) {
        super(request);
    }

    /**
     * Constructor with weak reference request object
     */
    public PluginDownloaderFutureListenerRequester(WeakReference<RequestType> requestWeakRef) {
        super(requestWeakRef);
    }

    /**
     * creates the error information for an exception that occurred while executing the future listener
     */
    @Override
    public PluginDownloaderErrorInfo createExceptionError(Exception exception) {
        // Any exception from running the listener becomes PLUGIN_DOWNLOADER_UNKNOWN_ERROR with the
        // exception attached.
        return new PluginDownloaderErrorInfo$Builder(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_UNKNOWN_ERROR)
                .setErrorDescription("Exception executing Future Listener")
                .setException(exception)
                .build();
    }
}
