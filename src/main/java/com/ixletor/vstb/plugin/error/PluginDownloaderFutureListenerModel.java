package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListenerModel;

/**
 * Plugin Downloader GenericFutureListener Model
 * @param <ResponseType> type of the response
 */
public class PluginDownloaderFutureListenerModel<ResponseType>
                        extends GenericFutureListenerModel<ResponseType,PluginDownloaderErrorInfo> {
    /**
     * default constructor
     */
    public PluginDownloaderFutureListenerModel() {
        super();
    }

    /**
     * constructor with owner object and listener arguments
     */
    public PluginDownloaderFutureListenerModel(Object owner,
                                 GenericFutureListener<ResponseType, PluginDownloaderErrorInfo>... listeners) {
        // Owner and listeners go to GenericFutureListenerModel unchanged; this class adds only the
        // error mapping below.
        super(owner, listeners);
    }

    /**
     * constructor with postable and listener arguments
     */
    public PluginDownloaderFutureListenerModel(Postable postable,
                                 GenericFutureListener<ResponseType, PluginDownloaderErrorInfo>... listeners) {
        super(postable, listeners);
    }

    /**
     * constructor with owner object, postable and listener arguments
     */
    public PluginDownloaderFutureListenerModel(Object owner, Postable postable,
                                 GenericFutureListener<ResponseType, PluginDownloaderErrorInfo>... listeners) {
        super(owner, postable, listeners);
    }

    /**
     * creates the error information for an exception that occurred while processing the onSuccess method
     */
    @Override
    public PluginDownloaderErrorInfo createExceptionError(Exception exception) {
        // Every exception maps to PLUGIN_DOWNLOADER_UNKNOWN_ERROR. The exception is attached so
        // its cause is kept, and the fixed description marks onSuccess as where it happened.
        return new PluginDownloaderErrorInfo$Builder(PluginDownloaderErrorCode.PLUGIN_DOWNLOADER_UNKNOWN_ERROR)
                        .setErrorDescription("Unknown exception occurred while processing onSuccess method")
                        .setException(exception)
                        .build();
    }
}
