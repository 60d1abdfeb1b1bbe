/*
 * Three independent tests of the core's concurrency helpers. The serial pool comes from a
 * DefaultCore and must run 20 tasks of uneven length strictly in order. The prioritized executor
 * is given one thread that is blocked first, so the queued tasks can be ordered.
 * FutureListenerModel is checked for the exact sequence of calls when one listener's onSuccess
 * throws.
 */
package com.ixletor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.concurrent.FutureListenerModel;
import com.ixletor.core.config.exposed.concurrent.NamedThreadFactory;
import com.ixletor.core.config.exposed.concurrent.PrioritizedCallable;
import com.ixletor.core.config.exposed.concurrent.PrioritizedThreadPoolExecutor;
import com.ixletor.core.config.exposed.concurrent.SerialThreadPool;
import com.ixletor.core.config.exposed.defaultimpl.DefaultCore;
import com.ixletor.core.config.exposed.error.ConfigComponentErrorCode;
import com.ixletor.core.config.exposed.error.ErrorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The concurrency utilities the core jobs use: a serial pool runs its tasks one after another in
 * order, a prioritized pool runs waiting tasks highest priority first, and future listeners hear
 * of success and of a listener that throws.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreConcurrencyTest {

    @Test
    public void serialPoolRunsTasksInSubmissionOrderEvenWhenOneFails() throws Exception {
        DefaultCore core = new DefaultCore(RuntimeEnvironment.getApplication());
        SerialThreadPool pool = core.newSerialThreadPool();
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 20; i++) {
            final int n = i;
            pool.submit(new Runnable() {
                @Override
                public void run() {
                    // The sleeps vary between 0 and 2 ms (task 0 sleeps 2, task 1 sleeps 1, task 2
                    // sleeps 0), so tasks running in parallel would likely finish out of order.
                    sleepQuietly((20 - n) % 3);
                    order.add(n);
                    // Task 5 throws after recording itself, so the pool must keep going after a
                    // failing task for 19 to be reached.
                    if (n == 5) {
                        throw new IllegalStateException("task 5 fails");
                    }
                    if (n == 19) {
                        done.countDown();
                    }
                }
            });
        }
        // Only task 19 counts the latch down, so a pool that stops after the failure makes this
        // time out.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        List<Integer> expected = new ArrayList<Integer>();
        for (int i = 0; i < 20; i++) {
            expected.add(i);
        }
        // The order must be exactly 0 through 19, including the task that failed.
        assertEquals(expected, order);
        core.shutdownCore();
    }

    @Test
    public void prioritizedPoolRunsWaitingTasksHighestFirst() throws Exception {
        // With a single worker thread, blocking it with the first task makes the next three wait
        // in the queue together.
        PrioritizedThreadPoolExecutor pool = new PrioritizedThreadPoolExecutor(1, new NamedThreadFactory("test"));
        final CountDownLatch block = new CountDownLatch(1);
        pool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    block.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        List<Future<Integer>> futures = new ArrayList<Future<Integer>>();
        for (final int priority : new int[]{100, 400, 200}) {
            futures.add(pool.submit(new PrioritizedCallable<Integer>() {
                @Override
                public int getPriority() {
                    return priority;
                }

                @Override
                public Integer call() {
                    order.add(priority);
                    return priority;
                }
            }));
        }
        // The worker is released only after all three tasks are queued, so their priorities alone
        // decide the order.
        block.countDown();
        // Priority 100 runs last, so once its future returns, all three tasks have run.
        assertEquals(Integer.valueOf(100), futures.get(0).get(5, TimeUnit.SECONDS));
        // The tasks run in descending priority, not in the submission order of 100, 400, 200.
        assertEquals(java.util.Arrays.asList(400, 200, 100), order);
        pool.shutdown();
    }

    @Test
    public void futureListenersGetTheResultAndAThrowingListenerTurnsIntoAnError() {
        final List<String> calls = new ArrayList<String>();
        FutureListener<String> throwing = new FutureListener<String>() {
            @Override
            public void onSuccess(Object requester, String response) throws Exception {
                calls.add("A success " + requester + " " + response);
                throw new Exception("A cannot handle it");
            }

            @Override
            public void onError(Object requester, ErrorInfo error) {
                calls.add("A error " + error.getErrorCode());
            }
        };
        FutureListener<String> plain = new FutureListener<String>() {
            @Override
            public void onSuccess(Object requester, String response) {
                calls.add("B success " + requester + " " + response);
            }

            @Override
            public void onError(Object requester, ErrorInfo error) {
                calls.add("B error " + error.getErrorCode());
            }
        };
        // The requester passed here reaches every callback as its first argument.
        FutureListenerModel<String> model = new FutureListenerModel<String>("request", throwing, plain);

        // Listener A's onSuccess throws, so the model reports GENERAL_UNKNOWN_ERROR to A and to B
        // before B receives the success.
        model.onSuccess("result");

        int code = ConfigComponentErrorCode.GENERAL_UNKNOWN_ERROR.getErrorCode();
        assertEquals(java.util.Arrays.asList("A success request result", "A error " + code, "B error " + code,
                "B success request result"), calls);
    }

    /**
     * The interrupt flag is restored so that an interruption is not lost.
     */
    private static void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
