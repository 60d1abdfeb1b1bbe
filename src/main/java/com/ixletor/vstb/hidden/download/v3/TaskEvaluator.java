/*
 * Decides, once per evaluateTasks call, which download tasks may run, given a policy validator and
 * a cap on concurrent downloads. Tasks are visited in the collection's iteration order, and a
 * single local counter of running downloads is shared across that pass, so earlier tasks claim
 * slots first. While slots remain, the validator's suspend reason decides whether a queued task
 * starts or a running one is suspended. Once the counter reaches the cap, every further running
 * task is suspended with EXCEEDED_MAX_CONCURRENT_TASKS, and queued tasks are left alone. Message
 * text comes from decodeString reading the class's own byte table.
 */
package com.ixletor.vstb.hidden.download.v3;

import com.ixletor.vstb.exposed.download.v3.core.DownloadSuspendReason;
import com.ixletor.vstb.exposed.download.v3.policy.DownloadPolicyValidator;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;

import java.util.Collection;

import org.apache.commons.lang3.Validate;

public class TaskEvaluator {

    /**
     * Delta table for decodeString: each entry is added to the previous output byte (minus one) to
     * produce the next, so entries only make sense read in sequence from a given offset.
     */
    private static final byte[] encodedStrings = {106, 94, -6, 125, 0, -2, -2, -5, 23, -34, 12, 12, -2, -4, -2, 20, -4,
            4, 74, 11, -82, 74, 6, 7, -14, 14, -3, -12, 12, 1, 14, -88, 84, 3, -1, -2, -10, 10, -9, 2, 0, 35, 18, -10,
            14, -20, 20, -10, 6, -6, -70, 53, 14, 19, -7, -48, -25, 25, -1, 8, 1, -6, 6, -6, -70, 85, -18, 19, -7, -48,
            -25, 35, -1, -2, -10, 10, -9, 6, 6, -6, -70, 53, 14, 19, -7, -48, -25, 69, 18, -15, -68, 85, -4, -78, 46,
            21, 24, -52, 45, 0, -10, 19, -2, 1, -12, 10, 7, -31, 14, 19, -7, 9, -82, 77, -2, 5, -3, 12, -18, 20, -10,
            7, 0, -18, 19, -7, 9, 35, -1, -2, -10, 10, -9, 6, 6, -6, -70, 53, 14, 19, -7, -74, 69, 18, -15, -68, 85,
            -4, -78, 81, 0, -2, -2, -5, 23, -88, 87, -12, 7, -2, -10, 20, -10, 7, 0, -77};

    private final Collection<DownloadTask> tasks;

    private final DownloadPolicyValidator policyValidator;

    /**
     * Not validated: with zero or a negative value the check downloading < maxConcurrentTasks is
     * false from the start, so no task ever starts and every Downloading task is suspended.
     */
    private final int maxConcurrentTasks;

    public TaskEvaluator(Collection<DownloadTask> tasks, DownloadPolicyValidator policyValidator, int maxConcurrentTasks) {
        // The same table byte is used both as the seed and as the length argument for the first
        // message.
        byte seed = encodedStrings[4];
        // Commons Lang Validate.notNull throws NullPointerException with the given message, so a
        // null collection or validator fails at construction instead of later inside
        // evaluateTasks.
        Validate.notNull(tasks, decodeString(118, seed, seed));
        Validate.notNull(policyValidator, decodeString((short) encodedStrings[34], (byte) encodedStrings[17],
                (byte) encodedStrings[37]));

        this.tasks = tasks;
        this.policyValidator = policyValidator;
        this.maxConcurrentTasks = maxConcurrentTasks;
    }

