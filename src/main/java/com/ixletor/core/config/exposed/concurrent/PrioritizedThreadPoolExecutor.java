package com.ixletor.core.config.exposed.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Subclass of LoggingThreadPoolExecutor which is designed to schedule prioritized tasks
 */
public class PrioritizedThreadPoolExecutor extends LoggingThreadPoolExecutor {

    /**
     * @see java.util.concurrent.ThreadPoolExecutor#ThreadPoolExecutor(int, int, long, TimeUnit,
     *      java.util.concurrent.BlockingQueue, ThreadFactory)<br/>
     *      <br/>
     *      Automatically plugs in a PriorityBlockingQueue ordered by task priority and allows {@link Integer#MAX_VALUE}
     *      to represent the infinite possible threads.
     * @param threadCount The number of threads that can be executed in parallel
     * @param threadFactory The Thread Factory used to generate threads for this executor
     */
    public PrioritizedThreadPoolExecutor(int threadCount, ThreadFactory threadFactory) {
        // The priority queue is unbounded, so offers never fail and the pool never grows past
        // threadCount; any further tasks wait in priority order.
        super(threadCount, Integer.MAX_VALUE, Long.MAX_VALUE, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(16, new PrioritizedComparator<Runnable>()), threadFactory);
    }

    /**
     * Multi-thread thread pool constructor
     * 
     * @param coreThreadCount The number of core threads
     * @param maxTimeout Maximum amount of time to wait for tasks before an idle thread dies
     * @param maxTimeUnit The units of timeout
     * @param threadFactory The Thread Factory used to generate threads for the executor
     */
    public PrioritizedThreadPoolExecutor(int coreThreadCount, long maxTimeout, TimeUnit maxTimeUnit,
            ThreadFactory threadFactory) {
        super(coreThreadCount, Integer.MAX_VALUE, maxTimeout, maxTimeUnit,
                new PriorityBlockingQueue<Runnable>(16, new PrioritizedComparator<Runnable>()), threadFactory);

        // Core threads also die after maxTimeout idle, so an idle pool can shrink to zero threads.
        this.allowCoreThreadTimeOut(true);
    }

    /**
     * Tasks from submit() are wrapped here before they reach the priority queue, so this wrapper
     * decides what the comparator sees. Runnables passed straight to execute() skip it and are
     * ordered only if they implement Prioritized.
     */
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        PrioritizedFutureTask<T> task = new PrioritizedFutureTask<T>(callable);
        return task;
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T object) {
        PrioritizedFutureTask<T> task = new PrioritizedFutureTask<T>(runnable, object);
        return task;
    }

}
