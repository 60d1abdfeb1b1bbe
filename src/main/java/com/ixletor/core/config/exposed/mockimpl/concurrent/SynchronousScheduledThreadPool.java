/*
 * Stands in for a ScheduledThreadPoolExecutor by routing every submit and schedule call to a
 * SynchronousThreadPool, so unpaused work runs on the calling thread at submit time. While that
 * pool is paused, scheduled futures are recorded with a due time on a virtual millisecond clock,
 * mTimeMs, which only advanceBy moves. advanceBy then calls get() on each due future. Call
 * pauseTasks before scheduling if delays are to matter, because unpaused work is not recorded.
 */
package com.ixletor.core.config.exposed.mockimpl.concurrent;

import android.util.Pair;

import com.ixletor.core.config.exposed.concurrent.NamedThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SynchronousScheduledThreadPool extends ScheduledThreadPoolExecutor {

    private SynchronousThreadPool threadPool;
    /**
     * Virtual clock in milliseconds, starting at 0 and not tied to real time.
     */
    private long mTimeMs;

    /**
     * Pairs of due time in virtual milliseconds and the future for that scheduled task, in
     * scheduling order.
     */
    private List<Pair<Long, Future<?>>> scheduledTasks;

    public SynchronousScheduledThreadPool() {
        super(0, new NamedThreadFactory(SynchronousScheduledThreadPool.class.getSimpleName()));

        this.threadPool = new SynchronousThreadPool();

        this.mTimeMs = 0;

        this.scheduledTasks = new ArrayList<Pair<Long, Future<?>>>();
    }

    public void pauseTasks() {
        this.threadPool.pauseTasks();
    }

    public void advanceBy(long amount, TimeUnit unit) throws ExecutionException, InterruptedException {
        this.mTimeMs += TimeUnit.MILLISECONDS.convert(amount, unit);

        // Iterates over a copy so due entries can be removed from scheduledTasks inside the loop.
        // Example: a task scheduled with a 2 s delay at time 0 is due at 2000. advanceBy(1500 ms)
        // leaves it, and a further advanceBy(500 ms) reaches 2000 and calls get().
        for (Pair<Long, Future<?>> item : new ArrayList<Pair<Long, Future<?>>>(this.scheduledTasks)) {
            Object[] logArgs = new Object[] { item.first <= this.mTimeMs, item.first, this.mTimeMs, item.second };

            if (item.first <= this.mTimeMs){
                try {
                    // Cancellation is swallowed. An ExecutionException or InterruptedException
                    // from get() leaves advanceBy with the entry still listed.
                    item.second.get();
                } catch (CancellationException e) {}

                this.scheduledTasks.remove(item);
            }
        }
    }

    @Override
    public <T> Future<T> submit(Callable<T> callable) {
        return this.threadPool.submit(callable);
    }

    @Override
    public Future<Void> submit(Runnable runnable) {
        return this.threadPool.submit(runnable);
    }

    @Override
    public ScheduledFuture<Void> scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit) {
        // The runnable is submitted once and the period is not used. The returned future reports
        // initialDelay as its delay.
        Future<Void> future = this.threadPool.submit(runnable);
        addScheduledFuture(future, initialDelay, unit);
        return new SynchronousScheduledFuture<Void>(future, initialDelay, unit);
    }

    @Override
    public ScheduledFuture<Void> scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit unit) {
        Future<Void> future = this.threadPool.submit(runnable);
        addScheduledFuture(future, initialDelay, unit);
        return new SynchronousScheduledFuture<Void>(future, initialDelay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        Future<V> future = this.threadPool.submit(callable);
        addScheduledFuture(future, delay, unit);
        return new SynchronousScheduledFuture<V>(future, delay, unit);
    }

    @Override
    public ScheduledFuture<Void> schedule(Runnable runnable, long delay, TimeUnit unit) {
        Future<Void> future = this.threadPool.submit(runnable);
        addScheduledFuture(future, delay, unit);
        return new SynchronousScheduledFuture<Void>(future, delay, unit);
    }

    private void addScheduledFuture(Future<?> future, long delay, TimeUnit unit){
        if (this.threadPool.isPaused()){
            long dueMs = mTimeMs + TimeUnit.MILLISECONDS.convert(delay, unit);
            Pair<Long,Future<?>> pair = new Pair<Long,Future<?>>(dueMs, future);
            this.scheduledTasks.add(pair);
        }
    }

    public boolean isPropagateExceptions() {
        return this.threadPool.isPropagateExceptions();
    }

    public void setPropagateExceptions(boolean propagateExceptions) {
        this.threadPool.setPropagateExceptions(propagateExceptions);
    }
}
