package tv.velrinia.androidbeta.views.tablet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.activity.PlayerActivity;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletTitleDetailFragment;
import tv.velrinia.androidbetaapp.R;

/** Playback opens from a title's detail page on the tablet, with the video library running. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land", application = InstalledHooqApplication.class)
public class TabletPlaybackTest extends TabletSessionBase {

    @Override
    protected void beforeLaunch() throws Exception {
        startVideoLibrary();
    }

    private boolean playerStarted;

    private boolean playerStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(PlayerActivity.class.getName())) {
                playerStarted = true;
            }
        }
        return playerStarted;
    }

    @Test
    public void watchOnATitleOpensThePlayer() throws Exception {
        // opened as a tapped tile opens it
        activity.onPairSet("t-1001", null);
        await(() -> current() instanceof TabletTitleDetailFragment && current().getView() != null);
        View root = current().getView();
        root.findViewById(R.id.watchContainer).performClick();
        await(this::playerStarted);
        assertTrue(requested("GET catalog/play/t-1001"));
    }
}
