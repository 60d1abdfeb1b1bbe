/*
 * Checks, on a tablet-sized landscape configuration, that tapping Watch on a title's detail page
 * starts the player and asks the backend for that title's play data. The inherited setUp signs a
 * user in and opens the main activity, and beforeLaunch starts the video library before that
 * launch.
 */
package tv.velrinia.androidbeta.views.tablet;

import static org.junit.Assert.assertTrue;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletTitleDetailFragment;
import tv.velrinia.androidbetaapp.R;

/** Playback opens from a title's detail page on the tablet, with the video library running. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land", application = InstalledHooqApplication.class)
public class TabletPlaybackTest extends TabletSessionBase {

    @Override
    protected void beforeLaunch() throws Exception {
        // Runs inside the base setUp before the activity is built, so the library is already up
        // when the detail page renders.
        startVideoLibrary();
    }

    @Test
    public void watchOnATitleOpensThePlayer() throws Exception {
        // opened as a tapped tile opens it
        activity.onPairSet("t-1001", null);
        await(() -> current() instanceof TabletTitleDetailFragment && current().getView() != null);
        View root = current().getView();
        tap(root.findViewById(R.id.watchContainer));
        // playerStarted drains each recorded started-activity intent and latches once one names
        // the player screen, so the answer holds across await's repeated polls.
        await(this::playerStarted);
        assertTrue(requested("GET catalog/play/t-1001"));
    }
}
