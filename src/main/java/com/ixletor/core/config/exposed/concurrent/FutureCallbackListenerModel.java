package com.ixletor.core.config.exposed.concurrent;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.Postable;

/**
 * Adapter that implements the main {@link FutureCallbackListener} and relays callbacks to the listeners it keeps track of
 * through {@link #post(Runnable)}.
 * 
 * In addition, this listener does support keeping track of a request for requester style callback.
 */
public class FutureCallbackListenerModel<ResponseType> extends ListenerModel<FutureCallbackListener<ResponseType>> implements FutureCallbackListener<ResponseType> {

    /**
     * Sent as the request by onComplete(ResponseType). It is null for the no-argument and
     * postable-only constructors.
     */
    private final Object mRequestObject;

    /**
     * Constructs an instance without a request object, postable or listeners.
     */
    public FutureCallbackListenerModel() {
        // Delegates to the full constructor with no request object, no postable and a null
        // listener array.
        this(null, null, (FutureCallbackListener<ResponseType>[]) null);
    }

    /**
     * Constructs an instance that will post to a specific {@link Postable} instance
     * 
     * @param postable
     *            receives what will be posted to
     * @param futureListeners
     *            the listeners that will be used when {@link #onComplete(Object, Object)} is called
     */
    @SuppressWarnings("unchecked")
    public FutureCallbackListenerModel(Postable postable, FutureCallbackListener<ResponseType>... futureListeners) {
        this(null, postable, futureListeners);
    }

    /**
     * Constructs an instance that will be used so a requester can use this listener as if it were the request instance and then
     * relay back to the appropriate callback
     * 
     * @param requestObject
     *            the object that will be used in calling {@link #onComplete(Object, Object)} callback
     * @param listeners
     *            the listeners that will be used when {@link #onComplete(Object, Object)} is called
     */
    @SuppressWarnings("unchecked")
    public FutureCallbackListenerModel(Object requestObject, FutureCallbackListener<ResponseType>... listeners) {
        // A Postable passed as the first argument picks the postable constructor instead, because
        // that overload is more specific. Use the three-argument form to make a Postable the
        // request object.
        this(requestObject, null, listeners);
    }

    /**
     * Constructs an instance that will be used so a requester can use this listener as if it were the request instance and then
     * relay back to the appropriate callback. The {@link Postable} is used when relaying the callback to the listeners.
     * 
     * @param requestObject
     *            the object that will be used in calling {@link #onComplete(Object, Object)} callback
     * @param postable
     *            receives what will be posted to
     * @param futureListeners
     *            the listeners that will be used when {@link #onComplete(Object, Object)} is called
     */
    @SuppressWarnings("unchecked")
    public FutureCallbackListenerModel(Object requestObject, Postable postable, FutureCallbackListener<ResponseType>... futureListeners) {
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
     * Default callback method that calls {@link #onComplete(Object, Object)} with the shared request object as the first
     * parameter.
     */
    public void onComplete(ResponseType response) {
        // Passes null as the request when no request object was given.
        onComplete(getRequestObject(), response);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onComplete(final Object request, final ResponseType response) {
        // The listener list is read inside the runnable, at the time it runs, not when onComplete
        // is called.
        post(new Runnable() {

            @Override
            public void run() {
                // A single try covers the whole loop. An exception from one listener is logged,
                // the listeners after it are skipped, and nothing reaches the caller.
                try {
                    for (FutureCallbackListener<ResponseType> listener : getListeners()) {
                        listener.onComplete(request, response);
                    }
                } catch (Exception e) {
                    CoreManager.aLog().e("Exception: " + e);
                }
            }
        });
    }

}
