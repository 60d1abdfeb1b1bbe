/*
 * Scheduling record per task: the delay or period in milliseconds, and the future of its latest
 * scheduled run (null until one is scheduled).
 */
package com.ixletor.vstb.hidden.player.v4.task;

import java.util.concurrent.Future;

class PlaybackTaskManager$TaskInfo
{
  final PlaybackTaskManager taskManager;
  long delayMillis;
  Future<?> future;
  
  PlaybackTaskManager$TaskInfo(PlaybackTaskManager taskManager, long delayMillis)
  {
    this.taskManager = taskManager;
    this.delayMillis = delayMillis;
    this.future = null;
  }
}
