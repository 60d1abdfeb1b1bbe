/*
 * Connects download background tasks to media cache state changes. The constructor registers this
 * manager on the given DownloadBackgroundTaskListener, so state changes arrive in
 * onMediaCacheItemStateChanged. That method maps the new CachedState to a
 * DownloadBackgroundTaskTrigger and schedules, with zero delay on the shared core pool, each
 * installed task that accepts that trigger. Installed tasks and the Future of their latest
 * scheduled run live in taskInfos, guarded by this object's monitor. A task reports back through
 * notifyBackgroundOperationComplete, which forwards the result and clears the task's active flag;
 * removeAllBackgroundTasks cancels everything and unregisters.
 */
package com.ixletor.vstb.hidden.download.v3.task;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.info.definition.DownloadChangeAction;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListener;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManagerListenerModel;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.task.AbstractDownloadBackgroundTask;
import com.ixletor.vstb.exposed.download.v3.task.DownloadBackgroundTaskTrigger;
import com.ixletor.vstb.exposed.task.AbstractBackgroundTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Extends the listener model so it can be registered as a MediaDownloadManagerListener, and
 * implements the task callback interface so installed tasks report completion here.
 */
public class DownloadTaskManager extends MediaDownloadManagerListenerModel implements AbstractDownloadBackgroundTask.BackgroundTaskListener {
    /**
     * Supplies state-change events and receives completion results; the constructor calls
     * addListener on it and removeAllBackgroundTasks calls removeListener, so it must be non-null.
     */
    private final DownloadBackgroundTaskListener listener;
    /**
     * Every run is scheduled here with zero delay, so tasks execute on pool threads, never on the
     * thread that reported the state change.
     */
    private final ScheduledThreadPoolExecutor scheduler = CoreManager.aCore().getScheduledThreadPool();
    /**
     * Holds each task at most once, as judged by its equals and hashCode; the TaskInfo keeps only
     * the most recent Future, replaced on every schedule.
     */
    private final Map<AbstractDownloadBackgroundTask, TaskInfo> taskInfos = new HashMap();
    public static final String DOWNLOAD_MEDIA_CACHE_ITEM = (String) null;
    private static int flowState = 0;
    private static int flowIndex = 1;
    private static int flowSeed = 158;
    private static final byte[] encodedStrings = {112, -105, 47, -4, -23, 2, -4, 9, 66, -66, 3, -1, -4, 4, 70, -72, -10, 16, -7, 78, -82, 0, 20, -18, 16, 70, -66, -4, 8, -12, 8, 3, 2, 69, -83, 6, 80, -4, -77, 72, 13, -72, -10, 16, -7, 52, 27, -4, -77, -39, -4, 85, -77, 0, -4, 12, 4, -2, 7, 3, -18, 12, -5, 2, 79, -69, -11, 4, 3, 78, -65, 2, -1, -7, 5, -10, 4, -5, 8, 11, 69, -83, 20, -17, 9, 76, -7, 4, -77, 75, 10, -66, -11, 3, -2, 5, 8, -14, 16, 2, 69, -86, 15, -10, 13, 73, -64, -1, -16, 12, -5, 2, 53, 27, -4, -77, 84, -69, -8, -2, 83, -66, 3, -1, -4, 4, 57, -59, -10, 16, -7, 52, 27, -4, -77, 70, -39, 7, -4, 8, 72, -83, 6, 80, -72, -4, -7, 8, 5, 7, 70, -65, 2, -1, -7, 5, -10, 4, -5, 8, 11, 69, -83, 20, -17, 9, 76, -69, -8, -2, 83, -83, 3, 10, 3, 1, 3, -12, 57, 27, -4, -77, 84, -78, 2, 79, -66, 3, -1, -4, 4, 57, -59, -10, 16, -7, 52, 27, -4, -77, -17, -14, 1, 12, -4, 8, 72, -65, 2, -1, -7, 5, -10, 4, -5, 8, 11, 69, -83, 20, -17, 9, 76, -83, 6, 80, -72, -4, 14, -1, -16, 12, -12, 18, 56, -29, -12, 1, 0, -4, 85, -69, -2, -4, 11, 69, -83, 13, 4, 70, -83, 20, -17, 9, 76, -72, -4, 79, -83, 13, 4, 70, -80, -3, 17, -15, 17, 58, 13, -83, 20, -17, 9, 47, -10, -7, 10, 3, -2, 15, -2, -26, 19, 9, 2, -4, 9, -29, 29, 3, -1, -4, 4, -25, 23, -10, 16, -7, -26, -7, -2, 77, -83, 6, 80, -66, 3, -12, 12, -1, -6, 77, -79, 12, -8, 11, -4, -4, 8, 72, -83, 20, -17, 9, 62};

