package com.ixletor.core.config.exposed.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * FutureTask that carries the priority of the task it wraps, so that a priority queue ordered by
 * {@link PrioritizedComparator} can order submitted tasks. Tasks that are not {@link Prioritized}
 * get priority 0.
 */
public class PrioritizedFutureTask<T> extends FutureTask<T> implements Prioritized {

    private final int mPriority;

    public PrioritizedFutureTask(Callable<T> callable) {
        super(callable);
        mPriority = priorityOf(callable);
    }

    public PrioritizedFutureTask(Runnable runnable, T result) {
        super(runnable, result);
        mPriority = priorityOf(runnable);
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    private static int priorityOf(Object task) {
        return (task instanceof Prioritized) ? ((Prioritized) task).getPriority() : 0;
    }
}
