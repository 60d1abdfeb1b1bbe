/*
 * Takes a newly signed-in tablet user, brought from the launcher by the base class, through
 * search, the search filter and playback. openSearch reaches the search page from the browse tab.
 * choose and openFilter operate the filter popup's spinners and genre entries through
 * Robolectric's popup records. play taps Watch, waits for the player activity, then waits for the
 * playback controller to reach PREPARED. Each wait goes through the rig's waitFor. Results are
 * judged by adapter identity and counts, shown titles, the backend log and the shared
 * PlaybackSession's content id and stopped state.
 */
package tv.velrinia.androidbeta.views.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import com.ixletor.vstb.exoplayer.ShadowWidevineMediaDrm;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;

import tv.velrinia.androidbeta.qpimplementations.PlaybackSession;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.ScreensStartRig;
import tv.velrinia.androidbeta.views.activity.PlayerActivity;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletSearchFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletTitleDetailFragment;
import tv.velrinia.androidbetaapp.R;

/** A new user on a tablet, from the launcher: a search result and a related title open, two titles play in turn, and a show's Watch plays its episode. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land", application = InstalledHooqApplication.class, shadows = ShadowWidevineMediaDrm.class)
public class TabletStartTest extends TabletStartBase {

    /** The search page, as the browse tab's search field opens it. */
    private View openSearch() throws Exception {
        tap(main.findViewById(R.id.btnSearch));
        // The browse page must exist before its search field can be focused; focusing it brings up
        // the search page, which the next wait checks.
        rig.waitFor("browse", () -> shown() != null && shown().getView() != null);
        shown().getView().findViewById(R.id.inputSearch).requestFocus();
        rig.waitFor("search", () -> shown() instanceof TabletSearchFragment && shown().getView() != null);
        return shown().getView();
    }

    @Test
    public void searchResultAndRelatedTitleOpenTheirPages() throws Exception {
        View page = openSearch();
        EditText input = page.findViewById(R.id.inputSearch);
        RecyclerView results = page.findViewById(R.id.listview);

        // an empty query asks nothing
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits on a condition that is already true, so the log check below follows one pass
        // through the rig's wait.
        rig.waitFor("idle", () -> true);
        // startsWith on each entry catches a search request whatever follows the path.
        assertTrue(rig.backend.getRequestLog().stream().noneMatch(r -> r.startsWith("GET discover/search")));

        input.setText("Lantern");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rig.waitFor("results", () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        // contains on the list matches a whole log entry, so the search is logged as exactly this
        // string.
        assertTrue(rig.backend.getRequestLog().contains("GET discover/search"));
        tap(item(results, 0));
        rig.waitFor("the result's page", () -> shown() instanceof TabletTitleDetailFragment && shown().getView() != null);
        View detail = shown().getView();
        assertEquals("The Lantern Road", ((TextView) detail.findViewById(R.id.assetTitle)).getText().toString());

        RecyclerView related = detail.findViewById(R.id.relatedListView);
        rig.waitFor("related", () -> related.getAdapter() != null && related.getAdapter().getItemCount() > 0);
        tap(item(related, 0));
        // Both pages are the same fragment type, so comparing views with the earlier page tells
        // the related title's page apart from the one it replaced.
        rig.waitFor("the related page", () -> shown() instanceof TabletTitleDetailFragment && shown().getView() != detail
                && shown().getView() != null);
        assertEquals("Harbour Lights", ((TextView) shown().getView().findViewById(R.id.assetTitle)).getText().toString());
    }

    /** Opens the spinner's list with a tap and picks the entry at this position. */
    private void choose(Spinner spinner, int position) throws Exception {
        tap(spinner);
        // The spinner's dropdown is a list popup window; the latest one Robolectric records is the
        // one this tap opened.
        ListView list = shadowOf(rig.app).getLatestListPopupWindow().getListView();
        // The row at position must be laid out before it can be clicked, hence the child-count
        // check.
        rig.waitFor("the list", () -> list != null && list.isShown() && list.getChildCount() > position);
        // Clicks the row through the list's item-click path, with its position and id; the next
        // wait confirms the spinner took that selection.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        rig.waitFor("chosen", () -> spinner.getSelectedItemPosition() == position);
    }

    private View openFilter(View page) throws Exception {
        tap(page.findViewById(R.id.btnFilter));
        // The filter is a popup window rather than a fragment, so its content view comes from the
        // latest popup Robolectric recorded.
        View filter = shadowOf(rig.app).getLatestPopupWindow().getContentView();
        rig.waitFor("the filter page", filter::isShown);
        return filter;
    }

    @Test
    public void filterNarrowsAndSortsTheSearch() throws Exception {
        View page = openSearch();
        RecyclerView results = page.findViewById(R.id.listview);

        // Apply before any query asks nothing
        View unset = openFilter(page);
        // With no query text, applying the filter must send no search request, which the next
        // lines check.
        tap(unset.findViewById(R.id.btnApply));
        rig.waitFor("the page closed", () -> !unset.isShown());
        assertTrue(rig.backend.getRequestLog().stream().noneMatch(r -> r.startsWith("GET discover/search")));

        EditText input = page.findViewById(R.id.inputSearch);
        input.setText("a");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The one-letter query returns more than two titles, so the later filter visibly narrows
        // the list.
        rig.waitFor("results", () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 2);

        // A to Z, Drama and Comedy: the query's results again, fewer and sorted
        View filter = openFilter(page);
        // Sort entry 1 is the A to Z order.
        choose(filter.findViewById(R.id.spinnerSortBy), 1);
        ViewGroup genres = filter.findViewById(R.id.genresContainer);
        // Each genre entry is matched by any text it contains, and only the Drama and Comedy
        // entries are tapped.
        for (int i = 0; i < genres.getChildCount(); i++) {
            if (ScreensStartRig.texts(genres.getChildAt(i)).stream().anyMatch(t -> t.equals("Drama") || t.equals("Comedy"))) {
                tap(genres.getChildAt(i));
            }
        }
        // Applying a filter installs a new adapter, so the old one is kept to let the wait tell
        // the new results from the previous ones.
        RecyclerView.Adapter all = results.getAdapter();
        tap(filter.findViewById(R.id.btnApply));
        rig.waitFor("results", () -> results.getAdapter() != all && results.getAdapter().getItemCount() == 2);
        // In A to Z order, Night Market comes first of the two matches.
        assertEquals("Night Market", ((TextView) item(results, 0).findViewById(R.id.assetTitle)).getText().toString());

        // then movies only: the page opens with the filter as it was applied
        View again = openFilter(page);
        // Sort entry 1 is still selected, so the reopened popup keeps the filter as it was
        // applied.
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinnerSortBy)).getSelectedItemPosition());
        // Type entry 2 keeps movies only, which leaves a single title.
        choose(again.findViewById(R.id.spinnerType), 2);
        RecyclerView.Adapter before = results.getAdapter();
        tap(again.findViewById(R.id.btnApply));
        rig.waitFor("results", () -> results.getAdapter() != before && results.getAdapter().getItemCount() == 1);
        assertEquals("The Lantern Road", ((TextView) item(results, 0).findViewById(R.id.assetTitle)).getText().toString());
    }

    private PlayerActivity play(View detail) throws Exception {
        tap(detail.findViewById(R.id.watchContainer));
        PlayerActivity player = rig.awaitStartedActivity(PlayerActivity.class);
        // The session may have no controller yet, so its existence is checked before its state.
        rig.waitFor("prepared", () -> PlaybackSession.getInstance().getPlaybackController() != null
                && PlaybackSession.getInstance().getPlaybackController().getState() == PlaybackControllerState.PREPARED);
        return player;
    }

    @Test
    public void twoTitlesPlayOneAfterTheOther() throws Exception {
        View detail = openFromTheFeed(1, 0);
        // Back must stop the first title's playback before the second starts, which the stopped
        // wait checks.
        play(detail).onBackPressed();
        rig.waitFor("stopped", () -> PlaybackSession.getInstance().isPlaybackStopped());
        // Closing the first detail page returns to the feed so a tile in another row can be
        // opened.
        tap(detail.findViewById(R.id.btnClose));
        play(openFromTheFeed(2, 0)).onBackPressed();
        // The shared session's content id now names the second title's asset, so the second
        // playback replaced the first.
        assertEquals("a-1002", PlaybackSession.getInstance().getContentId());
        rig.waitFor("stopped", () -> PlaybackSession.getInstance().isPlaybackStopped());
    }

    @Test
    public void aShowsWatchPlaysItsFirstEpisode() throws Exception {
        // The tile at row 1, position 1 opens a show; its Watch plays an episode rather than a
        // movie.
        play(openFromTheFeed(1, 1)).onBackPressed();
        // The content id is the first episode's asset.
        assertEquals("a-2001-1", PlaybackSession.getInstance().getContentId());
        rig.waitFor("stopped", () -> PlaybackSession.getInstance().isPlaybackStopped());
    }
}
