/*
 * Checks the app's cast route chooser in two settings. In a bare activity, a route added to the
 * `MediaRouter` shows up in the `ChooserDialogFragment` list, and clicking it selects that route
 * and closes the dialog. On the signed-in main screen, the toolbar's cast button opens the
 * chooser, which has an empty list and closes on Cancel. `waitFor` and the selection loop both
 * poll: they sleep, then idle the main looper, until a 5 s deadline.
 */
package tv.velrinia.androidbeta.views.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;

import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.SignedInScreens;
import tv.velrinia.androidbeta.views.activity.MainActivity;
import tv.velrinia.androidbetaapp.R;

/**
 * Cast route chooser over the cast stand-in: the app's chooser lists the device the stand-in
 * found; picking it connects and closes the chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensCastChooserTest {

    @Test
    public void chooserListsDeviceAndConnectsToIt() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MediaRouter router = MediaRouter.getInstance(activity);
        // The returned route is kept so that the selected route can later be compared with it by
        // identity.
        MediaRouter.RouteInfo tv = router.addRoute("standin-tv", "Living Room TV", "Cast stand-in",
                MediaRouter.RouteInfo.DEVICE_TYPE_TV, Collections.<String>emptySet());

        DialogFragment fragment = new ChooserDialogFragment();
        fragment.show(activity.getSupportFragmentManager(), "chooser");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getDialog());
        // The cast fails unless the fragment builds the app's own dialog type.
        HooqRouteChooserDialog dialog = (HooqRouteChooserDialog) fragment.getDialog();
        ListView list = (ListView) dialog.findViewById(R.id.mr_chooser_list);
        // Right after show, the adapter can be null or empty, so this polls until it holds one
        // route.
        waitFor(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Living Room TV", ((MediaRouter.RouteInfo) list.getAdapter().getItem(0)).getName());

        // Clicking with row 0's view goes through the list's item click handling, as a tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        long deadline = System.currentTimeMillis() + 5000;
        // The selection is compared by reference. A timeout ends the loop quietly and is reported
        // by `assertSame`.
        while (router.getSelectedRoute() != tv && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(tv, router.getSelectedRoute());
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(application = InstalledHooqApplication.class)
    public void toolbarCastButtonOpensTheChooser() throws Exception {
        // Try-with-resources closes the signed-in session even when an assertion fails.
        try (SignedInScreens session = new SignedInScreens("90000041")) {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = screen.get();
            SignedInScreens.idle();
            Toolbar toolbar = main.findViewById(R.id.my_toolbar);
            // The cast button is the menu item's action view, so the tap goes to that view.
            tap(toolbar.getMenu().findItem(R.id.media_route_menu_item).getActionView());
            SignedInScreens.idle();
            // This tag names the media router library's chooser fragment. The cast below confirms
            // that it shows the app's dialog.
            DialogFragment chooser = (DialogFragment) main.getSupportFragmentManager()
                    .findFragmentByTag("android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
            HooqRouteChooserDialog dialog = (HooqRouteChooserDialog) chooser.getDialog();
            // no cast device here: an empty list that says so, and Cancel closes it
            assertEquals(0, ((ListView) dialog.findViewById(R.id.mr_chooser_list)).getAdapter().getCount());
            assertTrue(dialog.findViewById(android.R.id.empty).isShown());
            tap(dialog.findViewById(R.id.cancel));
            SignedInScreens.idle();
            assertFalse(dialog.isShowing());
            // the screen leaves: it no longer hears of cast devices
            screen.pause();
        }
    }

    /**
     * Treats a null adapter as empty and returns at the deadline without failing, leaving the
     * caller's assertion to report a short list.
     */
    private static void waitFor(ListView list, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() < count) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
