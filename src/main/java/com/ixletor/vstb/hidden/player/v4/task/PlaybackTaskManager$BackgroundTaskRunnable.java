/*
 * Runs one playback background task for one trigger on the manager's thread pool, and does nothing
 * if a run of the same task is already in progress. It sets the task's active flag atomically. It
 * then builds an attribute map holding the listener's current state and playback item, under two
 * keys built by decodeString, and passes both to the task. The flag stays set until the manager's
 * notifyBackgroundOperationComplete clears it.
 */
package com.ixletor.vstb.hidden.player.v4.task;

import com.ixletor.vstb.exposed.player.v4.task.AbstractPlaybackBackgroundTask;
import com.ixletor.vstb.exposed.player.v4.task.BackgroundTaskTrigger;

import java.util.HashMap;
import java.util.Map;

class PlaybackTaskManager$BackgroundTaskRunnable
  implements Runnable
{
  // Encoded string table read by decodeString
  private static final byte[] STRING_DATA = {91, 74, -45, 124, 28, -11, 24, -23, -1, 2, 8, -40, 44, -1, 6, -2, -3, -3,
      0, -7, 13, -31, 33, -19, 19, -15, -4, -11, 24, -23, -1, 2, 8, -34, 43, -15, 8, 50, -83, 84, -12, -3, -69, 84,
      -19, 18, -8, -75, 73, 10, -83, 69, 19, -19, -2, 18, -1, -11, 5, -7, -59, -12, 68, 11, -79, 78, 1, 5, -84, 84, -2,
      -9, -2, 0, -2, 13, -82, 73, 11, -84, 65, 6, -6, 8, 5, -64, -14, 77, -25, 13, 18, -8, -46, 31, 2, 8, -4, 11, -3, 6,
      -7, -10, -16, 13, 18, -8, -49, -26, 80, -11, 13, -12, 9, 3, -5, -77, 66, -1, 2, 8, -4, 11, -3, 6, -7, -10, -68,
      84, -19, 18, -8, -61, 0, 0};
  private static int stringKey = 187;
  final PlaybackTaskManager taskManager;
  private AbstractPlaybackBackgroundTask task;
  private BackgroundTaskTrigger trigger;
  
  PlaybackTaskManager$BackgroundTaskRunnable(PlaybackTaskManager taskManager, AbstractPlaybackBackgroundTask task, BackgroundTaskTrigger trigger)
  {
    this.taskManager = taskManager;
    this.task = task;
    this.trigger = trigger;
  }
  
  @Override
  public void run()
  {
    // getAndSet returns the previous value, so a run starting while an earlier one still holds the
    // flag skips the task. The flag is cleared only when the task reports an action other than
    // STOP.
    if (!this.task.mActive.getAndSet(true))
    {
      Map attributes = new HashMap();
      // Both values are read from the listener when the run starts on the pool thread, not when
      // the runnable was created.
      attributes.put(decodeString((byte) (stringKey & 0x60), (byte) STRING_DATA[63], (byte) 89).intern(), this.taskManager.taskListener.getState());
      byte seed = (byte) STRING_DATA[18];
      attributes.put(decodeString(seed, seed, (byte) (seed | 0x43)).intern(), this.taskManager.taskListener.getPlaybackItem());
      
      this.task.performBackgroundTask(this.trigger, attributes);
    }
  }
  
  // Each character is the previous one plus the next byte of the table
  private static String decodeString(short start, byte lengthOffset, byte indexOffset)
  {
    byte[] data = STRING_DATA;
    // The first character is 112 - start, and each later one adds the next table byte starting at
    // 93 - indexOffset. For example, a lengthOffset of 0 gives 12 characters and reads 11 bytes.
    int index = 93 - indexOffset;
    int length = lengthOffset + 12;
    int value = 112 - start;
    byte[] chars = new byte[length];
    int position = 0;
    while (true)
    {
      chars[position] = (byte) value;
      position++;
      if (position == length)
      {
        break;
      }
      value += data[index];
      index++;
    }
    // The hibyte constructor maps each byte to a char in the range 0 to 255.
    return new String(chars, 0);
  }
}
