package tv.velrinia.androidbeta.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.ixletor.vstb.exoplayer.ExoTestMedia;

import standin.openvideo.OpenVideoServer;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;

import tv.velrinia.androidbeta.qpimplementations.PlaybackSession;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.views.ScreensStartRig;
import tv.velrinia.androidbeta.views.SignedInScreens;
import tv.velrinia.androidbeta.views.StartedLibrary;
import tv.velrinia.androidbeta.views.activity.tablet.TabletMainActivity;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletTitleDetailFragment;
import tv.velrinia.androidbetaapp.R;

/**
 * Playing a title from its detail (test helper): a phone user signed in on the backend stand-in, the library started as
 * the app starts it against the OpenVideo stand-in (a Widevine DASH stream, the form the app asks), and the steps to the
 * player. The library is one a process holds: each case starts it itself, a player's case with setUp (and ends it with
 * tearDown), a launcher's case as the app does, through the rig, which stops it again; the launcher's case runs first.
 */
public abstract class ScreensPlayBase {
    SignedInScreens session;
    StartedLibrary library;

    void setUp() throws Exception {
        session = new SignedInScreens("90000041");
        Application app = RuntimeEnvironment.getApplication();
        OpenVideoServer video = new OpenVideoServer(app.getFilesDir());
        video.addWidevineDashContent("a-1001", "The Lantern Road", "/movies", ExoTestMedia.mp4(5400000));
        library = new StartedLibrary(video);
    }

    void tearDown() throws Exception {
        library.close();
        session.close();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The title's detail on the main screen, as a row tap opens it. */
    static View detail(MainActivity main, String titleId) throws Exception {
        MediaJsonParser.loadWithConnectionCheck(main, main, titleId, null, main, false);
        View detail = main.findViewById(R.id.titleDetailPopupContainer);
        await(() -> detail.findViewById(R.id.btnPlay) != null);
        return detail;
    }

    /** The detail's play button: the play info, then the player. */
    static ActivityController<PlayerActivity> play(View detail) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        tap(detail.findViewById(R.id.btnPlay));
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PlayerActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, started[0]).setup();
        assertSame(PlaybackSession.getInstance().getPlaybackController(), controller.get().playerControls);
        return controller;
    }

    PlayerActivity prepared(ActivityController<PlayerActivity> controller) throws Exception {
        PlayerActivity player = controller.get();
        // the library authorises the stream with the OpenVideo stand-in, takes its licence and prepares
        await(() -> player.playbackState == PlaybackControllerState.PREPARED);
        assertTrue(library.video.getActions().contains("101"));
        assertEquals(1, player.renderArea.getChildCount());
        return player;
    }

    /** Play/pause, as a user taps it. */
    static void playPause(PlayerActivity player) {
        tapShown(player, player.playPauseButton);
    }

    /** The page of the title at this row and position of the discover feed, as a tap on its tile opens it. */
    public static View openFromTheFeed(ScreensStartRig rig, FragmentActivity main, int row, int position) throws Exception {
        rig.waitFor("the feed", () -> main.findViewById(R.id.discover_feed_list) != null
                && ((RecyclerView) main.findViewById(R.id.discover_feed_list)).getAdapter() != null);
        RecyclerView feed = main.findViewById(R.id.discover_feed_list);
        // the tile as it is shown once the feed's loads are answered (a later answer binds new rows)
        rig.awaitLoadsAnswered();
        View[] tile = new View[1];
        rig.waitFor("row " + row + ", tile " + position, () -> {
            feed.scrollToPosition(row);
            RecyclerView.ViewHolder shown = feed.findViewHolderForAdapterPosition(row);
            RecyclerView tiles = shown == null ? null : shown.itemView.findViewById(R.id.collectionList);
            if (tiles != null) {
                tiles.scrollToPosition(position);
                shown = tiles.findViewHolderForAdapterPosition(position);
                tile[0] = shown == null ? null : shown.itemView;
            }
            return tiles != null && tile[0] != null && tile[0].isShown();
        });
        tap(tile[0]);
        if (main instanceof TabletMainActivity) {
            rig.waitFor("the title", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                    instanceof TabletTitleDetailFragment && main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView() != null);
            return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        }
        ViewGroup container = main.findViewById(R.id.titleDetailPopupContainer);
        rig.waitFor("the title", () -> container.getChildCount() > 0 && container.findViewById(R.id.btnPlay) != null);
        return container.getChildAt(0);
    }

    /** The page's play button: the player, prepared, and its play button, until the title plays. */
    static PlayerActivity play(ScreensStartRig rig, View button) throws Exception {
        tap(button);
        return playing(rig);
    }

    /** The player the app opens, prepared, and its play button, until the title plays. */
    static PlayerActivity playing(ScreensStartRig rig) throws Exception {
        PlayerActivity player = rig.awaitStartedActivity(PlayerActivity.class);
        rig.waitFor("prepared", () -> player.playbackState == PlaybackControllerState.PREPARED);
        playPause(player);
        rig.waitFor("playing", () -> player.playbackState == PlaybackControllerState.STARTED && player.currentPosition > 0);
        return player;
    }

    /** A player control; the controls hide after a while, and a tap on the video brings them back. */
    static void tapShown(PlayerActivity player, View control) {
        if (!control.isShown()) {
            tap(player.renderArea);
        }
        tap(control);
    }

    static void seek(PlayerActivity player, int position) {
        player.seekBar.setProgress(position);
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(player.seekBar);
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.seekBar);
    }
}
