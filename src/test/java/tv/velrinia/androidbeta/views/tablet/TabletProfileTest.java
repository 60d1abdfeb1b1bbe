/*
 * Exercises the tablet profile screen's tabs against a backend seeded in beforeLaunch with two
 * favourites, one bookmark and play positions for two titles. Each test builds a fresh profile
 * fragment with showProfile, then switches tabs by tapping their layouts. openList reads the list
 * from whichever child fragment sits in the profileContent container and waits for its adapter.
 * Edits go through the page's edit, save, cancel and clear-all buttons, and each outcome is judged
 * from the adapter count, the selected tab label and the backend request log.
 */
package tv.velrinia.androidbeta.views.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.fragments.ProfileFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletProfileFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.profile.TabletProfileItemFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.profile.TabletProfileNotifyFragment;
import tv.velrinia.androidbetaapp.R;

/** The tablet profile's lists: watch later, favourites, history, notifications and downloads, with delete. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land", application = InstalledHooqApplication.class)
public class TabletProfileTest extends TabletSessionBase {
    /**
     * Set by showProfile; page and openList read it, so showProfile must run first in every test.
     */
    private TabletProfileFragment profile;
    private View root;

    @Override
    protected void beforeLaunch() throws Exception {
        // Runs against the backend before the activity opens, so the profile's first loads already
        // see these entries.
        ApiRequestHelper.addFavorite("t-1001");
        ApiRequestHelper.addFavorite("t-2001");
        ApiRequestHelper.addBookmark("t-1002");
        ApiRequestHelper.updatePlayPosition("t-1001", 600, 5400);
        // Play positions for two titles, matching the two history rows the history test expects.
        ApiRequestHelper.updatePlayPosition("t-2001", 600, 2700);
    }

    private Fragment page() {
        // Looks in the profile fragment's own child manager, because each tab swaps its page
        // inside profileContent rather than in the activity's container.
        return profile.getChildFragmentManager().findFragmentById(R.id.profileContent);
    }

    private RecyclerView openList(int tab) throws Exception {
        // Tab 0 stands for the page already shown on opening, watch later, so no tap is made.
        if (tab != 0) {
            tap(root.findViewById(tab));
            idle();
        }
        assertTrue(page() instanceof TabletProfileItemFragment);
        final RecyclerView list = (RecyclerView) page().getView().findViewById(R.id.listView);
        // Waits until the adapter is set after the list's data loads; reading the count earlier
        // would meet a null adapter.
        await(() -> list.getAdapter() != null);
        return list;
    }

    private void showProfile() {
        profile = new TabletProfileFragment();
        root = show(profile);
    }

    @Test
    public void watchLaterOpensFirstAndFavouritesDeleteTheChosen() throws Exception {
        showProfile();
        // One row: the single bookmark seeded in beforeLaunch.
        assertEquals(1, openList(0).getAdapter().getItemCount());
        assertTrue(requested("GET playlist/bookmark"));
        assertTrue(root.findViewById(R.id.txtWatchLater).isSelected());

        final RecyclerView favourites = openList(R.id.layoutFavorite);
        assertEquals(2, favourites.getAdapter().getItemCount());
        View pageView = page().getView();
        tap(pageView.findViewById(R.id.editBtn));
        idle();
        assertEquals(View.VISIBLE, pageView.findViewById(R.id.saveLayout).getVisibility());
        // Choosing the first favourite marks it for removal; save then sends the delete, the list
        // reloads with one row left and the save bar hides again.
        tap(item(favourites, 0));
        tap(pageView.findViewById(R.id.saveBtn));
        await(() -> requested("DELETE playlist/favorites"));
        await(() -> favourites.getAdapter() != null && favourites.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, pageView.findViewById(R.id.saveLayout).getVisibility());
    }

    @Test
    public void historyClearsAllAndNotificationsAndDownloadsOpen() throws Exception {
        showProfile();
        final RecyclerView history = openList(R.id.layoutHistory);
        assertEquals(2, history.getAdapter().getItemCount());
        // a row chosen in edit mode shows its remove mark; Cancel leaves the list as it was
        tap(page().getView().findViewById(R.id.editBtn));
        View row = item(history, 0);
        tap(row);
        assertTrue(row.findViewById(R.id.removeItem).isShown());
        tap(page().getView().findViewById(R.id.cancelBtn));
        // The row is fetched again through item rather than reusing the earlier view, since the
        // list may have rebound its rows after Cancel.
        await(() -> !item(history, 0).findViewById(R.id.removeItem).isShown());
        tap(page().getView().findViewById(R.id.clearAllBtn));
        await(() -> requested("DELETE playlist/history"));
        // the list reloads from the server, empty now
        final View noResult = page().getView().findViewById(R.id.lblNoResult);
        await(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(0, history.getAdapter().getItemCount());
        // Counting exact log entries shows the history was loaded twice: once when the tab opened
        // and once after clear all.
        assertEquals(2, java.util.Collections.frequency(backend.getRequestLog(), "GET playlist/history"));

        tap(root.findViewById(R.id.layoutNotification));
        idle();
        // Notifications and downloads use fragment types other than the list tabs'
        // TabletProfileItemFragment, and each tap also selects that tab's label.
        assertTrue(page() instanceof TabletProfileNotifyFragment);
        assertTrue(root.findViewById(R.id.txtNotification).isSelected());

        tap(root.findViewById(R.id.layoutDownload));
        idle();
        assertTrue(page() instanceof ProfileFragment);
        assertTrue(root.findViewById(R.id.txtDownload).isSelected());
    }
}
