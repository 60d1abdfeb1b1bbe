package com.ixletor.core.config.exposed.concurrent;

import com.ixletor.core.config.exposed.error.ConfigComponentErrorCode;
import com.ixletor.core.config.exposed.error.ConfigComponentErrorInfo;
import com.ixletor.core.config.exposed.error.ErrorInfo;

import java.lang.ref.WeakReference;

/**
 * Class that can be implemented in a shared location that provides both the success and error callbacks for asynchronous
 * calls. This class only allows for a single response object.
 */
public abstract class FutureListenerRequester<RequestType, ResponseType> extends GenericFutureListenerRequester<RequestType, ResponseType, ErrorInfo> implements FutureListener<ResponseType> {

    /**
     * Constructs an instance for each usage by a requester and when the callback for a {@link FutureListener} is triggered
     * then the appropriate method is also triggered that uses this listener
     * 
     * @param requestObject
     *            the object instance of the requester that this class is being used within
     */
    public FutureListenerRequester(RequestType requestObject) {
        // Holds the requester strongly for as long as this listener is referenced.
        super(requestObject);
    }

    /**
     * Constructs an instance for each usage by a requester and when the callback for a {@link FutureListener} is triggered
     * then the appropriate method is also triggered that uses this listener
     * 
     * @param requestRefObject
     *            the object instance of the requester that this class is being used within
     */
    @SuppressWarnings("unchecked")
    public FutureListenerRequester(WeakReference<RequestType> requestRefObject) {
        // In this form the requester passed to the abstract callbacks is null once it has been
        // collected.
        super(requestRefObject);
    }

    /**
     * Creates the {@link ErrorInfo} passed to the error callback when the success callback throws an exception
     */
    @Override
    public ErrorInfo createExceptionError(Exception e) {
        // Used when the three-argument onSuccess throws. The result is passed to onError instead
        // of the exception leaving onSuccess.
        return new ConfigComponentErrorInfo.Builder(ConfigComponentErrorCode.GENERAL_UNKNOWN_ERROR).setException(e).setErrorDescription("Failed to process OnSuccess callback due to an exception").build();
    }
}