    /**
     * Registration happens here, before any task is installed, so early events reach triggerTasks
     * and find an empty map.
     */
    public DownloadTaskManager(DownloadBackgroundTaskListener listener) {
        this.listener = listener;
        this.listener.addListener(this);
    }

    /**
     * Downloaded maps to DOWNLOAD_COMPLETED, Downloading to DOWNLOAD_STARTED, Failed and Missing
     * to DOWNLOAD_FAILED, Paused to DOWNLOAD_PAUSED, Queued to DOWNLOAD_QUEUED; Deleted and any
     * other state schedule nothing.
     */
    @Override
    public void onMediaCacheItemStateChanged(MediaCacheItem item, CachedState newState) {
        short start = (short) encodedStrings[11];
        decodeString(start, (byte) (start & 0x2a), encodedStrings[35]);
        Object[] args = {newState, item};
        DownloadBackgroundTaskTrigger trigger;
        switch (newState) {
            case Downloaded:
                trigger = DownloadBackgroundTaskTrigger.DOWNLOAD_COMPLETED;
                int i2 = flowState + 125;
                flowIndex = i2 % 128;
                // Either branch ends in exactly one triggerTasks call with DOWNLOAD_COMPLETED: an
                // even sum calls and returns here, an odd one breaks to the call at the end. With
                // flowState 0 the sum is 125, odd, so the break path is taken.
                if (i2 % 2 == 0) {
                    triggerTasks(item, trigger);
                    return;
                }
                break;
            case Downloading:
                trigger = DownloadBackgroundTaskTrigger.DOWNLOAD_STARTED;
                break;
            case Failed:
            case Missing:
                trigger = DownloadBackgroundTaskTrigger.DOWNLOAD_FAILED;
                break;
            case Paused:
                trigger = DownloadBackgroundTaskTrigger.DOWNLOAD_PAUSED;
                break;
            case Queued:
                trigger = DownloadBackgroundTaskTrigger.DOWNLOAD_QUEUED;
                break;
            case Deleted:
            default:
                return;
        }
        int i3 = flowState + 99;
        flowIndex = i3 % 128;
        triggerTasks(item, trigger);
    }

    /**
     * Installing a task that is already present does nothing, so its listener is not set again and
     * its stored Future is kept; a new task starts with an empty TaskInfo.
     */
    public synchronized void installBackgroundTask(AbstractDownloadBackgroundTask task) {
        if (this.taskInfos.get(task) == null) {
            task.setBackgroundTaskListener(this);
            this.taskInfos.put(task, new TaskInfo());
        }
    }

    /**
     * Only the task's own cancelTask is invoked; the stored Future is dropped with the map entry.
     * A task that was never installed is still cancelled.
     */
    public synchronized void removeBackgroundTask(AbstractDownloadBackgroundTask task) {
        task.cancelTask();
        this.taskInfos.remove(task);
    }

