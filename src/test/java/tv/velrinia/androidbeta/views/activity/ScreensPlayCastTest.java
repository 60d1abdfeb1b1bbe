package tv.velrinia.androidbeta.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;
import static tv.velrinia.androidbeta.views.SignedInScreens.idle;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import com.ixletor.vstb.exoplayer.ShadowWidevineMediaDrm;

import standin.license.RefusingLicenseServer;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;

import tv.velrinia.androidbeta.qpimplementations.PlaybackSession;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.ScreensStartRig;
import tv.velrinia.androidbeta.views.cast.HooqCastNotificationService;
import tv.velrinia.androidbeta.views.fragments.login.ScreensStartSignIn;
import tv.velrinia.androidbetaapp.R;

/**
 * Casting the playing title to a cast device the player's cast button lists, until it is disconnected; a title played
 * once a device is chosen from the main screen's cast button; and, from the launcher, a device found before the player
 * opens, cast to from it, then the title played on the phone again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = InstalledHooqApplication.class, shadows = ShadowWidevineMediaDrm.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreensPlayCastTest extends ScreensPlayBase {
    /** Android runs the cast notification service the player starts, and ends it once it stops itself. */
    private ServiceController<HooqCastNotificationService> notifier;

    private void runNotifier() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (notifier == null) {
                notifier = Robolectric.buildService(HooqCastNotificationService.class, started).create();
            }
            notifier.withIntent(started).startCommand(0, 1);
        }
        if (notifier != null && shadowOf(notifier.get()).isStoppedBySelf()) {
            notifier.destroy();
            notifier = null;
        }
    }

    /** The one device a cast chooser lists, chosen. */
    private static void chooseTheDevice(DialogFragment chooser) throws Exception {
        ListView devices = (ListView) chooser.getDialog().findViewById(R.id.mr_chooser_list);
        await(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
    }

    /** The cast notification, once the notification service posts it. */
    private void awaitNotification(NotificationManager notifications) throws Exception {
        await(() -> {
            runNotifier();
            return shadowOf(notifications).getNotification(1) != null;
        });
    }

    /** The controller's Disconnect: the device lets the title go, the notification service ends, the player closes. */
    private void disconnect(PlayerActivity player, VideoCastManager cast) throws Exception {
        tapDisconnect(player);
        await(() -> {
            runNotifier();
            return player.isFinishing() && !cast.f() && notifier == null;
        });
    }

    /** The player's cast button, then the controller's Disconnect (the controller names the device). */
    private static void tapDisconnect(PlayerActivity player) {
        tapShown(player, player.castButton);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment controls = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("castController");
        assertEquals("Living Room TV", ((TextView) controls.getDialog().findViewById(R.id.title)).getText().toString());
        tap(controls.getDialog().findViewById(R.id.media_route_disconnect_button));
    }

    @Test
    public void castsTheTitleToAChosenDeviceWithPauseSeekAndNotificationUntilDisconnected() throws Exception {
        setUp();
        RefusingLicenseServer licences = new RefusingLicenseServer();
        library.video.setWidevineLicenseProxy(licences.getUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View detail = detail(main, "t-1001");
        ActivityController<PlayerActivity> controller = play(detail);
        PlayerActivity player = prepared(controller);
        playPause(player);
        await(() -> player.playbackState == PlaybackControllerState.STARTED && player.currentPosition > 0);

        // a cast device is found; the player's cast button lists it, and choosing it connects
        MediaRouter router = MediaRouter.getInstance(player);
        router.addRoute("standin-tv", "Living Room TV", "Cast stand-in",
                MediaRouter.RouteInfo.DEVICE_TYPE_TV, Collections.<String>emptySet());
        tapShown(player, player.castButton);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("castChooser");
        chooseTheDevice(chooser);

        // the title plays on the device from where it stood, the phone's own playback paused, its position moving
        VideoCastManager cast = VideoCastManager.getInstance();
        await(() -> player.isCasting && cast.F() && cast.isRemoteMediaPlaying());
        await(() -> player.playbackState == PlaybackControllerState.PAUSED);
        int from = player.playbackPosition;
        await(() -> player.playbackPosition > from + 2000);
        // and a notification names it
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        awaitNotification(notifications);
        assertEquals("The Lantern Road", shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());

        // pause and seek act on the device
        tapShown(player, player.playPauseButton);
        assertFalse(cast.isRemoteMediaPlaying());
        long paused = cast.N();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(paused, cast.N());
        seek(player, 20000);
        await(() -> player.playbackPosition == 20000);

        // the controller's Disconnect: the device lets the title go, the notification goes, the player closes
        disconnect(player, cast);
        assertTrue(router.getSelectedRoute().isDefault());
        assertEquals(0, shadowOf(notifications).size());
        controller.pause().stop().destroy();
        await(() -> PlaybackSession.getInstance().isPlaybackStopped());

        // played again, the title plays on the phone
        ActivityController<PlayerActivity> againController = play(detail);
        PlayerActivity again = prepared(againController);
        playPause(again);
        await(() -> again.playbackState == PlaybackControllerState.STARTED && again.currentPosition > 0);
        assertFalse(again.isCasting);
        tap(again.findViewById(R.id.playerClose));
        againController.pause().stop().destroy();
        await(() -> PlaybackSession.getInstance().isPlaybackStopped());

        // the device chosen first, from the main screen's cast button (Back from the detail shows it): the title then
        // plays on it, the player's cast button shown
        main.onBackPressed();
        Toolbar toolbar = main.findViewById(R.id.my_toolbar);
        await(toolbar::isShown);
        tap(toolbar.getMenu().findItem(R.id.media_route_menu_item).getActionView());
        idle();
        DialogFragment mainChooser = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
        chooseTheDevice(mainChooser);
        await(cast::f);
        ActivityController<PlayerActivity> castController = play(detail(main, "t-1001"));
        PlayerActivity casting = castController.get();
        await(() -> casting.isCasting && cast.F() && cast.isRemoteMediaPlaying() && casting.playbackPosition > 2000);
        // the device is given the title's length, the player shows it and that the title plays
        assertEquals("The Lantern Road", cast.I().getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(5400000, cast.L());
        await(() -> casting.durationView.getText().toString().equals(" / 1:30:00"));
        assertTrue(casting.playPauseButton.isSelected());
        assertEquals(PlaybackControllerState.PREPARED, casting.playbackState);
        awaitNotification(notifications);
        disconnect(casting, cast);
        castController.pause().stop().destroy();
        licences.close();
        tearDown();
    }

    /**
     * A device found on the main screen, not chosen, then a title played from the feed, all from the launcher: the
     * player's cast button shows; cast to the device and disconnected, the title plays on the phone again.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void aDeviceFoundBeforeThePlayerOpensShowsItsCastButtonAndAfterTheCastTheTitlePlaysOnThePhone() throws Exception {
        ScreensStartRig rig = new ScreensStartRig();
        RefusingLicenseServer licences = new RefusingLicenseServer();
        rig.setWidevineLicenseProxy(licences.getUrl());
        rig.backend.givePlan(rig.backend.addPhoneUser("65", "91230034"), "p-monthly", System.currentTimeMillis() + 86400000L);
        MainActivity main = new ScreensStartSignIn(rig).signInAs("91230034", MainActivity.class);
        MediaRouter router = MediaRouter.getInstance(main);
        MediaRouter.RouteInfo tv = router.addRoute("standin-tv", "Living Room TV", "Cast stand-in",
                MediaRouter.RouteInfo.DEVICE_TYPE_TV, Collections.<String>emptySet());
        View page = openFromTheFeed(rig, main, 1, 0);
        PlayerActivity player = play(rig, page.findViewById(R.id.btnPlay));

        // the player's cast button lists the device; chosen, the title plays on it
        tapShown(player, player.castButton);
        idle();
        chooseTheDevice((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("castChooser"));
        VideoCastManager cast = VideoCastManager.getInstance();
        await(() -> player.isCasting && cast.F() && cast.isRemoteMediaPlaying() && player.playbackState == PlaybackControllerState.PAUSED);
        int from = player.playbackPosition;
        rig.waitFor("the device's position", () -> player.playbackPosition > from + 2000);

        // Disconnect: the player closes; played again, the title plays on the phone
        tapDisconnect(player);
        rig.waitFor("the player closed", () -> player.isDestroyed() && !cast.f() && PlaybackSession.getInstance().isPlaybackStopped());
        PlayerActivity again = play(rig, page.findViewById(R.id.btnPlay));
        assertFalse(again.isCasting);
        tap(again.findViewById(R.id.playerClose));
        rig.waitFor("closed", () -> again.isDestroyed() && PlaybackSession.getInstance().isPlaybackStopped());
        // the device goes, and the app with the library (the next case starts its own)
        router.removeRoute(tv);
        rig.stop();
        licences.close();
    }
}
