package com.ixletor.core.config.exposed.concurrent;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Generic listener that provides a way to have custom error types. This listener should only be used in rare cases where
 * {@link ErrorInfo} is not the appropriate error class to use when processing an asynchronous call.
 * 
 * @param <ResponseType>
 *            of the class representing the data returned for the asynchronous task
 * @param <ErrorType>
 *            the type that provides information about what went wrong when the task fails
 */
public interface GenericFutureListener<ResponseType, ErrorType extends ErrorInfo> {

    /**
     * Method called when there is a result from an asynchronous task.
     * 
     * @param requester
     *            item passed along to indicate what object caused the callback
     * @param response
     *            the response from the asynchronous task
     * @throws Exception
     *             if processing the response fails
     */
    void onSuccess(Object requester, ResponseType response) throws Exception;

    /**
     * Method called when there is an error during the asynchronous task.
     * 
     * @param requester
     *            item passed along to indicate what object caused the callback
     * @param error
     *            the error that prevented the async task from completing
     */
    void onError(Object requester, ErrorType error);

}