    /**
     * The caller's reason is only forwarded to the validator for each task and is not otherwise
     * inspected here.
     */
    public void evaluateTasks(ValidationReason reason) {
        // One timestamp is taken for the whole pass, so every task's response-delay check compares
        // against the same instant.
        long startTime = System.nanoTime();
        int downloading = 0;

        for (DownloadTask task : tasks) {
            // Runs for every task, before the concurrency check, so tasks beyond the cap are still
            // checked.
            task.getTaskState().checkPluginResponseDelay(startTime);

            // Downloads will only start while fewer than the maximum number of concurrent tasks are running.
            if (downloading < maxConcurrentTasks) {
                // NONE means the policy allows the task to download; any other value is a reason
                // to hold or suspend it.
                DownloadSuspendReason reason2 = policyValidator.getDownloadPolicyState(reason, task);
                switch (task.getCachedState()) {
                case Queued:
                    // An internally suspended queued task gets the validator's reason recorded,
                    // even when it is NONE, but is neither started nor counted.
                    if (task.isInternallySuspended()) {
                        /*
                        DO NOT START OR QUEUE A TASK THAT HAS BEEN SUSPENDED INTERNALLY.
                         */
                        StringBuilder builder = new StringBuilder();
                        builder = builder.append(decodeString((short) -encodedStrings[97], 33, (byte) encodedStrings[37]))
                                .append(task)
                                .append(decodeString((short) (encodedStrings[25] - 1), (byte) encodedStrings[32],
                                        (byte) encodedStrings[53]));
                        task.setDownloadSuspendReason(reason2);
                    } else if (reason2 == DownloadSuspendReason.NONE) {
                        // The slot is counted before start() so the cap already includes this task
                        // for the rest of the pass. Example: with a cap of 2 and tasks
                        // [Downloading allowed, Queued allowed, Downloading], the first counts 1,
                        // the second starts and counts 2, and the third falls into the over-limit
                        // branch and is suspended.
                        downloading++;
                        task.start();

                        StringBuilder builder = new StringBuilder();
                        builder = builder.append(decodeString((short) (encodedStrings[41] + 1), 51,
                                        (byte) encodedStrings[10]))
                                .append(task);
                    }
                    break;

                case Downloading:
                    // A running task the policy no longer allows is suspended and does not use a
                    // slot, which frees it for later tasks in the same pass.
                    if (reason2 != DownloadSuspendReason.NONE) {
                        StringBuilder builder = new StringBuilder();
                        builder = builder.append(decodeString(122, 33, (byte) encodedStrings[19]))
                                .append(task)
                                .append(decodeString(137, (byte) encodedStrings[32], (byte) encodedStrings[15]))
                                .append(reason2.name());
                        task.setDownloadSuspendReason(reason2);
                        task.suspend();
                    } else {
                        // A task that keeps downloading counts towards the concurrency limit.
                        downloading++;
                    }
                    break;

                default:
                    // no op
                    break;
                }
            } else {
                // Over the cap the validator is not consulted: only running tasks are touched, and
                // queued ones wait for a later pass.
                switch (task.getCachedState()) {
                case Downloading:
                    task.setDownloadSuspendReason(DownloadSuspendReason.EXCEEDED_MAX_CONCURRENT_TASKS);
                    task.suspend();
                    StringBuilder builder = new StringBuilder();
                    builder = builder.append(decodeString(66, 33, (byte) encodedStrings[10]))
                            .append(task)
                            .append(decodeString((short) -encodedStrings[20], (byte) encodedStrings[32], (byte) 32));
                    break;

                default:
                    // no op
                }
            }
        }
    }

    /**
     * Output has length + 5 bytes: the first is 116 - seed, and each next one is the previous plus
     * encodedStrings[index] - 1, with index running from offset + 5 upward. Table entries offset +
     * 5 through offset + size + 3 are read. The bytes become chars through the hibyte-0 String
     * constructor, and the result is interned.
     */
    private static String decodeString(int offset, int seed, byte length) {
        int value = 116 - seed;
        int index = offset + 4;
        int size = length + 5;
        byte[] decoded = new byte[size];
        int position = 0;

        while (true) {
            int next = position + 1;
            index++;
            decoded[position] = (byte) value;
            if (next == size) {
                return new String(decoded, 0).intern();
            }
            value = encodedStrings[index] + value - 1;
            position = next;
        }
    }
}
