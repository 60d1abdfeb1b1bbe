package tv.velrinia.androidbeta.views.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        root.findViewById(R.id.seasonRow).performClick();
        idle();
        RecyclerView episodes = (RecyclerView) root.findViewById(R.id.listView);
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        episodes.layout(0, 0, 1280, 800);
        episodes.getLayoutManager().findViewByPosition(0).performClick();
        await(this::playerStarted);
        // the first episode's own asset plays, not the show's
        assertEquals("a-2001-1", PlaybackSession.getInstance().getContentId());
    }
}
