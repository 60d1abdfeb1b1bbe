/*
 * Drives three tablet screens through the signed-in session the base class sets up: search with
 * suggestions and results, a show's detail page with its season and episode lists, and a movie's
 * detail page with favourite, watch later and share. Each test reaches its screen through the
 * activity, by a tap or onPairSet, or by handing a built fragment to show. It then uses await to
 * idle the main looper until the backend's replies reach the views. Assertions read view state,
 * the backend request log and the intents Robolectric records as started.
 */
package tv.velrinia.androidbeta.views.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletSearchFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletTitleDetailFragment;
import tv.velrinia.androidbetaapp.R;

/** The tablet screens' jobs, on a tablet-sized landscape configuration, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land", application = InstalledHooqApplication.class)
public class TabletScreensTest extends TabletSessionBase {

    @Test
    public void searchShowsSuggestionsThenResults() throws Exception {
        // the browse tab's search field opens the search page
        tap(activity.findViewById(R.id.btnSearch));
        idle();
        // Focusing the browse tab's search field is what brings up the search page; the fragment
        // type is checked only after this.
        current().getView().findViewById(R.id.inputSearch).requestFocus();
        idle();
        assertTrue(current() instanceof TabletSearchFragment);
        View root = current().getView();
        final EditText input = (EditText) root.findViewById(R.id.inputSearch);
        final ListView suggestions = (ListView) root.findViewById(R.id.suggestList);
        final RecyclerView results = (RecyclerView) root.findViewById(R.id.listview);

        input.setText("Lan");
        // Typing alone sends the suggestion request; no search action has been sent yet.
        await(() -> suggestions.getAdapter().getCount() > 0);
        assertTrue(requested("autocomplete"));

        // The search action fetches the results and hides the suggestion list.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    @Test
    public void titleDetailShowsSeasonsEpisodesAndRelated() throws Exception {
        // The detail response is fetched here and passed in the arguments under the API-response
        // key, so the page is built from a ready response rather than opened through the activity.
        String detail = ApiRequestHelper.getTitleDetail("t-2001");
        TabletTitleDetailFragment fragment = new TabletTitleDetailFragment();
        Bundle args = new Bundle();
        args.putString(activity.getString(R.string.bundleKeyApiResponse), detail);
        fragment.setArguments(args);
        final View root = show(fragment);

        // The title is shown straight from the response, while the related list fills later, hence
        // the await.
        assertEquals("Night Market", ((TextView) root.findViewById(R.id.assetTitle)).getText().toString());
        await(() -> ((RecyclerView) root.findViewById(R.id.relatedListView)).getAdapter() != null);

        // one season: its two episodes show at once
        tap(root.findViewById(R.id.seasonRow));
        idle();
        RecyclerView episodes = (RecyclerView) root.findViewById(R.id.listView);
        assertEquals(2, episodes.getAdapter().getItemCount());
        // The season label is the localised season string plus the number, so the expectation is
        // built from the same resource.
        assertEquals(activity.getString(R.string.season) + " 1", ((TextView) root.findViewById(R.id.seasonTitle)).getText().toString());
    }

    @Test
    public void titleDetailFavouriteWatchLaterAndShare() throws Exception {
        // opened as a tapped tile opens it
        activity.onPairSet("t-1001", null);
        await(() -> current() instanceof TabletTitleDetailFragment && current().getView() != null);
        View root = current().getView();

        tap(root.findViewById(R.id.btnFavorite));
        await(() -> requested("PUT playlist/favorites"));
        // Lets the favourite reply finish on the main looper before the watch later tap.
        idle();
        tap(root.findViewById(R.id.btnWatchLater));
        await(() -> requested("PUT playlist/bookmark"));
        // watch later went to the bookmarks, not to the favourites a second time
        assertEquals(1, java.util.Collections.frequency(backend.getRequestLog(), "PUT playlist/favorites"));

        // share opens the share sheet, titled with the title, with its link
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // The empty loop above discards intents already recorded, so the next started activity
        // read after the share tap is the chooser.
        idle();
        tap(root.findViewById(R.id.btnShare));
        idle();
        android.content.Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser carries the title as its EXTRA_TITLE and wraps the share intent itself,
        // whose text holds the link.
        assertEquals("The Lantern Road", chooser.getCharSequenceExtra(android.content.Intent.EXTRA_TITLE).toString());
        String link = ((android.content.Intent) chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT))
                .getStringExtra(android.content.Intent.EXTRA_TEXT);
        // Passing the link as the message shows its actual value if the check fails.
        assertTrue(link, link.startsWith("https://") && link.contains("movieId=t-1001"));
    }
}
