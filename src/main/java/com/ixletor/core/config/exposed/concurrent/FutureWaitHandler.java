package com.ixletor.core.config.exposed.concurrent;

/**
 * Listener for handling a task that has completed. When data is received {@link #complete(Object)} should be called.
 * 
 * @param <DataType>
 *            the type of the task result
 */
public interface FutureWaitHandler<DataType> {
    /**
     * Wait handler used when the task has completed successfully.
     * 
     * @param data
     *            the object result from the operation
     */
    public void complete(DataType data);
}
