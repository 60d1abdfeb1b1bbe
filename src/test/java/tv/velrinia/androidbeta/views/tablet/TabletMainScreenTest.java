/*
 * Tests of the tablet main screen's discover and browse pages, built on TabletSessionBase, which
 * supplies activity, backend, current(), item(), await(), idle() and requested(). The beforeLaunch
 * override records a half-watched title, so the continue-watching pager has one entry. Most tests
 * start from discoverList(), which checks that the discover page is current and waits for its feed
 * adapter. Navigation is then followed through current()'s type, and the backend's request log is
 * checked against the calls each page should make. restoreConfig puts the static genresEnabled
 * flag back after every test, because one browse test turns it off.
 */
package tv.velrinia.androidbeta.views.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.velrinia.androidbeta.views.ScreensStartRig.tap;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.views.InstalledHooqApplication;
import tv.velrinia.androidbeta.views.fragments.CollectionFragment;
import tv.velrinia.androidbeta.views.fragments.MeFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletBrowseFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletChannelDetailFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletDiscoverFragment;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletTitleDetailFragment;
import tv.velrinia.androidbeta.views.view.EmptyStateView;
import tv.velrinia.androidbetaapp.R;

/** The tablet main screen's discover page and the browse tab, from the app's main activity. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-land", application = InstalledHooqApplication.class)
public class TabletMainScreenTest extends TabletSessionBase {

    /**
     * A play position of 2700 out of 5400 is half the title; the discover test expects exactly one
     * page in the continue-watching pager.
     */
    @Override
    protected void beforeLaunch() {
        // one title half watched: the continue-watching pager has it
        ApiRequestHelper.updatePlayPosition("t-1001", 2700, 5400);
    }

    @After
    public void restoreConfig() {
        // genresEnabled is a static field, so the value set by the browse test would otherwise
        // leak into the tests that run after it in the same process.
        AppConfig.genresEnabled = true;
    }

    /**
     * Waits only for the adapter to be set, not for its items, and fails at once if the current
     * page is not the discover fragment.
     */
    private RecyclerView discoverList() throws Exception {
        assertTrue(current() instanceof TabletDiscoverFragment);
        final RecyclerView feed = (RecyclerView) current().getView().findViewById(R.id.discover_feed_list);
        await(() -> feed.getAdapter() != null);
        return feed;
    }

    @Test
    public void discoverShowsContinueWatchingSpotlightAndFeedRows() throws Exception {
        RecyclerView feed = discoverList();
        // the header row, then one row per shelf of the feed and its one-title post
        assertEquals(4, feed.getAdapter().getItemCount());
        // View type 0 marks the header row that holds both pagers.
        assertEquals(0, feed.getAdapter().getItemViewType(0));
        View header = item(feed, 0);
        ViewPager lastWatch = (ViewPager) header.findViewById(R.id.lastWatchViewpager);
        ViewPager spotlight = (ViewPager) header.findViewById(R.id.spotLightImage);
        assertEquals(1, lastWatch.getAdapter().getCount());
        // The spotlight pager has three pages, and the first shelf's row below it has two tiles.
        assertEquals(3, spotlight.getAdapter().getCount());
        RecyclerView row = (RecyclerView) item(feed, 1).findViewById(R.id.collectionList);
        assertEquals(2, row.getAdapter().getItemCount());
        assertTrue(requested("GET playlist/watched") && requested("GET discover/spotlight") && requested("GET discover/feed"));
    }

    @Test
    public void pullToRefreshLoadsTheRowsAgainWithoutDoubling() throws Exception {
        final RecyclerView feed = discoverList();
        // A refresh installs a new adapter, so the await compares by identity. The request count
        // of 2 (launch plus one refresh) and the item count still at 4 show that the rows were
        // replaced, not appended.
        final RecyclerView.Adapter first = feed.getAdapter();
        ((TabletDiscoverFragment) current()).onRefresh();
        await(() -> feed.getAdapter() != first);
        assertEquals(4, feed.getAdapter().getItemCount());
        assertEquals(2, java.util.Collections.frequency(backend.getRequestLog(), "GET discover/feed"));
    }

    @Test
    public void pullToRefreshOfflineStopsTheSpinnerAndShowsOneNoInternetState() throws Exception {
        discoverList();
        final TabletDiscoverFragment discover = (TabletDiscoverFragment) current();
        // With no active network info, the app sees the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) discover.getView().findViewById(R.id.swipeRefreshLayout);
        // Two pulls, each setting the spinner on first. Afterwards the spinner must be off and
        // only one EmptyStateView may stand among the page's direct children.
        for (int pull = 0; pull < 2; pull++) {
            swipe.setRefreshing(true);
            discover.onRefresh();
        }
        idle();
        assertFalse(swipe.isRefreshing());
        ViewGroup page = (ViewGroup) discover.getView();
        int shown = 0;
        for (int i = 0; i < page.getChildCount(); i++) {
            shown += page.getChildAt(i) instanceof EmptyStateView ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void refreshWithTheServerUnreachableEndsOnTheNoInternetState() throws Exception {
        discoverList();
        final View page = current().getView();
        // the server goes away: its address now drops every connection
        final java.net.ServerSocket dropping = new java.net.ServerSocket(0);
        Thread dropper = new Thread(() -> {
            try {
                while (true) {
                    dropping.accept().close();
                }
            } catch (java.io.IOException closed) {
            }
        });
        dropper.start();
        backend.stop();
        // The backend is stopped, and Java's https.proxyHost and https.proxyPort properties send
        // HTTPS connections to the dropping socket, so requests fail instead of being answered.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", Integer.toString(dropping.getLocalPort()));
        try {
            ((TabletDiscoverFragment) current()).onRefresh();
            await(() -> page.findViewById(R.id.emptyStateTitle) != null);
        } finally {
            // Runs even if the await fails, and closing the socket ends the dropper thread's loop.
            dropping.close();
        }
        assertEquals(activity.getString(R.string.es_no_internet_title),
                ((android.widget.TextView) page.findViewById(R.id.emptyStateTitle)).getText().toString());
    }

    @Test
    public void feedTileOpensTitleDetail() throws Exception {
        RecyclerView feed = discoverList();
        RecyclerView row = (RecyclerView) item(feed, 1).findViewById(R.id.collectionList);
        // the tile shows the whole poster the code sizes for it
        View poster = item(row, 0).findViewById(R.id.imagePortrait);
        Rect shown = new Rect();
        // The visible rect's width equals the view's width only if no part of the poster is
        // clipped horizontally.
        assertTrue(poster.getGlobalVisibleRect(shown));
        assertEquals(poster.getWidth(), shown.width());
        tap(item(row, 0));
        await(() -> current() instanceof TabletTitleDetailFragment);
        assertTrue(requested("GET catalog/title/t-1001"));

        // closing the page goes back to the discover page
        tap(current().getView().findViewById(R.id.btnClose));
        // Runs the pending transaction from Close before checking that the discover page is back.
        idle();
        assertTrue(current() instanceof TabletDiscoverFragment);
    }

    @Test
    public void theMeTabsListStandsInItsPaddedFrame() throws Exception {
        discoverList();
        tap(activity.findViewById(R.id.btnProfile));
        await(() -> current() instanceof MeFragment);
        // a ninth of the screen's width at each side
        View list = current().getView().findViewById(R.id.discover_feed_list);
        Rect shown = new Rect();
        assertTrue(list.getGlobalVisibleRect(shown));
        // Integer division of the root's width by 9: a root 1280 px wide needs the list's visible
        // left edge at 142.
        assertEquals(list.getRootView().getWidth() / 9, shown.left);
    }

    @Test
    public void browseShowsWebAndChannelsThenChannelDetail() throws Exception {
        // With genres turned off, the browse page's first row is the channels row.
        AppConfig.genresEnabled = false;
        tap(activity.findViewById(R.id.btnSearch));
        idle();
        assertTrue(current() instanceof TabletBrowseFragment);
        final RecyclerView genres = (RecyclerView) current().getView().findViewById(R.id.genreList);
        await(() -> genres.getAdapter() != null);
        assertTrue(requested("GET discover/channels") && requested("GET discover/web"));
        // the channels row first, then the web collections two by two
        RecyclerView channels = (RecyclerView) item(genres, 0).findViewById(R.id.channelList);
        assertEquals(View.VISIBLE, channels.getVisibility());
        assertEquals(2, channels.getAdapter().getItemCount());
        tap(item(channels, 0));
        idle();
        assertTrue(current() instanceof TabletChannelDetailFragment);
        final RecyclerView titles = (RecyclerView) current().getView().findViewById(R.id.listView);
        await(() -> titles.getAdapter() != null && titles.getAdapter().getItemCount() > 0);
        assertTrue(requested("GET discover/channel/shelf-new"));
        // the header, then the channel's titles; a title opens its page
        tap(item(titles, 1).findViewById(R.id.title1));
        await(() -> current() instanceof TabletTitleDetailFragment);
        assertTrue(requested("GET catalog/title/t-1001"));
    }

    @Test
    public void browseWebCollectionOpensTheCollection() throws Exception {
        tap(activity.findViewById(R.id.btnSearch));
        idle();
        final RecyclerView genres = (RecyclerView) current().getView().findViewById(R.id.genreList);
        await(() -> genres.getAdapter() != null);
        // the web's two collections side by side in one row
        assertEquals(1, genres.getAdapter().getItemCount());
        View collections = item(genres, 0);
        assertEquals("New Releases", ((android.widget.TextView) collections.findViewById(R.id.lblCollectionLeft)).getText().toString());
        assertEquals("For the Family", ((android.widget.TextView) collections.findViewById(R.id.lblCollectionRight)).getText().toString());
        tap(collections.findViewById(R.id.collectionItemLeft));
        idle();
        assertTrue(current() instanceof CollectionFragment);
        // The collection page gets the collection's id in its arguments, under the key from a
        // string resource.
        assertEquals("shelf-new", current().getArguments().getString(activity.getString(R.string.bundleKeyCollectionId)));
    }
}
