package com.ixletor.core.config.exposed.concurrent;

import java.lang.ref.WeakReference;

/**
 * This listener provides the ability to consolidate the request and response callbacks into one callback. Making it easier for
 * requesters to do a single callback for both success operations and failed operations.
 */
public abstract class FutureCallbackListenerRequester<RequestType, ResponseType> implements FutureCallbackListener<ResponseType> {

    /**
     * Each constructor sets exactly one of these two fields. The weak reference wins whenever it
     * is non-null.
     */
    private final RequestType mRequestObject;
    private final WeakReference<RequestType> mRequestRefObject;

    /**
     * Constructs an instance for each usage by a requester and when the callback for a {@link FutureCallbackListener} is
     * triggered then the appropriate method is also triggered that uses this listener
     * 
     * @param requestObject
     *            the object instance of the requester that this class is being used within
     */
    public FutureCallbackListenerRequester(RequestType requestObject) {
        mRequestObject = requestObject;
        mRequestRefObject = null;
    }

    /**
     * Constructs an instance for each usage by a requester and when the callback for a {@link FutureCallbackListener} is
     * triggered then the appropriate method is also triggered that uses this listener
     * 
     * @param requestRefObject
     *            the object instance of the requester that this class is being used within
     */
    public FutureCallbackListenerRequester(WeakReference<RequestType> requestRefObject) {
        // If requestRefObject is null, getRequestObject falls back to the null strong field, so
        // the source is always null.
        mRequestObject = null;
        mRequestRefObject = requestRefObject;
    }

    /**
     * Gets the object as the request object for use with the asynchronous call
     * 
     * @return the shared request object
     */
    public RequestType getRequestObject() {
        // In the weak form this becomes null once the requester is collected, and the abstract
        // onComplete still runs with a null source.
        return mRequestRefObject != null ? mRequestRefObject.get() : mRequestObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete(Object request, final ResponseType response) {
        // The caller's request becomes the second argument; the first is this listener's own
        // requester.
        onComplete(getRequestObject(), request, response);
    }

    /**
     * When this method is invoked it means that the pending asynchronous request has completed successfully or failed.
     * 
     * @param source
     *            the object instance of the requester that this class is being used within, this value matches what is passed in
     *            the {@link #FutureCallbackListenerRequester(Object) constructor}
     * @param request
     *            the request object that was passed along to the completed task.
     * @param response
     *            the response that was created by the completed task
     */
    public abstract void onComplete(RequestType source, Object request, ResponseType response);
}
