/*
 * Shows a pull-to-refresh feed of Playlist items in a RecyclerView, fetching it in the background
 * whenever the list is empty. onCreateView finds the views and creates each ItemCallback loader if
 * it is still null. It then either starts loadFeed or rebuilds the adapter over items that
 * survived from an earlier view. loadFeed clears the list, puts a live placeholder at index 0 and
 * runs a JsonLoadTask whose result goes to refreshLoader; when offline it shows an EmptyStateView
 * instead. Each onResume logs a page event, may query registration status, and fetches the account
 * over Retrofit when a network is present.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.List;

import tv.velrinia.androidbeta.util.ConciergePopup;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ItemCallback;
import tv.velrinia.androidbeta.util2.JsonLoadTask;
import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.Playlist;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.views.adapters.FeedAdapter;
import tv.velrinia.androidbeta.views.view.EmptyStateView;
import tv.velrinia.androidbetaapp.R;

public class DiscoverFragment extends TrackedFragment {

    /**
     * Root of the inflated layout; showEmptyState casts it to RelativeLayout, so the layout's root
     * element must be one.
     */
    View rootView;
    private Activity activity;
    Context context;
    /**
     * Set in onAttach from the host activity and used for the title, the feed adapter and the
     * concierge popup.
     */
    ViewCallback listener;
    private FrameLayout cardArea;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    LinearLayoutManager layoutManager;

    ItemCallback scrollLoader;
    private ItemCallback refreshLoader;
    private ItemCallback registrationLoader;
    EmptyStateView emptyView;

    JsonLoadTask feedLoader;
    /**
     * Handed to FeedAdapter; loadFeed empties this same list in place and then calls
     * refreshAdapter, rather than assigning a new list.
     */
    List<Playlist> items = new ArrayList<>();
    FeedAdapter adapter;
    String source;
    boolean loading;
    boolean tenthItemTracked;
    boolean hasMore = false;
    boolean refreshing = false;
    boolean loadingMore = false;

    public DiscoverFragment() {
    }

    /**
     * Built at construction, before any view exists; setupFeedAdapter attaches it to the
     * RecyclerView.
     */
    RecyclerView.OnScrollListener scrollListener = new PagingScrollListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discover, container, false);
        context = getContext();
        activity = getActivity();

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.discover_feed_list);
        cardArea = (FrameLayout) rootView.findViewById(R.id.cardArea);

        initLoaders();
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));

        // If this fragment instance still holds items from an earlier view, only the adapter is
        // rebuilt over them; otherwise the feed is fetched.
        if ((items == null) || (items.size() == 0)) {
            loadFeed();
        } else {
            setupFeedAdapter();
        }
        // Depends on onAttach having set listener and on the fragment being attached so activity
        // is non-null.
        listener.onTitleChanged(activity.getResources().getString(R.string.discover_small));
        // Both paging flags start false for every new view.
        refreshing = false;
        loadingMore = false;
        recyclerView.setOnTouchListener(new LoadingTouchBlocker(this));
        return rootView;
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the event when AnalyticsHelper.lastPage already names this page; otherwise that
        // previous page is sent as the event's source.
        if (!AnalyticsHelper.lastPage.equals("page_load_discover")) {
            AnalyticsEvent event = new AnalyticsEvent("page_load_discover");
            event.setBehavior("discover");
            event.setSource(AnalyticsHelper.lastPage);
            event.setTitle("discover");
            AnalyticsHelper.trackEvent(event, AnalyticsHelper.identified);
        }

        // Registration status is queried on resume regardless of network state, unlike the account
        // fetch below.
        if (items != null) {
            loadAccountStatus();
        }

        if (AppUtils.isNetworkConnected(context)) {
            loadAccountInfo();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ViewCallback; otherwise attachment fails at once
            // with a ClassCastException naming the activity.
            listener = (ViewCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BrowseItemsListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each loader is created only when null, so repeated onCreateView calls keep the same callback
     * objects.
     */
    private void initLoaders() {
        if (scrollLoader == null) {
            scrollLoader = new PageLoadCallback(this);
        }
        if (refreshLoader == null) {
            refreshLoader = new RefreshLoadCallback(this);
        }
        if (registrationLoader == null) {
            registrationLoader = new LastWatchedCallback(this);
        }
    }

    public void loadFeed() {
        if (AppUtils.isNetworkConnected(getContext())) {
            // Order matters: the list is emptied and the adapter told before the placeholder goes
            // in, so a list of 12 playlists becomes one live Playlist at index 0.
            items.clear();
            refreshAdapter();
            addPlaceholderItem();
            JsonLoadTask apiLoader = new JsonLoadTask(refreshLoader, context);
            // Runs the task through the instrumentation wrapper with three null parameters; its
            // result goes to refreshLoader.
            AsyncTaskInstrumentation.execute(apiLoader, null, null, null);
        } else {
            // With no network, no request is made: the list is emptied and the empty state is
            // shown.
            items.clear();
            refreshAdapter();
            showEmptyState();
        }
    }

    final void loadAccountStatus() {
        // Only requests when a sign-in status is cached and its registration status is non-zero;
        // the result is handled by registrationLoader.
        if ((AppConstants.signInStatus != null) && (AppConstants.signInStatus.getRegistration_status() != 0)) {
            JsonLoadTask loader = new JsonLoadTask(registrationLoader, context);
            AsyncTaskInstrumentation.execute(loader, null, null, null);
        }
    }

    final void setupFeedAdapter() {
        // Creates a new layout manager and FeedAdapter each time, wrapping the current items.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(context, activity, items, null, listener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    final void showEmptyState() {
        // getResources and getString need an attached fragment, so nothing is built once it is
        // detached or being removed.
        if (isAdded() && !isRemoving()) {
            emptyView = new EmptyStateView(getContext(),
                    getResources().getDrawable(R.drawable.icon_empty6),
                    getString(R.string.es_technical_title),
                    getString(R.string.es_technical_desc),
                    getString(R.string.es_btn_refresh),
                    retryClickListener);
            ((RelativeLayout) rootView).addView(emptyView);
        }
    }

    /**
     * Created at construction, so it already exists when showEmptyState passes it to the
     * EmptyStateView.
     */
    private View.OnClickListener retryClickListener = new OverlayDismissListener(this);

    private void addPlaceholderItem() {
        // An otherwise empty Playlist with live set to true, always inserted at the front.
        Playlist pl = new Playlist();
        pl.setLive(true);
        items.add(0, pl);
    }

    // start util methods
    public void loadAccountInfo() {
        // Builds an ApiInterface from RetrofitClient.getRetrofit() on each call and sends the
        // device signature plus a Bearer header with the access token; enqueue returns at once and
        // SignInCallback receives the response later.
        ApiInterface mApiService = RetrofitClient.getRetrofit().create(ApiInterface.class);
        mApiService.getAccountMe(AppConstants.deviceSignature, "Bearer " + AppConstants.accessToken).enqueue(new SignInCallback(this));
    }

    public void startSession() {
        ConciergePopup.getInstance().show(context, listener);
    }
    // end util methods

    public void onVisibilityChanged(boolean visible, View sender) {
        // Both arguments are ignored; it only redraws the adapter when one exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reload() {
        // TrackedFragment's reload fetches the whole feed again through loadFeed.
        loadFeed();
    }
}
