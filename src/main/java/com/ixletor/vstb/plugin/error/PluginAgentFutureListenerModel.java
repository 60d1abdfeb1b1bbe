package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListener;
import com.ixletor.core.config.exposed.concurrent.GenericFutureListenerModel;

/**
 * Plugin Agent GenericFutureListener Model
 * @param <ResponseType> type of the response
 */
public class PluginAgentFutureListenerModel<ResponseType>
                        extends GenericFutureListenerModel<ResponseType,PluginAgentErrorInfo> {

    /**
     * default constructor
     */
    public PluginAgentFutureListenerModel() {
        super();
    }

    /**
     * constructor with owner object and listener arguments
     */
    public PluginAgentFutureListenerModel(Object owner,
                                 GenericFutureListener<ResponseType, PluginAgentErrorInfo>... listeners) {
        // Owner and listeners go to GenericFutureListenerModel unchanged; this class adds only the
        // error mapping below.
        super(owner, listeners);
    }

    /**
     * constructor with postable and listener arguments
     */
    public PluginAgentFutureListenerModel(Postable postable,
                                 GenericFutureListener<ResponseType, PluginAgentErrorInfo>... listeners) {
        super(postable, listeners);
    }

    /**
     * constructor with owner object, postable and listener arguments
     */
    public PluginAgentFutureListenerModel(Object owner, Postable postable,
                                 GenericFutureListener<ResponseType, PluginAgentErrorInfo>... listeners) {
        super(owner, postable, listeners);
    }

    /**
     * creates the error information for an exception that occurred while processing the onSuccess method
     */
    @Override
    public PluginAgentErrorInfo createExceptionError(Exception exception) {
        // Every exception maps to PLUGIN_AGENT_UNKNOWN_ERROR. The exception is attached so its
        // cause is kept, and the fixed description marks onSuccess as where it happened.
        return new PluginAgentErrorInfo$Builder(PluginAgentErrorCode.PLUGIN_AGENT_UNKNOWN_ERROR)
                        .setErrorDescription("Unknown exception occurred while processing onSuccess method")
                        .setException(exception)
                        .build();
    }
}