    /**
     * Runs a task on demand with the MANUAL trigger, without asking shouldHandleTrigger. The task
     * must have been installed first; otherwise only a message ending with the task is logged
     * through w and nothing is scheduled.
     */
    public synchronized void invokeBackgroundTask(MediaCacheItem item, AbstractDownloadBackgroundTask task) {
        TaskInfo taskInfo = this.taskInfos.get(task);
        if (taskInfo == null) {
            CoreManager.aLog().w(decodeString((short) 230, (byte) (encodedStrings[2] + 1), encodedStrings[17]) + task);
        } else {
            int i2 = flowState + 93;
            flowIndex = i2 % 128;
            DownloadBackgroundTaskTrigger downloadBackgroundTaskTrigger = DownloadBackgroundTaskTrigger.MANUAL;
            // Replaces any earlier Future for this task, so a later cancelFuture reaches only this
            // newest run.
            taskInfo.future = this.scheduler.schedule(new BackgroundTaskRunnable(item, task, downloadBackgroundTaskTrigger), 0L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Cancels each entry's pending Future and then the task, empties the map and unregisters from
     * the listener, so no further state changes arrive; invokeBackgroundTask still works for tasks
     * installed afterwards.
     */
    public synchronized void removeAllBackgroundTasks() {
        Iterator<Map.Entry<AbstractDownloadBackgroundTask, TaskInfo>> iterator = this.taskInfos.entrySet().iterator();
        int i = flowIndex + 105;
        flowState = i % 128;
        // An empty map skips the loop, but the clear and the unregistration below still run.
        if (iterator.hasNext()) {
            if (i % 2 == 0) {
                int i1 = flowIndex + 117;
                flowState = i1 % 128;
            }
            while (true) {
                Map.Entry<AbstractDownloadBackgroundTask, TaskInfo> next = iterator.next();
                AbstractBackgroundTask task = next.getKey();
                // cancelFuture is false when the run had already finished or been cancelled;
                // cancelTask is called for the task either way.
                if (!next.getValue().cancelFuture()) {
                    decodeString((short) 293, 60, encodedStrings[40]);
                }
                task.cancelTask();
                int i2 = flowIndex + 9;
                flowState = i2 % 128;
                if (!iterator.hasNext()) {
                    break;
                }
                int i3 = flowIndex + 117;
                flowState = i3 % 128;
            }
        }
        // Entries are dropped in one step after the loop, so the map is not changed while its
        // iterator is in use.
        this.taskInfos.clear();
        this.listener.removeListener(this);
    }

    /**
     * Holds the same monitor as install and remove, so the map cannot change during the walk. Each
     * task that accepts the trigger gets a fresh runnable and its Future is replaced; tasks that
     * decline keep their previous Future.
     */
    private synchronized void triggerTasks(MediaCacheItem item, DownloadBackgroundTaskTrigger trigger) {
        decodeString((short) 131, encodedStrings[294], encodedStrings[55]);
        Object[] args = {trigger, item};
        Iterator<Map.Entry<AbstractDownloadBackgroundTask, TaskInfo>> iterator = this.taskInfos.entrySet().iterator();
        while (iterator.hasNext()) {
            int i = flowIndex + 81;
            flowState = i % 128;
            Map.Entry<AbstractDownloadBackgroundTask, TaskInfo> next = iterator.next();
            AbstractDownloadBackgroundTask task = next.getKey();
            TaskInfo taskInfo = next.getValue();
            if (task.shouldHandleTrigger(trigger)) {
                int i1 = flowState + 73;
                flowIndex = i1 % 128;
                // Whether this run actually does work is decided later, in
                // BackgroundTaskRunnable.run, by the task's active flag.
                taskInfo.future = this.scheduler.schedule(new BackgroundTaskRunnable(item, task, trigger), 0L, TimeUnit.MILLISECONDS);
            }
            int i2 = flowState + 25;
            flowIndex = i2 % 128;
        }
    }

    /**
     * The listener is told first and mActive is cleared afterwards, so a run of this task that
     * starts before the flag is cleared is skipped.
     */
    @Override
    public synchronized void notifyBackgroundOperationComplete(AbstractBackgroundTask task, MediaCacheItem item, DownloadChangeAction controlNeeded) {
        decodeString((short) 44, encodedStrings[21], encodedStrings[55]);
        Object[] args = {task, controlNeeded, item};
        this.listener.notifyBackgroundOperationComplete(item, controlNeeded);
        decodeString((short) 195, encodedStrings[45], encodedStrings[21]);
        task.mActive.set(false);
    }

    /**
     * Performs one task run for one item and trigger; if the task is still active, it only builds
     * a message and returns.
     */
    static final class BackgroundTaskRunnable implements Runnable {
        private static int flowState = 0;
        private static int flowIndex = 1;
        private static int flowSeed = 55;
        private static final byte[] encodedStrings = {97, -60, 7, 0, -31, -2, -8, 4, -11, 3, -6, 7, 10, 16, -13, -18, 8, 49, 26, -80, 11, -13, 12, -9, -3, 5, 77, -66, 1, -2, -8, 4, -11, 3, -6, 7, 10, 68, -84, 19, -18, 8, 61, 0, 0, -50, 83, -84, 12, 3, 69, -84, 19, -18, 8, 75, -73, -10, 83, -69, -19, 19, 2, -18, 1, 11, -5, 7, 59, 12, -68, -11, 79, -78, -1, -5, 84, -84, 2, 9, 2, 0, 2, -13, 82, -73, -11, 84, -65, -6, 6, -8, -5, 64, 14, -77, 25, -13, -18, 8, 46, -11, -8, 9, 2, -3, 14, -3, -27, 18, 8, 1, -5, 8, -30, 28, 2, -2, -5, 3, -26, 22, -11, 15, -8};
        private final MediaCacheItem item;
        private AbstractDownloadBackgroundTask task;
        private DownloadBackgroundTaskTrigger trigger;

        private BackgroundTaskRunnable(MediaCacheItem item, AbstractDownloadBackgroundTask task, DownloadBackgroundTaskTrigger trigger) {
            this.item = item;
            this.task = task;
            this.trigger = trigger;
        }

        @Override // java.lang.Runnable
        public final void run() {
            // getAndSet checks and claims the flag in one atomic step: of two runs racing on the
            // same task, only the one that reads false performs it. The flag stays true until
            // notifyBackgroundOperationComplete resets it, so without that call every later run of
            // the task is skipped.
            if (!this.task.mActive.getAndSet(true)) {
                Map<String, Object> params = new HashMap<>();
                byte b = (byte) (flowSeed & 0xe8);
                byte b2 = encodedStrings[3];
                // The item reaches the task through this params map, stored under the key built
                // here.
                String key = decodeString(b, b2, b2).intern();
                params.put(key, this.item);
                new StringBuilder().append(decodeString(encodedStrings[123], encodedStrings[0], encodedStrings[62]).intern()).append(this.task);
                this.task.performBackgroundTask(this.trigger, params);
            } else {
                byte b3 = encodedStrings[3];
                new StringBuilder().append(decodeString(b3, (byte) (b3 | 0x38), encodedStrings[9]).intern()).append(this.task);
            }
        }

        // Builds a string from the encoded table: each following character is the previous one minus the next table entry.
        private static String decodeString(byte lengthOffset, byte indexOffset, int valueOffset) {
            // lengthOffset must stay below 57: at 57 the first write overflows the empty array,
            // and above it the allocation throws. With lengthOffset 56 the result is the single
            // starting value and no table entry is read.
            int length = 57 - lengthOffset;
            byte[] source = encodedStrings;
            int value = 68 - valueOffset;
            int step = 100 - indexOffset;
            byte[] result = new byte[length];
            int position = 0;
            int index = step;
            if (source == null) {
                value -= step;
            }
            while (true) {
                index++;
                result[position] = (byte) value;
                position++;
                if (position == length) {
                    // The hibyte constructor with 0 turns each byte into the character with the
                    // same unsigned value, 0 to 255.
                    return new String(result, 0);
                }
                step = source[index];
                int i1 = flowIndex + 95;
                flowState = i1 % 128;
                value -= step;
                int i2 = flowIndex + 51;
                flowState = i2 % 128;
            }
        }
    }

    /**
     * Tracks the scheduling of one installed task; future is null until the task is first
     * scheduled.
     */
    static class TaskInfo {
        Future<?> future;

        private TaskInfo() {
        }

        // True when nothing was scheduled or the scheduled run could be cancelled.
        private boolean cancelFuture() {
            // cancel(true) may interrupt a run already in progress and returns false once the run
            // has completed.
            return this.future == null || this.future.cancel(true);
        }
    }

    /**
     * Implemented by the owner of this manager: it registers state-change listeners and receives
     * each task's completion result.
     */
    public interface DownloadBackgroundTaskListener {
        void addListener(MediaDownloadManagerListener mediaDownloadManagerListener);

        void notifyBackgroundOperationComplete(MediaCacheItem mediaCacheItem, DownloadChangeAction downloadChangeAction);

        void removeListener(MediaDownloadManagerListener mediaDownloadManagerListener);
    }

    // Builds a string from the encoded table: each following character is the previous one minus the next table entry, plus one.
    private static String decodeString(short start, int lengthOffset, byte valueOffset) {
        int value = 83 - valueOffset;
        // The first character is 83 minus valueOffset, and table reads begin at start plus 5,
        // because index is incremented before each read. With lengthOffset 87 the length is 1 and
        // no entry is read.
        int index = start + 4;
        int length = 88 - lengthOffset;
        byte[] source = encodedStrings;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        if (source == null) {
            position = -1;
            value = -last + index + 1;
            int i1 = flowIndex + 59;
            flowState = i1 % 128;
        } else {
            position = -1;
        }
        while (true) {
            position++;
            index++;
            result[position] = (byte) value;
            if (position == last) {
                // Interning makes equal results share one String instance.
                return new String(result, 0).intern();
            }
            byte next = source[index];
            int i2 = flowState + 97;
            flowIndex = i2 % 128;
            value = -next + value + 1;
            int i3 = flowIndex + 59;
            flowState = i3 % 128;
        }
    }
}
