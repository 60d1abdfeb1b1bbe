/*
 * Installs a heartbeat task on a PlaybackTaskManager and checks that one failing run reports STOP
 * to the controller side. The anonymous listener acts as the playback controller: it hands out the
 * item, always answers STARTED, and puts every refresh action it is notified of on the actions
 * queue. The heartbeat callback puts its trigger on the heartbeats queue, then whether the field
 * map holds the item, and returns an error. The test thread takes from both queues, so the
 * callbacks may run on any thread.
 */
package com.ixletor.vstb.hidden.player.v4.task;

import static org.junit.Assert.assertEquals;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.error.VSTBErrorCode;
import com.ixletor.vstb.exposed.error.VSTBErrorInfo;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListener;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackRefreshAction;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackItem;
import com.ixletor.vstb.exposed.player.v4.item.PlaybackUrlItem;
import com.ixletor.vstb.exposed.player.v4.task.BackgroundTaskTrigger;
import com.ixletor.vstb.exposed.player.v4.task.builtin.HeartbeatBackgroundTask;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A heartbeat installed on the playback task manager runs on its interval with the playback item,
 * and a failed heartbeat asks the playback to stop.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackHeartbeatTaskTest {
    /**
     * Receives two entries per heartbeat run, the trigger and then a Boolean, so the two polls
     * below read them in that order.
     */
    final BlockingQueue<Object> heartbeats = new LinkedBlockingQueue<Object>();
    final BlockingQueue<PlaybackRefreshAction> actions = new LinkedBlockingQueue<PlaybackRefreshAction>();

    @Test
    public void failedHeartbeatStopsPlayback() throws Exception {
        LibraryManager.getInstance().registerContext(RuntimeEnvironment.getApplication());
        final PlaybackItem item = new PlaybackUrlItem("http://127.0.0.1:1/live.m3u8");
        // the playback controller's part: its item, its state and its refresh action handling
        PlaybackTaskManager taskManager = new PlaybackTaskManager(new PlaybackTaskManager$PlaybackBackgroundTaskListener() {
            @Override public PlaybackItem getPlaybackItem() { return item; }
            @Override public PlaybackControllerState getState() { return PlaybackControllerState.STARTED; }
            @Override public void addListener(PlaybackControllerListener listener) { }
            @Override public void removeListener(PlaybackControllerListener listener) { }
            // The queue hands the action to the test thread, which can wait for it however late
            // the task manager sends it.
            @Override public void notifyBackgroundOperationComplete(PlaybackRefreshAction action) { actions.add(action); }
        });
        HeartbeatBackgroundTask heartbeat = new HeartbeatBackgroundTask(new HeartbeatBackgroundTask.BackgroundTask() {
            @Override
            public ErrorInfo execute(BackgroundTaskTrigger trigger, Map<String, Object> fieldMap) {
                heartbeats.add(trigger);
                heartbeats.add(fieldMap.containsValue(item));
                // A non-null ErrorInfo marks the run as failed, and the test expects this to end
                // in STOP.
                return new VSTBErrorInfo.Builder(VSTBErrorCode.PLAYER_UNKNOWN_ERROR).setErrorDescription("heartbeat refused").build();
            }
        });

        taskManager.installBackgroundTask(heartbeat, 200, TimeUnit.MILLISECONDS);

        // Each poll gives null after 10 seconds, so a missing run fails the assertion instead of
        // hanging. With a 200 ms interval the first run is due long before that.
        assertEquals(BackgroundTaskTrigger.TIMEOUT, heartbeats.poll(10, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, heartbeats.poll(10, TimeUnit.SECONDS));
        assertEquals(PlaybackRefreshAction.STOP, actions.poll(10, TimeUnit.SECONDS));
    }
}
