/*
 * A ThreadFactory whose threads never start a new thread. Their start() either runs the runnable
 * on the caller or, while paused, queues the Thread object so runTasks can run it later. The
 * threads list doubles as the paused flag, with null meaning not paused.
 */
package com.ixletor.core.config.exposed.mockimpl.concurrent;

import com.ixletor.core.config.exposed.concurrent.PrioritizedCallable;
import com.ixletor.core.config.exposed.concurrent.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadFactory;

public class SynchronousThreadFactory implements ThreadFactory {

    List<Thread> threads;

    public SynchronousThreadFactory() {
        this.threads = null;
    }

    /**
     * Leaves paused mode, then runs queued threads in order on the calling thread, so threads they
     * start run at once. Does nothing when not paused.
     */
    public void runTasks() {
        if (this.threads != null){
            List<Thread> queued = this.threads;
            this.threads = null;
            for (Thread thread : queued) {
                thread.run();
            }
        }
    }

    public void pauseTasks() {
        if (this.threads == null){
            this.threads = new ArrayList<Thread>();
        }
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(runnable){
            @Override
            public synchronized void start() {
                // Reads the factory's list at start time, not at creation, so a thread made before
                // pauseTasks still queues.
                if (threads != null){
                    threads.add(this);
                } else {
                    runnable.run();
                }
            }
        };
    }

    public void runTasksAndStopListening(final ThreadPool pool){
        // Submitted before the queued threads are run. The callable calls pool.shutdown() and
        // reports priority Integer.MIN_VALUE.
        pool.submit(new PrioritizedCallable<Void>() {
            @Override
            public Void call() throws Exception {
                pool.shutdown();
                return null;
            }

            @Override
            public int getPriority() {
                return Integer.MIN_VALUE;
            }
        });

        this.runTasks();
    }
}
