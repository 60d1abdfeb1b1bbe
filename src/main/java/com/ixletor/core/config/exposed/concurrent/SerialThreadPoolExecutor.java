/*
 * Implements SerialThreadPool by handing every submission to a SerialExecutor built over the given
 * ThreadPoolExecutor, so tasks run one at a time on that pool.
 */
package com.ixletor.core.config.exposed.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

public class SerialThreadPoolExecutor implements SerialThreadPool {

    private final SerialExecutor mSerialExecutor;

    public SerialThreadPoolExecutor(ThreadPoolExecutor executor) {
        super();
        mSerialExecutor = new SerialExecutor(executor);
    }

    public <T> Cancellable submit(final Callable<T> callable) {
        return mSerialExecutor.submit(callable);
    }

    public Cancellable submit(final Runnable r) {
        return mSerialExecutor.submit(r);
    }

    @Override
    public void shutdown() {
        mSerialExecutor.clearQueue();
    }

    @Override
    public void sleep(int duration) throws InterruptedException {
        Thread.sleep(duration);

    }

    @Override
    public boolean post(Runnable r) {
        // Always reports success, since submit only queues the runnable.
        submit(r);
        return true;
    }
}
