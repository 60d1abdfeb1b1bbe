package tv.velrinia.androidbeta.views.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import tv.velrinia.androidbeta.qpimplementations.PlaybackSession;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletTitleDetailFragment;
import tv.velrinia.androidbetaapp.R;

/** Playback opens from an episode on a show's detail page on the tablet, with the video library running. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land", application = InstalledHooqApplication.class)
public class TabletEpisodePlaybackTest extends TabletSessionBase {

    @Override
    protected void beforeLaunch() throws Exception {
        startVideoLibrary();
    }

    @Test
    public void episodeOfASeasonOpensThePlayer() throws Exception {
        activity.onPairSet("t-2001", null);
        await(() -> current() instanceof TabletTitleDetailFragment && current().getView() != null);
        View root = current().getView();
        // one season: its episodes show at once
        tap(root.findViewById(R.id.seasonRow));
        idle();
        tap(item((RecyclerView) root.findViewById(R.id.listView), 0));
        await(this::playerStarted);
        // the first episode's own asset plays, not the show's
        assertEquals("a-2001-1", PlaybackSession.getInstance().getContentId());
    }
}
