package com.ixletor.vstb.plugin.error;

import com.ixletor.core.config.exposed.concurrent.GenericFutureListenerRequester;

import java.lang.ref.WeakReference;

/**
 * Plugin Agent GenericFutureListenerRequester Model to be used for executing corresponding GenericFutureListener
 * @param <RequestType> type of the request
 * @param <ResponseType> type of the response
 */
public abstract class PluginAgentFutureListenerRequester<RequestType, ResponseType>
                        extends GenericFutureListenerRequester<RequestType, ResponseType,PluginAgentErrorInfo> {

    /**
     * Constructor with request object
     */
    public PluginAgentFutureListenerRequester(RequestType request) {
        super(request);
    }

    /**
     * Constructor with weak reference request object
     */
    public PluginAgentFutureListenerRequester(WeakReference<RequestType> requestWeakRef) {
        // The base receives the weak reference as is, so the request can be collected while this
        // requester waits.
        super(requestWeakRef);
    }

    /**
     * creates the error information for an exception that occurred while executing the future listener
     */
    @Override
    public PluginAgentErrorInfo createExceptionError(Exception exception) {
        // Any exception from running the listener becomes PLUGIN_AGENT_UNKNOWN_ERROR with the
        // exception attached, so callers see one error type whatever failed.
        return new PluginAgentErrorInfo$Builder(PluginAgentErrorCode.PLUGIN_AGENT_UNKNOWN_ERROR)
                    .setErrorDescription("Exception executing Future Listener")
                    .setException(exception)
                    .build();
    }
}
