package tv.velrinia.androidbeta.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;
import static tv.velrinia.androidbeta.views.ScreensStartRig.touch;
import static tv.velrinia.androidbeta.views.activity.ScreensPlayBase.openFromTheFeed;
import static tv.velrinia.androidbeta.views.activity.ScreensPlayBase.play;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import com.ixletor.vstb.exoplayer.ShadowWidevineMediaDrm;

import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.PlaybackControllerListenerModel;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;

import tv.velrinia.androidbeta.qpimplementations.PlaybackSession;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.ScreensStartRig;
import tv.velrinia.androidbeta.views.activity.tablet.TabletMainActivity;
import tv.velrinia.androidbeta.views.fragments.BrowseLandingFragment;
import tv.velrinia.androidbeta.views.fragments.login.ScreensStartSignIn;
import tv.velrinia.androidbetaapp.R;

/**
 * Back from the full-screen player while a title plays, from the launcher with a paid plan: the main screen's small
 * player, dragged, reopened and dismissed, on the phone and on the tablet.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = InstalledHooqApplication.class, qualifiers = "w360dp-h640dp-port", shadows = ShadowWidevineMediaDrm.class)
public class ScreensPlaySmallPlayerTest {
    private ScreensStartRig rig;

    @Before
    public void start() throws Exception {
        rig = new ScreensStartRig();
    }

    @After
    public void stop() throws Exception {
        rig.stop();
    }

    /** A new user whose paid plan runs, signed in from the launcher to the main screen it opens. */
    private <T extends Activity> T signIn(Class<T> main) throws Exception {
        rig.backend.givePlan(rig.backend.addPhoneUser("65", "91230034"), "p-monthly", System.currentTimeMillis() + 86400000L);
        return new ScreensStartSignIn(rig).signInAs("91230034", main);
    }

    /** The phone's title at the head of this row played and Back, its page closed: the small player over the feed. */
    private FrameLayout minimisedFromTheFeed(MainActivity main, int row) throws Exception {
        View page = openFromTheFeed(rig, main, row, 0);
        FrameLayout small = minimise(play(rig, page.findViewById(R.id.btnPlay)), main);
        tap(page.findViewById(R.id.btnClose));
        return small;
    }

    /** Back from the playing title: the main screen's small player shows it playing on. */
    private FrameLayout minimise(PlayerActivity player, Activity main) throws Exception {
        View video = PlaybackSession.getInstance().getPlaybackView();
        player.onBackPressed();
        FrameLayout small = main.findViewById(R.id.mRenderArea);
        rig.waitFor("the small player", () -> player.isDestroyed() && small.isShown() && small.getChildAt(0) == video && small.getWidth() > 0);
        playsOn();
        return small;
    }

    private void playsOn() throws Exception {
        PlaybackController playing = PlaybackSession.getInstance().getPlaybackController();
        long at = playing.getCurrentTime();
        rig.waitFor("the title playing on", () -> playing.getCurrentTime() > at + 1000);
        assertEquals(PlaybackControllerState.STARTED, playing.getState());
    }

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

    /** The view's foot in its window. */
    private static int foot(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight();
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Dropped on the stop mark at the top, the playback stops and the small player goes. */
    private void dismiss(Activity main, FrameLayout small) throws Exception {
        View stop = main.findViewById(R.id.dismiss);
        drag(small, stop.getLeft() - small.getLeft(), stop.getTop() - small.getTop());
        rig.waitFor("stopped", () -> PlaybackSession.getInstance().isPlaybackStopped());
        assertFalse(small.isShown());
    }

    @Test
    public void backFromFullScreenPlaysOnInTheSmallPlayerWhichDragsAboveTheTabsAndDismisses() throws Exception {
        MainActivity main = signIn(MainActivity.class);
        FrameLayout small = minimisedFromTheFeed(main, 1);

        // dragged to the left over the feed, it settles there, above the tabs: a finger on Search opens Search
        int left = small.getLeft();
        drag(small, -100, -100);
        assertTrue(small.getLeft() < left);
        View tabs = main.findViewById(R.id.bottomNav);
        assertTrue(foot(small) + " over the tabs at " + top(tabs), foot(small) <= top(tabs));
        touch(main.findViewById(R.id.btnSearch));
        rig.waitFor("Search", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BrowseLandingFragment);
        assertTrue(small.isShown());
        playsOn();
        dismiss(main, small);

        // played again, it comes back above the tabs
        tap(main.findViewById(R.id.btnDiscover));
        FrameLayout again = minimise(play(rig, openFromTheFeed(rig, main, 1, 0).findViewById(R.id.btnPlay)), main);
        assertTrue(foot(again) + " over the tabs at " + top(tabs), foot(again) <= top(tabs));
        dismiss(main, again);
    }

    @Test
    public void aTapOnThePhonesSmallPlayerReopensThePlayingTitleWhichBackMinimisesAgain() throws Exception {
        MainActivity main = signIn(MainActivity.class);
        FrameLayout small = minimise(play(rig, openFromTheFeed(rig, main, 1, 0).findViewById(R.id.btnPlay)), main);
        dismiss(main, minimise(reopensAsItStands(small), main));
    }

    @Test
    public void aReopenedTitlePausedAndClosedLeavesNoSmallPlayerOnThePhone() throws Exception {
        MainActivity main = signIn(MainActivity.class);
        FrameLayout small = minimise(play(rig, openFromTheFeed(rig, main, 1, 0).findViewById(R.id.btnPlay)), main);
        reopenedPausedAndClosed(small);
    }

    /** Reopened, paused, then Back: the playback stops, not played again between the Back and its stop, and the small player goes. */
    private void reopenedPausedAndClosed(FrameLayout small) throws Exception {
        PlayerActivity player = reopensAsItStands(small);
        ScreensPlayBase.playPause(player);
        rig.waitFor("paused", () -> player.playbackState == PlaybackControllerState.PAUSED);
        List<PlaybackControllerState> states = new ArrayList<>();
        PlaybackSession.getInstance().getPlaybackController().addListener(new PlaybackControllerListenerModel() {
            @Override
            public void onStateChanged(PlaybackControllerState state) {
                states.add(state);
            }
        });
        player.onBackPressed();
        rig.waitFor("closed", () -> player.isDestroyed() && PlaybackSession.getInstance().isPlaybackStopped());
        assertFalse(states.toString(), states.contains(PlaybackControllerState.STARTED));
        assertFalse(small.isShown());
    }

    @Test
    public void onThePhoneATitleThatReplacedAnotherMinimisesToItsOwnSmallPlayerAlone() throws Exception {
        MainActivity main = signIn(MainActivity.class);
        FrameLayout small = minimisedFromTheFeed(main, 1);
        assertEquals(1, minimisedFromTheFeed(main, 2).getChildCount());
        dismiss(main, small);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTabletsSmallPlayerLiesOnTopReopensAndGoesOnceAnotherTitleReplacesIt() throws Exception {
        TabletMainActivity main = signIn(TabletMainActivity.class);
        View page = openFromTheFeed(rig, main, 1, 0);
        FrameLayout small = minimise(play(rig, page.findViewById(R.id.watchContainer)), main);

        // the welcome card is there, under the small player: the screen shows the player at the card's place
        assertTrue(main.findViewById(R.id.cardArea).isShown());
        View screen = main.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        assertEquals(Color.BLACK, drawn.getPixel(small.getRight() - 40, small.getTop() + small.getHeight() / 2));

        // a finger on it opens the title full screen as it stands; Back hands it to the small player again
        minimise(reopensAsItStands(small), main);

        // another title played from its page and closed: the first one's small player goes
        tap(page.findViewById(R.id.btnClose));
        PlayerActivity second = play(rig, openFromTheFeed(rig, main, 2, 0).findViewById(R.id.watchContainer));
        tap(second.findViewById(R.id.playerClose));
        rig.waitFor("closed", () -> second.isDestroyed() && PlaybackSession.getInstance().isPlaybackStopped());
        assertFalse(small.isShown());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onTheTabletASecondAndAThirdTitleEachMinimiseToTheirOwnPlayingSmallPlayer() throws Exception {
        TabletMainActivity main = signIn(TabletMainActivity.class);
        View page = openFromTheFeed(rig, main, 1, 0);
        FrameLayout small = minimise(play(rig, page.findViewById(R.id.watchContainer)), main);
        // each played from its page, then Back: the small player shows it alone, playing on
        for (int[] title : new int[][]{{2, 0}, {1, 1}}) {
            tap(page.findViewById(R.id.btnClose));
            page = openFromTheFeed(rig, main, title[0], title[1]);
            assertEquals(1, minimise(play(rig, page.findViewById(R.id.watchContainer)), main).getChildCount());
        }
        reopenedPausedAndClosed(small);
    }

    /** A finger on the small player: the player full screen again, the title playing on as it stands. */
    private PlayerActivity reopensAsItStands(FrameLayout small) throws Exception {
        View video = small.getChildAt(0);
        touch(small);
        PlayerActivity again = rig.awaitStartedActivity(PlayerActivity.class);
        assertEquals(video, again.renderArea.getChildAt(0));
        playsOn();
        rig.waitFor("the position", () -> again.seekBar.getProgress() > 1000);
        assertEquals(" / 1:30:00", again.durationView.getText().toString());
        assertEquals(5400000, again.seekBar.getMax());
        assertTrue(again.currentTimeView.getText().toString().startsWith("0:00:"));
        assertTrue(again.playPauseButton.isSelected());
        assertEquals(1, again.audioSpinner.getAdapter().getCount());
        assertEquals(1, again.subtitleSpinner.getAdapter().getCount());
        return again;
    }
}
