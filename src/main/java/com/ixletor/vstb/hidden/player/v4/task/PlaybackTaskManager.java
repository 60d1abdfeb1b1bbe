/*
 * Keeps playback background tasks and runs them on a shared scheduled pool, periodically or when
 * the controller state or network status changes. installBackgroundTask records a TaskInfo and
 * starts a fixed-rate schedule for tasks that handle TIMEOUT with a positive delay. onStateChanged
 * and onNetworkStatusChanged turn events into triggers and dispatch them to each task that accepts
 * them, and invokeBackgroundTask sends MANUAL to one task. A task reporting STOP removes all tasks
 * and unregisters the manager, after which no state or network triggers reach it.
 */
package com.ixletor.vstb.hidden.player.v4.task;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.network.NetworkManagerListener;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;
import com.ixletor.vstb.exposed.player.v4.task.AbstractPlaybackBackgroundTask;
import com.ixletor.vstb.exposed.player.v4.task.BackgroundTaskTrigger;
import com.ixletor.vstb.exposed.task.AbstractBackgroundTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PlaybackTaskManager extends PlaybackControllerListenerModel implements NetworkManagerListener,
		AbstractPlaybackBackgroundTask.BackgroundTaskListener
{
	public static final String PLAYBACK_CONTROLLER_STATE = null;
	public static final String PLAYBACK_ITEM = null;

	// Encoded string table read by decodeString
	private static final byte[] STRING_DATA = {40, -120, -83, 18, 28, -11, 24, -23, -1, 2, 8, -40, 44, -1, 6, -2, -3,
			-3, 0, -7, 13, -31, 33, -19, 19, -15, -4, -11, 24, -23, -1, 2, 8, -34, 43, -15, 8, 30, 13, 0, 1, 5, -84, 70,
			3, 5, -10, -68, 84, -12, -3, -69, 84, -19, 18, -8, -75, 73, 5, -78, 84, -12, -3, -69, 81, 4, -16, 16, -16,
			-57, -12, 84, -19, 18, -8, -46, 27, 8, 3, -76, 84, -5, -79, 67, -2, 13, -11, 2, 7, -76, 80, -11, 9, -10, 5,
			5, -7, -71, 84, -19, 18, -8, -61, -14, 9, -10, -68, 48, 28, -11, 24, -23, -1, 2, 8, -25, 19, 1, 12, -13, 14,
			-11, -39, 34, 17, -11, 6, -1, -64, 37, 1, -5, 1, -48, 84, -5, -79, 80, -4, -11, 24, -23, -1, 2, 8, -75, 67,
			12, -1, 6, -2, -3, -3, 0, -7, 13, 27, 8, 3, -76, 84, -5, -79, 70, 3, 5, -10, -68, 84, -12, -3, -69, 84, -19,
			18, -8, -75, 84, -5, -79, 66, 3, -69, 82, -13, 8, 2, 7, -17, -1, -56, -12, 84, -19, 18, -8, -46, 27, 8, 3,
			-76, 84, -5, -79, 67, -2, 13, -11, 2, 7, -76, 80, 2, -13, 17, -13, 6, 6, -2, -83, 84, -11, 4, -8, 10, 6, -1,
			-84, 66, -1, 2, 8, -4, 11, -3, 6, -7, -10, -68, 84, -19, 18, -8, -61};
	private static int stringKey = 248;

	private final ScheduledThreadPoolExecutor threadPool;
	/**
	 * Every write to this map happens inside a synchronized method.
	 */
	private HashMap<AbstractPlaybackBackgroundTask, PlaybackTaskManager$TaskInfo> taskInfos;
	/**
	 * This flag is not reset, so only the first STARTED seen by this instance yields
	 * PLAYBACK_STARTED, and every later one yields PLAYBACK_RESUME.
	 */
	private boolean playbackStarted;

	PlaybackTaskManager$PlaybackBackgroundTaskListener taskListener;

	/**
	 * These registrations are undone only by removeAllBackgroundTasks.
	 */
	public PlaybackTaskManager(PlaybackTaskManager$PlaybackBackgroundTaskListener taskListener)
			throws IllegalStateException
	{
		this.threadPool = CoreManager.aCore().getScheduledThreadPool();
		this.taskInfos = new HashMap<AbstractPlaybackBackgroundTask, PlaybackTaskManager$TaskInfo>();
		this.playbackStarted = false;

		this.taskListener = taskListener;
		this.taskListener.addListener(this);

		CoreManager.aNetworkManager().addNetworkManagerListener(this);
	}

	public ScheduledThreadPoolExecutor getThreadPool()
	{
		return this.threadPool;
	}

	public boolean isActive()
	{
		// Returns true while at least one task is registered.
		return !this.taskInfos.isEmpty();
	}

	public synchronized void installBackgroundTask(AbstractPlaybackBackgroundTask task, long delay, TimeUnit timeunit)
	{
		PlaybackTaskManager$TaskInfo taskInfo = this.taskInfos.get(task);

		// Set on every install so that completion reports from the task come back to
		// notifyBackgroundOperationComplete.
		task.setBackgroundTaskListener(this);

		if (taskInfo != null) // Calling updateBackgroundTask so that current timer gets cancelled if present.
		{
			// Re-schedule for update period
			this.updateBackgroundTask(task, delay, timeunit);
		}
		else
		{
			// If this is a new task to take care of we add it here
			this.registerTask(task, TimeUnit.MILLISECONDS.convert(delay, timeunit));
		}
	}

	public synchronized void updateBackgroundTask(AbstractPlaybackBackgroundTask task, long delay, TimeUnit timeunit)
	{
		// This also calls cancelTask on the task before re-registering it. If the task was not
		// registered, nothing is cancelled and it is simply added.
		this.removeBackgroundTask(task);
		this.registerTask(task, TimeUnit.MILLISECONDS.convert(delay, timeunit));
	}

	public synchronized void removeBackgroundTask(AbstractBackgroundTask task)
	{
		PlaybackTaskManager$TaskInfo taskInfo = this.taskInfos.get(task);

		if (taskInfo != null)
		{
			if (taskInfo.future != null)
			{
				// cancel(true) may interrupt a run that is already executing.
				taskInfo.future.cancel(true);
			}

			task.cancelTask();
			this.taskInfos.remove(task);
		}
	}

	public synchronized void removeAllBackgroundTasks()
	{
		// Entries are cancelled while iterating and the map is cleared only afterwards, so the
		// iteration never modifies the map.
		Iterator<Map.Entry<AbstractPlaybackBackgroundTask, PlaybackTaskManager$TaskInfo>> iterator = this.taskInfos
				.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<AbstractPlaybackBackgroundTask, PlaybackTaskManager$TaskInfo> incoming = iterator.next();

			AbstractBackgroundTask task = incoming.getKey();
			PlaybackTaskManager$TaskInfo taskInfo = incoming.getValue();

			if (taskInfo.future != null)
			{
				taskInfo.future.cancel(true);
			}

			task.cancelTask();
		}

		this.taskInfos.clear();
		this.taskListener.removeListener(this);
		CoreManager.aNetworkManager().removeNetworkManagerListener(this);
	}

	public synchronized void invokeBackgroundTask(AbstractPlaybackBackgroundTask task)
	{
		PlaybackTaskManager$TaskInfo taskInfo = this.taskInfos.get(task);

		if (taskInfo == null)
		{
			// A task that was never installed gets a warning with the task appended, and it does
			// not run.
			CoreManager.aLog().w(
					decodeString((byte) STRING_DATA[120], (short) (stringKey & 0x20), (byte) STRING_DATA[107]) + task);
		}
		else
		{
			dispatchTrigger(task, taskInfo, BackgroundTaskTrigger.MANUAL);
		}
	}

	@Override
	public void onStateChanged(PlaybackControllerState state)
	{
		// Only PREPARING, PREPARED, STARTED, PAUSED and FINISHED dispatch a trigger. For example,
		// the sequence PREPARING, STARTED, PAUSED, STARTED produces PLAYBACK_PREPARING,
		// PLAYBACK_STARTED, PLAYBACK_PAUSED and PLAYBACK_RESUME.
		boolean controllerStateAndTriggerMatch = true;
		BackgroundTaskTrigger trigger = BackgroundTaskTrigger.PLAYBACK_PREPARED;

		switch (state)
		{
			case PREPARING:
				trigger = BackgroundTaskTrigger.PLAYBACK_PREPARING;
				break;
			case PREPARED:
				trigger = BackgroundTaskTrigger.PLAYBACK_PREPARED;
				break;
			case STARTED:
			{
				if (!this.playbackStarted)
				{
					trigger = BackgroundTaskTrigger.PLAYBACK_STARTED;
					this.playbackStarted = true;
				}
				else
				{
					trigger = BackgroundTaskTrigger.PLAYBACK_RESUME;
				}
				break;
			}
			case PAUSED:
				trigger = BackgroundTaskTrigger.PLAYBACK_PAUSED;
				break;
			case FINISHED:
				trigger = BackgroundTaskTrigger.PLAYBACK_FINISHED;
				break;
			default:
				controllerStateAndTriggerMatch = false;
		}

		if (controllerStateAndTriggerMatch)
		{
			this.dispatchTrigger(trigger);
		}
	}

	@Override
	public void onNetworkStatusChanged(NetworkStatus networkStatus)
	{
		// The status value is not inspected, so every change produces NETWORK_STATE.
		this.dispatchTrigger(BackgroundTaskTrigger.NETWORK_STATE);
	}

	@Override
	public void notifyBackgroundOperationComplete(AbstractBackgroundTask task, PlaybackRefreshAction refreshAction)
	{
		// After STOP the task's active flag stays set. The controller listener is notified before
		// all tasks are torn down.
		if (refreshAction == PlaybackRefreshAction.STOP)
		{
			this.taskListener.notifyBackgroundOperationComplete(refreshAction);
			this.removeAllBackgroundTasks();
		}
		else
		{
			// Allow the task to run again
			task.mActive.set(false);
		}
	}

	/**
	 * Each registered task decides for itself whether to accept the trigger.
	 */
	private synchronized void dispatchTrigger(BackgroundTaskTrigger trigger)
	{
		for (Map.Entry<AbstractPlaybackBackgroundTask, PlaybackTaskManager$TaskInfo> incoming : this.taskInfos
				.entrySet())
		{
			AbstractPlaybackBackgroundTask task = incoming.getKey();
			PlaybackTaskManager$TaskInfo taskInfo = incoming.getValue();

			if (task.shouldHandleTrigger(trigger))
			{
				this.dispatchTrigger(task, taskInfo, trigger);
			}
		}
	}

	private void registerTask(AbstractPlaybackBackgroundTask task, long delayMillis)
	{
		// Only tasks that handle TIMEOUT and have a delay above 0 get a periodic schedule. Every
		// other task is stored with delay 0, so a TIMEOUT task installed with delay 0 only runs on
		// other triggers.
		if (task.shouldHandleTrigger(BackgroundTaskTrigger.TIMEOUT) && delayMillis > 0)
		{
			PlaybackTaskManager$TaskInfo taskInfo = new PlaybackTaskManager$TaskInfo(this, delayMillis);

			// Calling Timer only if trigger set for it
			this.schedulePeriodicTask(task, taskInfo, BackgroundTaskTrigger.TIMEOUT);
			// This is reached only from synchronized callers, so the map write is guarded.
			this.taskInfos.put(task, taskInfo);
		}
		else
		{
			this.taskInfos.put(task, new PlaybackTaskManager$TaskInfo(this, 0));
		}
	}

	private void schedulePeriodicTask(AbstractPlaybackBackgroundTask task, PlaybackTaskManager$TaskInfo taskInfo,
			BackgroundTaskTrigger trigger)
	{
		// A previous future is cancelled first. If cancel returns false because that run already
		// completed or was cancelled, a warning is logged. In registerTask the TaskInfo is new, so
		// its future is always null.
		if (!(taskInfo.future == null ? true : taskInfo.future.cancel(true)))
		{
			CoreManager.aLog().w(
					decodeString((byte) STRING_DATA[14], (short) (stringKey & 0x3c0), (byte) (STRING_DATA[12] + 1)));
		}

		// The first run happens after one period, then one runs every period: with 30000 ms, at 30
		// s, 60 s and so on.
		taskInfo.future = this.threadPool.scheduleAtFixedRate(new PlaybackTaskManager$BackgroundTaskRunnable(this,
				task, trigger), taskInfo.delayMillis, taskInfo.delayMillis, TimeUnit.MILLISECONDS);
	}

	private void dispatchTrigger(AbstractPlaybackBackgroundTask task, PlaybackTaskManager$TaskInfo taskInfo,
			BackgroundTaskTrigger trigger)
	{
		// For TIMEOUT tasks the event run starts at once and its future is not kept, so the stored
		// periodic future is left untouched. Other tasks store this future so that removal can
		// cancel it, and their delay is always 0.
		if (task.shouldHandleTrigger(BackgroundTaskTrigger.TIMEOUT))
		{
			this.threadPool.schedule(new PlaybackTaskManager$BackgroundTaskRunnable(this, task, trigger), 0,
					TimeUnit.MILLISECONDS);
		}
		else
		{
			taskInfo.future = this.threadPool.schedule(new PlaybackTaskManager$BackgroundTaskRunnable(this, task,
					trigger), taskInfo.delayMillis, TimeUnit.MILLISECONDS);
		}
	}

	// Each character is the previous one plus the next byte of the table
	private static String decodeString(int lengthOffset, short start, int firstOffset)
	{
		byte[] data = STRING_DATA;
		// The first character is 115 - firstOffset and the length is 54 - lengthOffset. The index
		// is advanced before its first read, so the first delta is taken from start + 5.
		int value = 115 - firstOffset;
		int length = 54 - lengthOffset;
		int index = start + 4;
		byte[] chars = new byte[length];
		int position = 0;
		while (true)
		{
			chars[position] = (byte) value;
			index++;
			position++;
			if (position == length)
			{
				break;
			}
			value += data[index];
		}
		return new String(chars, 0).intern();
	}
}
