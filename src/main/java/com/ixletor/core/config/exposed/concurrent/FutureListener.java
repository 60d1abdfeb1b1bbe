package com.ixletor.core.config.exposed.concurrent;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Provides a listener for the callback for an asynchronous call. Since some tasks can fail this listener provides the ability to
 * receive the {@link ErrorInfo} produced when a tasks fails
 * 
 * @param <ResponseType>
 *            of the class representing the data returned for the asynchronous task
 */
public interface FutureListener<ResponseType> extends GenericFutureListener<ResponseType, ErrorInfo> {

}
