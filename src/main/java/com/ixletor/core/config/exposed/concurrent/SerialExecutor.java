/*
 * Runs submitted runnables one at a time, in submission order, on a wrapped executor. Each
 * runnable is wrapped so that when it ends, whether normally or by throwing, scheduleNext polls
 * the next wrapper and hands it to the executor. A null mActiveCommand means nothing is in flight,
 * so the next enqueue starts the chain again. The queue and mActiveCommand are guarded by this
 * object's lock.
 */
package com.ixletor.core.config.exposed.concurrent;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {

    private final Queue<Runnable> mTasks;
    private final Executor mExecutor;
    /**
     * Wrapper currently handed to the executor, or null once scheduleNext finds the queue empty.
     */
    private Runnable mActiveCommand;

    SerialExecutor(Executor executor) {
        mTasks = new ArrayDeque<>();
        mExecutor = executor;
    }

    @Override
    public synchronized void execute(final Runnable runnable) {
        enqueue(runnable);
    }

    /** Queues the wrapped command and returns the wrapper that is held in the queue */
    private synchronized Runnable enqueue(final Runnable runnable) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    scheduleNext();
                }
            }
        };
        mTasks.offer(task);
        if (mActiveCommand == null) {
            scheduleNext();
        }
        return task;
    }

    public <T> Cancellable submit(final Callable<T> callable) {
        return submit(new Runnable() {
            @Override
            public void run() {
                try {
                    callable.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public Cancellable submit(final Runnable runnable) {
        // Cancelling removes this wrapper from the queue, so it only has an effect before the
        // wrapper is polled; a task that is already running keeps going.
        final Runnable task = enqueue(runnable);
        return new Cancellable() {
            @Override
            public void cancel() {
                remove(task);
            }
        };
    }

    public synchronized void remove(final Runnable runnable) {
        mTasks.remove(runnable);
    }

    public synchronized void clearQueue() {
        mTasks.clear();
    }

    protected Executor getExecutor() {
        return mExecutor;
    }

    protected synchronized void scheduleNext() {
        if ((mActiveCommand = mTasks.poll()) != null) {
            mExecutor.execute(mActiveCommand);
        }
    }
}
