package com.ixletor.core.config.exposed.concurrent;

import com.ixletor.core.config.exposed.error.ErrorInfo;

import java.lang.ref.WeakReference;

/**
 * Provides a simple listener class for processing the callback from an asynchronous call in response to a request. This listener
 * will catch the exceptions thrown in the {@link #onSuccess(Object, Object, Object) success} callback and call the failure
 * callback {@link #onError(Object, Object, ErrorInfo)}.
 * 
 * In addition to the request a generic response is returned, as well as the error can be of a specific response as well.
 * 
 * @param <RequestType>
 *            the type of the owner of the origin request
 * @param <ResponseType>
 *            the type of the expected response from the request
 * @param <ErrorType>
 *            the type of error that can be thrown from the request
 */
public abstract class GenericFutureListenerRequester<RequestType, ResponseType, ErrorType extends ErrorInfo> implements GenericFutureListener<ResponseType, ErrorType> {

    /**
     * Each constructor sets exactly one of these two fields. The weak reference wins whenever it
     * is non-null.
     */
    private final RequestType mRequestObject;
    private final WeakReference<RequestType> mRequestRefObject;

    /**
     * Constructs an instance that will be give to any Asynchronous calls that needs to response to the request.
     * 
     * @param requestObject
     *            the object used to make the request. This may or may not be specified,it is the requester that determines how
     *            to process callback and response
     */
    public GenericFutureListenerRequester(RequestType requestObject) {
        mRequestObject = requestObject;
        mRequestRefObject = null;
    }

    /**
     * Constructs an instance that will be give to any Asynchronous calls that needs to response to the request.
     * 
     * @param requestRefObject
     *            the object used to make the request. This may or may not be specified,it is the requester that determines how
     *            to process callback and response
     */
    public GenericFutureListenerRequester(WeakReference<RequestType> requestRefObject) {
        // If requestRefObject is null, getRequestObject falls back to the null strong field, so
        // the requester is always null.
        mRequestObject = null;
        mRequestRefObject = requestRefObject;
    }

    /**
     * Gets the object that was used to make the request. The object instance is dependent on which constructor was used to
     * instantiate the callback instance.
     * 
     * @return the object used in making the request
     */
    public RequestType getRequestObject() {
        // In the weak form this returns null once the referent is collected, and the abstract
        // callbacks still run with a null requester.
        return mRequestRefObject != null ? mRequestRefObject.get() : mRequestObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(Object source, final ResponseType response) {
        // An exception from the abstract onSuccess is turned into an error callback and does not
        // reach the caller.
        try {
            onSuccess(getRequestObject(), source, response);
        } catch (Exception e) {
            // The requester is read again here. If createExceptionError or onError itself throws,
            // that exception reaches the caller.
            onError(getRequestObject(), source, createExceptionError(e));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(Object source, ErrorType info) {
        // There is no exception handling here, so anything thrown by the abstract onError reaches
        // the caller.
        onError(getRequestObject(), source, info);
    }

    /**
     * Creates the error when we get a exception thrown when sending a request to listeners.
     * 
     * @param e
     *            the exception that was thrown.
     * @return a fully populated error
     */
    public abstract ErrorType createExceptionError(Exception e);

    /**
     * Method is called when the pending asynchronous request has failed.
     * 
     * @param request
     *            the object instance of the requester that this class is being used within, as returned by
     *            {@link #getRequestObject()}
     * @param source
     *            The object instance passed along in the error callback
     * @param info
     *            information about why the failure occurred
     */
    public abstract void onError(RequestType request, Object source, ErrorType info);

    /**
     * Method is called when the asynchronous task has completed successfully and returned data.
     * 
     * @param request
     *            the object instance of the requester that this class is being used within, as returned by
     *            {@link #getRequestObject()}
     * @param source
     *            The object instance passed along in the success callback
     * @param response
     *            yielded by the asynchronous call.
     */
    public abstract void onSuccess(RequestType request, Object source, ResponseType response) throws Exception;
}
