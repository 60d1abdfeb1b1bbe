package com.ixletor.core.config.exposed.concurrent;

/**
 * Provides a listener for the callback from an asynchronous call. There is no success or failure case; this is just a final
 * callback to indicate that the task has completed.
 */
public interface FutureCallbackListener<ResponseType> {

    /**
     * Method is called when the task has completed and returned data.
     * 
     * @param request
     *            the request that was used to start the task
     * @param response
     *            yielded by the task.
     */
    void onComplete(Object request, ResponseType response);

}
