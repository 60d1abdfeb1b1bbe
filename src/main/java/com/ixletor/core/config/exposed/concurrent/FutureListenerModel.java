package com.ixletor.core.config.exposed.concurrent;

import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.error.ConfigComponentErrorCode;
import com.ixletor.core.config.exposed.error.ConfigComponentErrorInfo;
import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Adapter that implements the main {@link FutureListener} and relays callbacks to the listeners it keeps track of.
 * 
 * In addition, this listener does support keeping track of a request for requester style callback.
 */
public class FutureListenerModel<ResponseType> extends GenericFutureListenerModel<ResponseType, ErrorInfo> implements FutureListener<ResponseType> {

    /**
     * Constructs an instance without a request object, postable or listeners.
     */
    public FutureListenerModel() {
        // No request object, no postable and no listeners.
        super();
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
    public FutureListenerModel(Object requestObject, GenericFutureListener<ResponseType, ErrorInfo>... listeners) {
        // A Postable passed first resolves to the postable constructor, not this one, because that
        // overload is more specific.
        super(requestObject, listeners);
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
    public FutureListenerModel(Postable postable, GenericFutureListener<ResponseType, ErrorInfo>... futureListeners) {
        // The request object stays null, so onSuccess(ResponseType) and onError(ErrorInfo) pass
        // null as the requester.
        super(postable, futureListeners);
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
    public FutureListenerModel(Object requestObject, Postable postable, GenericFutureListener<ResponseType, ErrorInfo>... futureListeners) {
        super(requestObject, postable, futureListeners);
    }

    @Override
    public ErrorInfo createExceptionError(Exception e) {
        // Used when a listener's onSuccess throws. The error carries GENERAL_UNKNOWN_ERROR and the
        // exception, and then reaches every listener through onError.
        return new ConfigComponentErrorInfo.Builder(ConfigComponentErrorCode.GENERAL_UNKNOWN_ERROR).setException(e).setErrorDescription("Failed to process OnSuccess callback due to an exception").build();
    }

}
