/*
 * Robolectric tests of the main screen after a sign-in. Each test signs in through
 * ScreensStartSignIn on a fresh ScreensStartRig and works through discover, browse, search and the
 * title detail popup. Helpers scroll lists to a position, swipe a ViewPager with real touch events
 * and open titles from the feed. The tests wait on the rig: waitFor polls a condition,
 * awaitLoadsAnswered lets pending requests finish, and the backend's request log shows which calls
 * the screens made. After each test the rig is stopped.
 */
package tv.velrinia.androidbeta.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;
import static tv.velrinia.androidbeta.views.ScreensStartRig.texts;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.models.AssetList;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.Playlist;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.ScreensStartRig;
import tv.velrinia.androidbeta.views.activity.MainActivity;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbeta.views.fragments.login.ScreensStartSignIn;
import tv.velrinia.androidbeta.views.view.TitleDetailPopup;
import tv.velrinia.androidbetaapp.R;

/** The main screen after a sign-in: discover, browse, search, title detail and its toggles. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = InstalledHooqApplication.class)
public class ScreensStartMainTest {
    /**
     * Shared by every helper: it holds the waiting calls, the backend whose request log is
     * checked, and the application used for started activities.
     */
    private ScreensStartRig rig;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        rig = new ScreensStartRig();
        // Signs in with this number and returns the MainActivity shown afterwards; every test
        // begins there.
        main = new ScreensStartSignIn(rig).signInToMain("91234567");
    }

    @After
    public void stop() throws Exception {
        rig.stop();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The row at this position, scrolled to as the user would. */
    private View row(RecyclerView list, int position) throws Exception {
        // scrollToPosition only asks for a scroll, so the view holder is waited for before its
        // itemView is taken; this fails if the position never gets bound.
        list.scrollToPosition(position);
        rig.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private DiscoverFragment discoverWithRows() throws Exception {
        DiscoverFragment discover = (DiscoverFragment) shown();
        // Both the adapter and at least one laid-out child are required, so callers can look rows
        // up straight away.
        rig.waitFor("the feed", () -> discover.adapter != null && discover.recyclerView.getChildCount() > 0);
        return discover;
    }

    @Test
    public void discoverShowsTheFeedRows() throws Exception {
        DiscoverFragment discover = discoverWithRows();
        List<String> names = new ArrayList<>();
        for (Playlist row : discover.items) {
            names.add(row.getSlug());
        }
        assertTrue(names.toString(), names.contains("New Releases") && names.contains("For the Family"));
        // a new account's welcome card, then one row per collection with its titles
        List<String> card = texts(row(discover.recyclerView, 0));
        assertTrue(card.toString(), card.contains("Welcome"));
        // Position 1 is the first collection, because position 0 holds the welcome card.
        int row = 1;
        View firstRow = row(discover.recyclerView, row);
        // Each collection row holds its own nested list of tiles, which fills after the row
        // itself.
        rig.waitFor("the tiles", () -> ((RecyclerView) firstRow.findViewById(R.id.collectionList)).getChildCount() > 0);
        List<String> texts = texts(firstRow);
        assertTrue(texts.toString(), texts.contains("New Releases") && texts.contains("The Lantern Road"));

        // the end of the feed asks for the next page: it adds no row again
        row(discover.recyclerView, discover.items.size() - 1);
        // Exactly two feed requests means the first page plus one next page; hasMore turning false
        // shows the second answer was the last.
        rig.waitFor("the next page", () -> java.util.Collections.frequency(rig.backend.getRequestLog(), "GET discover/feed") == 2
                && !discover.hasMore);
        names.clear();
        for (Playlist shown : discover.items) {
            names.add(shown.getSlug());
        }
        // After the second page the slug "New Releases" must occur once, so the next page's rows
        // were not appended a second time.
        assertEquals(names.toString(), 1, java.util.Collections.frequency(names, "New Releases"));
    }

    @Test
    public void aCollectionRowOnThePostsReusedViewOpensNoTitle() throws Exception {
        DiscoverFragment discover = discoverWithRows();
        // The feed's last row is a post of one title, Night Market.
        View post = row(discover.recyclerView, discover.items.size() - 1);
        rig.waitFor("the post", () -> texts(post).contains("Night Market"));
        // the list reuses the post's view for a collection row: a tap on that row opens no title
        discover.adapter.bindViewHolder(discover.recyclerView.getChildViewHolder(post), 1);
        tap(post);
        // Any request the tap started is answered before the check, so an empty popup container
        // shows that no title opened.
        rig.awaitLoadsAnswered();
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.titleDetailPopupContainer)).getChildCount());
    }

    @Test
    public void anEndedSessionIsToldOnDiscover() throws Exception {
        discoverWithRows();
        // the session ends elsewhere; back on discover, the account's check shows why
        RetrofitClient.getRetrofit().create(ApiInterface.class)
                .postLogout(AppConstants.deviceSignature, "Bearer " + AppConstants.accessToken).execute();
        // Leaving discover for browse and coming back is what makes discover check the account
        // again.
        tap(main.findViewById(R.id.btnSearch));
        rig.waitFor("browse", () -> shown() instanceof BrowseLandingFragment);
        tap(main.findViewById(R.id.btnDiscover));
        // its own message, besides the session-expired dialog that the other pages' requests bring
        rig.waitFor("the message", () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f ->
                f instanceof InfoConfirmDialog && f.getView() != null && main.getString(R.string.loginAgain).equals(
                        ((TextView) f.getView().findViewById(R.id.dialogTitle)).getText().toString())));
    }

    /** A finger swiping the view sideways by dx px across its middle, and lifting. */
    private static void swipe(View view, int dx) {
        long t = SystemClock.uptimeMillis();
        // The gesture is centred on the view: for width 1000 and dx -750, x starts at 500 + 375 =
        // 875 and ends at 125.
        int x = view.getWidth() / 2 - dx / 2;
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each a tenth of dx further along, then the lift at 220 ms; all
        // events share y and the same down time.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** The continue-watching row once the feed, back from the player, shows this many cards. */
    private ViewPager continueWatching(int cards) throws Exception {
        // Leaving and returning makes the feed load again with the new play positions.
        rig.leaveAndReturn(main);
        // the feed's loads on its return (each rebinds the row) answered before a finger swipes it
        rig.awaitLoadsAnswered();
        // Row 1 of the feed must be the LAST_WATCHED row with exactly this many cards, so a row
        // from an earlier load does not pass.
        rig.waitFor("continue watching", () -> ((DiscoverFragment) shown()).items.size() > 1
                && "LAST_WATCHED".equals(((DiscoverFragment) shown()).items.get(1).getName())
                && ((DiscoverFragment) shown()).items.get(1).getItems().size() == cards);
        ViewPager pager = row(((DiscoverFragment) shown()).recyclerView, 1).findViewById(R.id.lastWatchViewpager);
        // The last card must also have a height, so every page is laid out before any swipe or
        // measurement.
        rig.waitFor("the cards", () -> pager.getChildCount() == cards && pager.getChildAt(cards - 1).getHeight() > 0);
        return pager;
    }

    /** The card on show: its whole poster inside its page of the row, and its progress in percent. */
    private void assertCardShown(ViewPager cards, int page, int percent) throws Exception {
        rig.waitFor("card " + page, () -> cards.getCurrentItem() == page);
        Rect row = new Rect();
        // The row's visible rectangle must be as tall as the pager itself, meaning the row is not
        // cut off on screen.
        assertTrue(cards.getGlobalVisibleRect(row) && row.height() == cards.getHeight());
        View card = cards.getChildAt(page);
        View poster = card.findViewById(R.id.imageContinueWatchingPoster);
        Rect shown = new Rect(0, 0, poster.getWidth(), poster.getHeight());
        // The poster's bounds are moved into the pager's coordinates, where pages sit side by
        // side; page p spans p*width to (p+1)*width, e.g. page 1 of width 1000 spans 1000 to 2000.
        cards.offsetDescendantRectToMyCoords(poster, shown);
        assertTrue(shown.toShortString(), !shown.isEmpty() && shown.top >= 0 && shown.bottom <= cards.getHeight()
                && shown.left >= page * cards.getWidth() && shown.right <= (page + 1) * cards.getWidth());
        ProgressBar progress = card.findViewById(R.id.continueWatchingProgressBar);
        assertFalse(progress.isIndeterminate());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress bar holds the watched share in percent and must be determinate and visible.
        assertEquals(percent, progress.getProgress());
        assertTrue(card.findViewById(R.id.continuePlayContainer).getHeight() > 0);
    }

    @Test
    public void continueWatchingCardsShowEachTitlesPosterAndProgress() throws Exception {
        discoverWithRows();
        // part of a title watched: the player reports where it stands (in seconds) as it plays; back on the feed, one card
        ApiRequestHelper.updatePlayPosition("t-1001", 2700, 5400);
        // 2700 of 5400 seconds gives the 50 percent that the single card must show.
        assertCardShown(continueWatching(1), 0, 50);
        // part of a second: two cards, swiped both ways, each with its whole poster
        ApiRequestHelper.updatePlayPosition("t-1002", 612, 6120);
        ViewPager cards = continueWatching(2);
        assertCardShown(cards, 0, 50);
        // A leftward swipe of three quarters of the width moves to page 1, and the rightward one
        // returns to page 0.
        swipe(cards, -cards.getWidth() * 3 / 4);
        assertCardShown(cards, 1, 10);
        swipe(cards, cards.getWidth() * 3 / 4);
        assertCardShown(cards, 0, 50);
    }

    @Test
    public void browseShowsCollectionsAndChannelsAndOpensOne() throws Exception {
        tap(main.findViewById(R.id.btnSearch));
        rig.waitFor("browse", () -> shown() instanceof BrowseLandingFragment);
        BrowseLandingFragment browse = (BrowseLandingFragment) shown();
        // the channels' row first, then one row per collection
        rig.waitFor("collections and channels", () -> browse.items.size() == 3);
        assertTrue(browse.items.get(0) instanceof AssetList);
        assertEquals(2, ((AssetList) browse.items.get(0)).getAssets().size());
        AssetDetails collection = (AssetDetails) browse.items.get(1);
        RecyclerView rows = browse.getView().findViewById(R.id.genreList);
        View row = row(rows, 1);
        assertTrue(texts(row).toString(), texts(row).contains("New Releases"));
        // Tapping the collection row must request that collection's channel endpoint by its id and
        // show its titles in order.
        tap(row);

        rig.waitFor("the collection", () -> shown() instanceof CollectionFragment
                && ((CollectionFragment) shown()).items != null);
        assertTrue(rig.backend.getRequestLog().toString(),
                rig.backend.getRequestLog().contains("GET discover/channel/" + collection.getId()));
        List<String> titles = new ArrayList<>();
        for (MediaItem2 item : ((CollectionFragment) shown()).items) {
            titles.add(item.getTitle());
        }
        assertEquals("[The Lantern Road, Night Market]", titles.toString());
        assertEquals("New Releases", ((android.widget.TextView) shown().getView().findViewById(R.id.genreTitle)).getText().toString());

        // a channel of the strip opens the same way, back from the collection
        tap(shown().getView().findViewById(R.id.btnClose));
        rig.waitFor("browse", () -> shown() instanceof BrowseLandingFragment && shown().isResumed());
        BrowseLandingFragment again = (BrowseLandingFragment) shown();
        RecyclerView list = again.getView().findViewById(R.id.genreList);
        rig.waitFor("collections and channels", () -> again.items.size() == 3 && again.items.get(0) instanceof AssetList
                && list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        RecyclerView channels = row(list, 0).findViewById(R.id.channelList);
        rig.waitFor("the channels", () -> channels.getChildCount() > 0);
        String channel = ((AssetList) again.items.get(0)).getAssets().get(0).getId();
        // Counts the earlier requests for this channel, so the wait below needs one new request
        // and not one made before.
        int asked = java.util.Collections.frequency(rig.backend.getRequestLog(), "GET discover/channel/" + channel);
        tap(channels.getChildAt(0));
        rig.waitFor("the channel", () -> shown() instanceof CollectionFragment
                && ((CollectionFragment) shown()).items != null
                && java.util.Collections.frequency(rig.backend.getRequestLog(), "GET discover/channel/" + channel) == asked + 1);
        assertEquals(2, ((CollectionFragment) shown()).items.size());
    }

    @Test
    public void searchShowsTheResults() throws Exception {
        tap(main.findViewById(R.id.btnSearch));
        rig.waitFor("browse", () -> shown() instanceof BrowseLandingFragment);
        View input = shown().getView().findViewById(R.id.inputSearch);
        // Focus is cleared first so that requestFocus is a real change of focus; gaining focus is
        // what swaps browse for the search screen.
        input.clearFocus();
        assertTrue(input.requestFocus());
        rig.waitFor("search", () -> shown() instanceof BrowseFragment);
        BrowseFragment search = (BrowseFragment) shown();
        search.searchInput.setText("light");
        rig.waitFor("results", () -> search.searchResults.getCount() > 0);
        assertEquals(1, search.searchResults.getCount());
        assertTrue(texts(search.getView()).toString(), texts(search.getView()).contains("Harbour Lights"));

        // fewer than three letters clear the results and ask nothing
        long asked = rig.backend.getRequestLog().stream().filter(r -> r.startsWith("GET discover/autocomplete")).count();
        assertTrue(asked > 0);
        search.searchInput.setText("li");
        rig.waitFor("cleared", () -> search.searchResults.getCount() == 0);
        assertEquals(asked, rig.backend.getRequestLog().stream().filter(r -> r.startsWith("GET discover/autocomplete")).count());
        // Typing the full query again brings back the one result.
        search.searchInput.setText("light");
        rig.waitFor("results", () -> search.searchResults.getCount() == 1);

        // a result opens its title
        android.widget.ListView list = search.getView().findViewById(R.id.searchResultList);
        rig.waitFor("the result's row", () -> list.getChildCount() > 0);
        // performItemClick drives the list's click listener as a real tap on the first row would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ViewGroup container = main.findViewById(R.id.titleDetailPopupContainer);
        rig.waitFor("the title detail", () -> container.getChildCount() > 0);
        assertTrue(texts(container).toString(), texts(container).contains("Harbour Lights"));
    }

    private TitleDetailPopup openTitleFromTheFeed() throws Exception {
        DiscoverFragment discover = discoverWithRows();
        // Opens the first tile of feed row 1, the first collection; the popup lands as child 0 of
        // the detail container.
        RecyclerView tiles = row(discover.recyclerView, 1).findViewById(R.id.collectionList);
        rig.waitFor("the tiles", () -> tiles.getChildCount() > 0);
        tap(tiles.getChildAt(0));
        View container = main.findViewById(R.id.titleDetailPopupContainer);
        rig.waitFor("the title detail", () -> ((ViewGroup) container).getChildCount() > 0);
        return (TitleDetailPopup) ((ViewGroup) container).getChildAt(0);
    }

    @Test
    public void titleDetailShowsTheTitleAndItsRelatedTitles() throws Exception {
        TitleDetailPopup detail = openTitleFromTheFeed();
        // Waits until the related list has an adapter with items, which also means the related
        // request was made.
        rig.waitFor("related", () -> ((RecyclerView) detail.findViewById(R.id.relatedListView)).getAdapter() != null
                && ((RecyclerView) detail.findViewById(R.id.relatedListView)).getAdapter().getItemCount() > 0);
        assertTrue(texts(detail).toString(), texts(detail).contains("The Lantern Road"));
        // the cast line holds the answer's people
        assertEquals("Mira Santos, Arun Pillai", ((TextView) detail.findViewById(R.id.cast)).getText().toString());
        assertTrue(detail.findViewById(R.id.metaCast).isShown());
        assertTrue(rig.backend.getRequestLog().toString(), rig.backend.getRequestLog().stream().anyMatch(r -> r.contains("related")));

        // close takes the detail off the main screen
        tap(detail.findViewById(R.id.btnClose));
        ViewGroup container = main.findViewById(R.id.titleDetailPopupContainer);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    /** Waits until the detail shows this title and its loads (the related titles among them) are answered. */
    private void shows(TitleDetailPopup detail, String title) throws Exception {
        // The title is compared with the assetTitle view's text, and the loads are then answered
        // so the related titles match this title.
        rig.waitFor(title, () -> title.equals(((TextView) detail.findViewById(R.id.assetTitle)).getText().toString()));
        rig.awaitLoadsAnswered();
    }

    /** Scrolls down to the related titles, as a finger does, and opens the one named. */
    private void openRelated(TitleDetailPopup detail, String title) throws Exception {
        RecyclerView related = detail.findViewById(R.id.relatedListView);
        ((android.support.design.widget.AppBarLayout) detail.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        android.support.v4.widget.NestedScrollView scroll = detail.findViewById(R.id.scroll);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // A one-element array lets the lambda record the matching tile, since it cannot assign a
        // local variable.
        View[] tile = new View[1];
        rig.waitFor("the related " + title, () -> {
            for (int i = 0; i < related.getChildCount(); i++) {
                if (texts(related.getChildAt(i)).contains(title)) {
                    tile[0] = related.getChildAt(i);
                }
            }
            return tile[0] != null;
        });
        tap(tile[0]);
        shows(detail, title);
    }

    @Test
    public void relatedTitlesShowTheirOwnDetailsAndBackStepsBackThroughThem() throws Exception {
        // The chain goes Lantern Road to Harbour Lights to Night Market. Back returns to Harbour
        // Lights, which then opens Lantern Road, and back again returns to Harbour Lights.
        TitleDetailPopup detail = openTitleFromTheFeed();
        shows(detail, "The Lantern Road");
        openRelated(detail, "Harbour Lights");
        // this one names no cast: its row goes
        assertFalse(detail.findViewById(R.id.metaCast).isShown());
        openRelated(detail, "Night Market");
        main.onBackPressed();
        shows(detail, "Harbour Lights");
        // a title with a cast, after one without, shows its cast row again
        openRelated(detail, "The Lantern Road");
        assertTrue(detail.findViewById(R.id.metaCast).isShown());
        // back goes to the title it was opened from
        main.onBackPressed();
        shows(detail, "Harbour Lights");
    }

    @Test
    public void playWithNoNetworkSaysTheDeviceIsOffline() throws Exception {
        TitleDetailPopup detail = openTitleFromTheFeed();
        // With no active network info, the app sees the device as offline when play is tapped.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ScreensStartRig.tap(detail.findViewById(R.id.btnPlay));
        rig.waitFor("the dialog", () -> main.getSupportFragmentManager().findFragmentByTag("noInternetDialog") != null);
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("noInternetDialog")).getView();
        assertTrue(texts(dialog).toString(), texts(dialog).containsAll(java.util.Arrays.asList(
                "No internet connection", "You are offline. Only your downloads can be played.")));
        // The dialog's confirm button removes the noInternetDialog fragment.
        tap(dialog.findViewById(R.id.btnConfirm));
        rig.waitFor("the dialog closed", () -> main.getSupportFragmentManager().findFragmentByTag("noInternetDialog") == null);
    }

    @Test
    public void favouriteAndWatchLaterToggleAndShare() throws Exception {
        TitleDetailPopup detail = openTitleFromTheFeed();
        // The first feed tile is t-1001. Favourite and watch later each send a PUT, and the lists
        // read back from the server then contain it.
        tap(detail.findViewById(R.id.btnFavorite));
        tap(detail.findViewById(R.id.btnAdd));
        rig.waitFor("both saved", () -> rig.backend.getRequestLog().containsAll(
                java.util.Arrays.asList("PUT playlist/favorites", "PUT playlist/bookmark")));
        assertTrue(ApiRequestHelper.getFavorites(1).contains("t-1001"));
        assertTrue(ApiRequestHelper.getBookmarks(1).contains("t-1001"));

        // A second favourite tap removes only the favourite, with a DELETE; the bookmark stays.
        tap(detail.findViewById(R.id.btnFavorite));
        rig.waitFor("favourite removed", () -> rig.backend.getRequestLog().contains("DELETE playlist/favorites"));
        assertFalse(ApiRequestHelper.getFavorites(1).contains("t-1001"));
        assertTrue(ApiRequestHelper.getBookmarks(1).contains("t-1001"));

        // share opens the share sheet with the title's link
        tap(detail.findViewById(R.id.btnShare));
        String link = sharedText();
        assertTrue(link, link.startsWith("https://") && link.contains("movieId=t-1001"));
    }

    /** The text the share sheet, once it opens, is given to share. */
    private String sharedText() throws Exception {
        android.content.Intent[] chooser = new android.content.Intent[1];
        // The chooser is the next activity started on the application; the assignment inside the
        // lambda keeps it for the return.
        rig.waitFor("the share sheet", () -> (chooser[0] = shadowOf(rig.app).getNextStartedActivity()) != null);
        // The chooser carries the real share intent in EXTRA_INTENT, and the shared text is that
        // intent's EXTRA_TEXT.
        return ((android.content.Intent) chooser[0].getParcelableExtra(android.content.Intent.EXTRA_INTENT))
                .getStringExtra(android.content.Intent.EXTRA_TEXT);
    }

    @Test
    public void feedPostOverflowFavouritesSavesForLaterAndShares() throws Exception {
        DiscoverFragment discover = discoverWithRows();
        // the feed's last row, a post of one title
        View post = row(discover.recyclerView, discover.items.size() - 1);
        rig.waitFor("the post", () -> texts(post).contains("Night Market"));
        tap(post.findViewById(R.id.btnOverflow));
        // The overflow is a plain Dialog, so it is taken from Robolectric's latest-dialog record
        // instead of the fragment manager.
        android.app.Dialog overflow = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        rig.waitFor("the overflow", overflow::isShowing);

        tap(overflow.findViewById(R.id.btnFav));
        tap(overflow.findViewById(R.id.btnWatchLater));
        rig.waitFor("both saved", () -> rig.backend.getRequestLog().containsAll(
                java.util.Arrays.asList("PUT playlist/favorites", "PUT playlist/bookmark")));
        // After the favourite is saved, the overflow's favourite label reads the remove text.
        assertEquals(main.getString(R.string.remove_fav), ((TextView) overflow.findViewById(R.id.lblFav)).getText().toString());
        assertTrue(ApiRequestHelper.getFavorites(1).contains("t-2001"));
        assertTrue(ApiRequestHelper.getBookmarks(1).contains("t-2001"));

        // share, tapped twice by an impatient finger: one link, one dialog with the title, whose OK opens the share sheet
        tap(overflow.findViewById(R.id.btnShare));
        tap(overflow.findViewById(R.id.btnShare));
        rig.waitFor("the share dialog", () -> main.getSupportFragmentManager().findFragmentByTag("shareAppDialog") != null);
        // Only one ShareAppDialog may exist after the double tap.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof tv.velrinia.androidbeta.views.fragments.dialog.ShareAppDialog).count());
        android.support.v7.app.AlertDialog share = (android.support.v7.app.AlertDialog)
                ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("shareAppDialog")).getDialog();
        assertTrue(texts(share.getWindow().getDecorView()).contains("Night Market"));
        // The dialog's positive button opens the share sheet, whose text is the title followed by
        // the link.
        tap(share.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        String text = sharedText();
        assertTrue(text, text.startsWith("Night Market https://") && text.contains("movieId=t-2001"));
    }
}
