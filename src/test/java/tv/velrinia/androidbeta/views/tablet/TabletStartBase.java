package tv.velrinia.androidbeta.views.tablet;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;

import tv.velrinia.androidbeta.views.ScreensStartRig;
import tv.velrinia.androidbeta.views.activity.ScreensPlayBase;
import tv.velrinia.androidbeta.views.activity.tablet.TabletMainActivity;
import tv.velrinia.androidbeta.views.fragments.login.ScreensStartSignIn;
import tv.velrinia.androidbetaapp.R;

/**
 * A new user on a tablet, from the launcher through its sign-in pages to the tablet main screen, with the
 * library the launcher starts. Subclasses carry the tablet configuration.
 */
public abstract class TabletStartBase {
    protected ScreensStartRig rig;
    protected TabletMainActivity main;

    @Before
    public void signIn() throws Exception {
        rig = new ScreensStartRig();
        main = new ScreensStartSignIn(rig).signInTo("91230017", TabletMainActivity.class);
    }

    @After
    public void stop() throws Exception {
        rig.stop();
    }

    protected Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The list's item at position, scrolled to and drawn. */
    protected View item(RecyclerView list, int position) throws Exception {
        rig.waitFor("item " + position, () -> {
            list.scrollToPosition(position);
            return list.getLayoutManager().findViewByPosition(position) != null;
        });
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The title page the tile at this row and position of the discover feed opens. */
    protected View openFromTheFeed(int row, int position) throws Exception {
        return ScreensPlayBase.openFromTheFeed(rig, main, row, position);
    }
}
