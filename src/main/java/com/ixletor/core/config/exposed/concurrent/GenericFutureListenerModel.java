package com.ixletor.core.config.exposed.concurrent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Adapter that implements the main {@link GenericFutureListener} and relays callbacks to the listeners it keeps track of
 * through {@link #post(Runnable)}.
 * 
 * In addition, this listener does support keeping track of a request for requester style callback.
 */
public abstract class GenericFutureListenerModel<ResponseType, ErrorType extends ErrorInfo> extends ListenerModel<GenericFutureListener<ResponseType, ErrorType>> implements GenericFutureListener<ResponseType, ErrorType> {

    /**
     * Null unless a constructor with a request object was used.
     */
    private final Object mRequestObject;

    /**
     * Constructs an instance without a request object, postable or listeners.
     */
    public GenericFutureListenerModel() {
        // Delegates with no request object, no postable and a null listener array.
        this(null, null, (GenericFutureListener<ResponseType, ErrorType>[]) null);
    }

    /**
     * Constructs an instance that will be used so a requester can use this listener as if it were the request instance and then
     * relay back to the appropriate callback
     * 
     * @param requestObject
     *            the object that will be used in calling {@link #onSuccess(Object, Object)} or {@link #onError(Object, ErrorInfo)}
     *            callback
     * @param listeners
     *            the listeners that will be used when {@link #onSuccess(Object, Object)} is called
     */
    @SuppressWarnings("unchecked")
    public GenericFutureListenerModel(Object requestObject, GenericFutureListener<ResponseType, ErrorType>... listeners) {
        // A Postable passed first resolves to the postable constructor, because that overload is
        // more specific.
        this(requestObject, null, listeners);
    }

    /**
     * Constructs an instance that will post to a specific {@link Postable} instance
     * 
     * @param postable
     *            receives what will be posted to
     * @param futureListeners
     *            the listeners that will be used when {@link #onSuccess(Object, Object)} or {@link #onError(Object, ErrorInfo)}
     *            is called
     */
    @SuppressWarnings("unchecked")
    public GenericFutureListenerModel(Postable postable, GenericFutureListener<ResponseType, ErrorType>... futureListeners) {
        this(null, postable, futureListeners);
    }

    /**
     * Constructs an instance that will be used so a requester can use this listener as if it were the request instance and then
     * relay back to the appropriate callback. The {@link Postable} is used when relaying the callback to the listeners.
     * 
     * @param requestObject
     *            the object that will be used in calling {@link #onSuccess(Object, Object)} or {@link #onError(Object, ErrorInfo)}
     *            callback
     * @param postable
     *            receives what will be posted to
     * @param futureListeners
     *            the listeners that will be used when {@link #onSuccess(Object, Object)} or {@link #onError(Object, ErrorInfo)}
     *            is called
     */
    @SuppressWarnings("unchecked")
    public GenericFutureListenerModel(Object requestObject, Postable postable, GenericFutureListener<ResponseType, ErrorType>... futureListeners) {
        super(postable, futureListeners);
        mRequestObject = requestObject;
    }

    /**
     * Gets the object set as the request object for use with the asynchronous call
     * 
     * @return the shared request object
     */
    public Object getRequestObject() {
        return mRequestObject;
    }

    /**
     * Default callback method that calls {@link #onSuccess(Object, Object)} with the shared request object as the first
     * parameter.
     */
    public void onSuccess(ResponseType response) {
        onSuccess(getRequestObject(), response);
    }

    /**
     * Default callback method that calls {@link #onError(Object, ErrorInfo)} with the shared request object as the first
     * parameter.
     */
    public void onError(ErrorType info) {
        onError(getRequestObject(), info);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(final Object request, final ResponseType response) {
        // The listener list is read when the runnable runs, not when onSuccess is called.
        post(new Runnable() {

            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                for (GenericFutureListener<ResponseType, ErrorType> listener : getListeners()) {
                    // Each listener has its own try, so one throwing listener does not stop the
                    // rest. With listeners A, B and C where B throws, A and C get onSuccess, and
                    // then A, B and C all get onError.
                    try {
                        listener.onSuccess(request, response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This is public and overridable. A subclass that overrides it changes
                        // whether listeners ever hear about the failure.
                        onException(request, e);
                    }
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onError(final Object request, final ErrorType info) {
        // Logged on the calling thread, outside the posted runnable.
        CoreManager.aLog().e("Async task failed %s for request %s", info, request);
        post(new Runnable() {

            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // There is no try here. An exception from one listener's onError leaves the
                // runnable, and the listeners after it are skipped.
                for (GenericFutureListener<ResponseType, ErrorType> listener : getListeners()) {
                    listener.onError(request, info);
                }
            }
        });
    }

    /**
     * Called when a listener throws an exception in its success callback; reports the failure through
     * {@link #onError(Object, ErrorInfo)}.
     * 
     * @param request
     *            the request object of the failed callback
     * @param e
     *            the exception that was thrown
     */
    public void onException(final Object request, final Exception e) {
        CoreManager.aLog().e("Async task failed %s for request %s", e, request);
        // The subclass builds the error, which is then posted to every listener like any other
        // error.
        onError(request, createExceptionError(e));
    }

    /**
     * Creates the error when we get a exception thrown when sending a request to listeners.
     * 
     * @param e
     *            the exception that was thrown.
     * @return a fully populated {@link ErrorInfo}
     */
    public abstract ErrorType createExceptionError(Exception e);

}
