package com.ixletor.core.config.exposed.concurrent;

import com.ixletor.core.config.exposed.error.ErrorInfo;

/**
 * Listener for handling a task that has completed or aborted. When data is received either {@link #completeTask(Object)} or
 * {@link #abortTask(ErrorInfo)} should be called.
 * 
 * @param <DataType>
 *            the type of the task result
 */
public interface FutureTaskWaitHandler<DataType> {
    /**
     * Wait handler used when the task has been aborted.
     * 
     * @param error
     *            information for the error that occurred
     */
    public void abortTask(ErrorInfo error);

    /**
     * Wait handler used when the task has completed successfully.
     * 
     * @param data
     *            the object result from the operation
     */
    public void completeTask(DataType data);
}
