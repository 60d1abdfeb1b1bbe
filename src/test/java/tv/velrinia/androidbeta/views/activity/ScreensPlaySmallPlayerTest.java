package tv.velrinia.androidbeta.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;

import com.ixletor.vstb.exoplayer.ShadowWidevineMediaDrm;

import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;

import tv.velrinia.androidbeta.qpimplementations.PlaybackSession;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbetaapp.R;

/** Back from the full-screen player while a title plays: the main screen's small player, dragged and dismissed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = InstalledHooqApplication.class, shadows = ShadowWidevineMediaDrm.class)
public class ScreensPlaySmallPlayerTest extends ScreensPlayBase {
    /** A finger dragging the view by (dx, dy) px on the screen, in steps, and lifting. */
    private static void drag(View view, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100 + dx * i / 10, 400 + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100 + dx, 400 + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void backFromFullScreenPlaysOnInTheSmallPlayerWhichDragsAndDismisses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<PlayerActivity> controller = play(detail(main, "t-1001"));
        PlayerActivity player = prepared(controller);
        playPause(player);
        await(() -> player.playbackState == PlaybackControllerState.STARTED);
        View video = PlaybackSession.getInstance().getPlaybackView();

        // Back leaves full screen: the main screen shows the title playing on, small
        player.onBackPressed();
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        FrameLayout small = main.findViewById(R.id.mRenderArea);
        await(() -> small.isShown() && small.getChildAt(0) == video && small.getWidth() > 0);
        PlaybackController playing = PlaybackSession.getInstance().getPlaybackController();
        long at = playing.getCurrentTime();
        await(() -> playing.getCurrentTime() > at + 1000);
        assertEquals(PlaybackControllerState.STARTED, playing.getState());

        // dragged to the left, it settles there
        int left = small.getLeft();
        drag(small, -100, -100);
        assertTrue(small.getLeft() < left);
        // dropped on the stop mark at the top, the playback stops and the small player goes
        View stop = main.findViewById(R.id.dismiss);
        drag(small, stop.getLeft() - small.getLeft(), stop.getTop() - small.getTop());
        await(() -> PlaybackSession.getInstance().isPlaybackStopped());
        assertFalse(small.isShown());
    }
}
