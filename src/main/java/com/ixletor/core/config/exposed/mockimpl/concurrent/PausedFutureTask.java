package com.ixletor.core.config.exposed.mockimpl.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A task held back by a paused {@link SynchronousThreadPool} until runTask runs it on the caller's
 * thread. A failure is kept for get(), or thrown from runTask when exceptions propagate.
 */
class PausedFutureTask<T> extends FutureTask<T> {

    private boolean mPropagateExceptions;

    PausedFutureTask(Callable<T> callable) {
        super(callable);
    }

    void setPropagateExceptions(boolean propagateExceptions) {
        mPropagateExceptions = propagateExceptions;
    }

    void runTask() {
        run();
        if (mPropagateExceptions) {
            try {
                get();
            } catch (ExecutionException e) {
                throw new RuntimeException(e.getCause());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
    }
}
