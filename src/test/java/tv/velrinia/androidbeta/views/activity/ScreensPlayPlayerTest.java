package tv.velrinia.androidbeta.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;
import static tv.velrinia.androidbeta.views.SignedInScreens.idle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;

import com.ixletor.vstb.exoplayer.ShadowWidevineMediaDrm;

import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;

import tv.velrinia.androidbeta.qpimplementations.PlaybackSession;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.ScreensStartRig;
import tv.velrinia.androidbeta.views.fragments.login.ScreensStartSignIn;
import tv.velrinia.androidbetaapp.R;

/**
 * Playing a title from its detail: the play info from the backend stand-in, the library started as the
 * app starts it against the OpenVideo stand-in (a Widevine DASH stream, the form the app asks), and
 * PlayerActivity's controls on the controller, up to the trial limit and the paywall, its close button,
 * and its error for a stream the server lacks; and, from the launcher, a show's episode played to its end, then the next.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = InstalledHooqApplication.class, shadows = ShadowWidevineMediaDrm.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensPlayPlayerTest extends ScreensPlayBase {
    /**
     * A show's first episode played to its end, from the launcher with a paid plan: the next episode plays in the only
     * player (the ended one's is gone), whose Close leaves no player, the show's page and nothing playing, nor the closed
     * player listening to the session's controller.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void anEpisodePlayedToItsEndGoesOnToTheNextInTheOnlyPlayerWhoseCloseLeavesNone() throws Exception {
        ScreensStartRig rig = new ScreensStartRig();
        rig.backend.givePlan(rig.backend.addPhoneUser("65", "91230034"), "p-monthly", System.currentTimeMillis() + 86400000L);
        MainActivity main = new ScreensStartSignIn(rig).signInAs("91230034", MainActivity.class);
        View page = openFromTheFeed(rig, main, 1, 1);
        tap(page.findViewById(R.id.seasonBtn));
        RecyclerView episodes = page.findViewById(R.id.mSeasonRecyclerListView);
        rig.waitFor("the episodes", () -> episodes.getChildCount() == 2);
        PlayerActivity first = play(rig, episodes.getChildAt(0));
        seek(first, first.seekBar.getMax() - 2000);
        PlayerActivity next = playing(rig);
        rig.waitFor("the next playing on", () -> next.currentPosition > 2000);
        assertEquals("a-2001-2", PlaybackSession.getInstance().getContentId());
        assertTrue("the ended episode's player is gone", first.isDestroyed());
        tap(next.findViewById(R.id.playerClose));
        rig.waitFor("closed", () -> next.isDestroyed() && PlaybackSession.getInstance().isPlaybackStopped());
        assertTrue(page.isShown());
        for (Object heard : PlaybackSession.getInstance().getPlaybackController().getListeners()) {
            assertFalse("the closed player is no longer called by the controller the session keeps", heard instanceof PlayerListener);
        }
        rig.stop();
    }

    @Test
    public void playsPausesSeeksWithTracksStopsAtTheTrialLimitAndCloses() throws Exception {
        setUp();
        // the main screen is under the player, as when a title's detail is played: stopped once the player shows
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        View detail = detail(main, "t-1001");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnPlay).getVisibility());
        assertEquals("1h 30m | PG", ((TextView) detail.findViewById(R.id.duration)).getText().toString());
        ActivityController<PlayerActivity> opened = play(detail);
        screen.pause().stop();
        final PlayerActivity player = prepared(opened);
        assertFalse(player.errorTitleText.isShown() || player.errorDescriptionText.isShown());
        // the play info's trial for an account with no plan
        assertTrue(player.isPreview);
        assertEquals(30000, player.previewLimit);

        playPause(player);
        await(() -> player.playbackState == PlaybackControllerState.STARTED);
        // the stream lasts as long as its media: 90 minutes
        assertEquals(5400000, player.seekBar.getMax());
        assertEquals(" / 1:30:00", player.durationView.getText().toString());
        int audios = player.playerControls.getAvailableAudioTracks().size();
        assertEquals(audios, player.audioSpinner.getAdapter().getCount());
        assertEquals(main.getString(R.string.subtitleOff), player.subtitleSpinner.getAdapter().getItem(0));
        player.audioSpinner.setSelection(audios - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(player.playerControls.getAvailableAudioTracks().get(audios - 1), player.playerControls.getAudioTrack());

        playPause(player);
        await(() -> player.playbackState == PlaybackControllerState.PAUSED);
        seek(player, 20000);
        playPause(player);
        await(() -> player.currentPosition >= 20000 && player.playbackState == PlaybackControllerState.STARTED);
        assertTrue(player.currentPosition < 30000);
        assertTrue(player.currentTimeText.getText().toString(), player.currentTimeText.getText().toString().startsWith("0:00:2"));

        // past the trial: playback stops, the player closes and the main screen, back, offers the plans
        seek(player, 40000);
        await(player::isFinishing);
        ended(opened, screen);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("PaywallDialog") != null);
        await(() -> PlaybackSession.getInstance().isPlaybackStopped());
        DialogFragment paywall = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PaywallDialog");
        tap(((AlertDialog) paywall.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent plans = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileAccountActivity.class.getName(), plans.getComponent().getClassName());
        assertTrue(plans.getBooleanExtra(main.getString(R.string.paywall_bundle_key), false));

        // played again and closed with its close button: the playback stops as the player ends
        ActivityController<PlayerActivity> again = play(detail);
        screen.pause().stop();
        tap(prepared(again).findViewById(R.id.playerClose));
        assertTrue(again.get().isFinishing());
        ended(again, screen);
        await(() -> PlaybackSession.getInstance().isPlaybackStopped());

        // another title, whose stream the video server lacks: the player says playback failed
        tap(detail.findViewById(R.id.btnClose));
        ActivityController<PlayerActivity> failing = play(detail(main, "t-1002"));
        screen.pause().stop();
        await(() -> failing.get().errorLayout.isShown());
        assertEquals(main.getString(R.string.playerErrorTitle), failing.get().errorTitleText.getText().toString());
        assertTrue(failing.get().errorDescriptionText.getText().toString().startsWith(main.getString(R.string.well_that_was_embarrasing)));
        tap(failing.get().findViewById(R.id.playerClose));
        ended(failing, screen);
        tearDown();
    }

    /** A finished player ends as on a device: it is paused, the main screen under it comes back, then it is stopped and destroyed. */
    private static void ended(ActivityController<PlayerActivity> player, ActivityController<MainActivity> screen) {
        player.pause();
        screen.restart().start().resume();
        player.stop().destroy();
    }
}

