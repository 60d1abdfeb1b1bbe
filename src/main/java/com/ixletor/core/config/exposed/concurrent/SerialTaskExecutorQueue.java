/*
 * Keeps tasks that must run one after another, where each task may finish asynchronously. add
 * links the task back to this queue and calls evaluateTasks, which, when no task is executing,
 * polls the next task and posts its start to the core no-wait thread pool. That slot stays taken
 * until the task calls completeTask or its start throws; either path clears mExecutingTask and
 * evaluates again. mQueue serves as the lock for both the pending queue and mExecutingTask.
 */
package com.ixletor.core.config.exposed.concurrent;

import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.WeakRunnable;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

public class SerialTaskExecutorQueue {
    final Queue<Task> mQueue;

    /**
     * Task between being polled and being completed; while it is non-null no other task is
     * started, which is what keeps execution serial.
     */
    Task mExecutingTask;

    public SerialTaskExecutorQueue() {

        mQueue = new LinkedList<Task>();
        mExecutingTask = null;
    }

    public void add(Task task) {

        task.setSerialTaskExecutorQueue(this);

        synchronized (mQueue) {
            mQueue.add(task);
        }

        new StringBuilder("Added task ").append(task).append(" to serial queue ").append(this);

        evaluateTasks();
    }

    public RemoveResult remove(Task task) {
        RemoveResult result = RemoveResult.NOT_FOUND;

        synchronized (mQueue) {
            // An executing task can't be withdrawn, so it is only flagged; its start code has to
            // check isCancelled and still call completeTask for the queue to move on.
            if (mExecutingTask == task) {
                mExecutingTask.mCancelled = true;
                result = RemoveResult.EXECUTING;
            } else if (task != null && mQueue.remove(task)) {
                result = RemoveResult.SUCCESS;
            }
        }

        new StringBuilder("Removing task ").append(task).append(" from serial queue ").append(this)
                .append(" with result ").append(result.name());
        return result;
    }

    final void evaluateTasks() {

        synchronized (mQueue) {

            new StringBuilder("Evaluating Serial Queue ").append(this).append(" with executing task: ")
                    .append(mExecutingTask);

            if (mExecutingTask == null) {

                mExecutingTask = mQueue.poll();

                new StringBuilder("Serial Queue ").append(this).append(" executing new task: ")
                        .append(mExecutingTask);

                if (mExecutingTask != null) {

                    CoreManager.aCore().getNoWaitThreadPool().post(new WeakRunnable<SerialTaskExecutorQueue>(this) {
                        @Override
                        protected void safeRun(SerialTaskExecutorQueue queue) {

                            Task task = queue.mExecutingTask;
                            try {
                                task.executeTask();
                            } catch (Exception e) {
                                CoreManager.aLog().w(
                                        "Exception on serial queue "
                                                + queue
                                                + " executing task "
                                                + String.valueOf(queue.mExecutingTask)
                                                + " due to:\n"
                                                + Log.getStackTraceString(e));
                                synchronized (queue.mQueue) {
                                    // Clears the slot only if it still holds this task, so a task
                                    // that called completeTask before throwing doesn't free a slot
                                    // now owned by a later task.
                                    if (queue.mExecutingTask == task) {
                                        queue.mExecutingTask = null;
                                    }
                                }
                                // Moves on to the next queued task after a failure, because the
                                // success path otherwise waits for completeTask.
                                queue.evaluateTasks();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Result of a call to remove a Task from the Serial Task Executor Queue<br/>
     * <br/>
     * NOT_FOUND -> Cannot find the Task to remove<br/>
     * SUCCESS -> Removed the Task successfully<br/>
     * EXECUTING -> The Task is currently executing; it was only marked as cancelled<br/>
     */
    public enum RemoveResult {

        NOT_FOUND, SUCCESS, EXECUTING
    }

    /**
     * Holds task that needs to be executed and completed in a serial queue
     */
    public static abstract class Task {

        /**
         * Begins the work on a pool thread; the queue stays blocked until completeTask is called,
         * even if the work finishes on another thread.
         */
        public abstract void start();

        boolean mCancelled;

        /**
         * Held weakly so a task doesn't keep its queue alive; if the queue has been collected,
         * completeTask does nothing.
         */
        private WeakReference<SerialTaskExecutorQueue> mSerialTaskExecutorQueue;

        public Task() {
            mCancelled = false;
        }

        public boolean isCancelled() {
            return mCancelled;
        }

        /** Completes the tasks execution and starts the next one */
        public void completeTask() {

            new StringBuilder("Completing Execution of Task: ").append(this);

            SerialTaskExecutorQueue queue = mSerialTaskExecutorQueue.get();

            if (queue != null) {
                synchronized (queue.mQueue) {
                    queue.mExecutingTask = null;
                }

                queue.evaluateTasks();
            }
        }

        /** Internal Use Only */
        final void executeTask() {

            new StringBuilder("Starting Execution of Task: ").append(this);

            start();
        }

        final void setSerialTaskExecutorQueue(SerialTaskExecutorQueue queue) {
            mSerialTaskExecutorQueue = new WeakReference<SerialTaskExecutorQueue>(queue);
        }
    }
}
