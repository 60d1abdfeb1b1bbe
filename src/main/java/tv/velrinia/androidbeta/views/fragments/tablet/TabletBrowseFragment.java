/*
 * Shows the tablet browse screen: a vertical list of genres or channels, with an optional search
 * box above it. onCreateView inflates and binds the layout, prepares the list, logs a page view
 * and styles the search box. onActivityCreated then starts one request, picked by
 * AppConfig.genresEnabled, whose callback is built with this fragment. The list adapter is built
 * only through handleMessage on what 100, and only once hasData and isTablet are both true. When
 * genres cannot be fetched offline, or whenever showEmptyState runs, an empty-state view built
 * with clickListener is added over the root layout.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Callback;

import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.models.AssetList;
import tv.velrinia.androidbeta.views.adapters.tablet.GenreAdapter;
import tv.velrinia.androidbeta.views.fragments.TrackedFragment;
import tv.velrinia.androidbeta.views.view.EmptyStateView;
import tv.velrinia.androidbetaapp.R;

public class TabletBrowseFragment extends TrackedFragment {

    private GenreAdapter adapter;
    private Context context;
    Activity activity;

    List<AssetDetails> genres;
    List<AssetList> channels;

    /**
     * Built with this fragment; onStop removes everything still queued on it, so no adapter build
     * arrives after the fragment has stopped.
     */
    final BrowseHandler handler = new BrowseHandler(this);

    @Bind(R.id.genreList) RecyclerView mRecyclerListView;

    @Bind(R.id.inputSearch) EditText inputSearch;

    ViewCallback listener;

    View rootView;
    EmptyStateView emptyView;

    /**
     * Both flags start false and nothing in this class sets them, so showAdapter does nothing
     * until other code has set both to true.
     */
    boolean isTablet = false;
    boolean hasData = false;

    /**
     * Each callback is built with this fragment. Because a response can arrive after the user has
     * left, the methods that touch the fragment's views first check isAdded and isRemoving.
     */
    private Callback loadGenresCallback = new TabletBrowseCallback(this);

    private Callback loadChannelsCallback = new BrowseResponseCallback(this);

    private View.OnClickListener clickListener = new ClearViewClickListener(this);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_browse_landing, container, false);
        activity = getActivity();
        context = getContext();

        // Binding must come before setupRecycler and the typeface call below, because both use the
        // bound mRecyclerListView and inputSearch.
        ButterKnife.bind(this, rootView);

        setupRecycler();

        trackPageLoad();

        inputSearch.setTypeface(
                Typeface.createFromAsset(context.getAssets(), "fonts/Proxima-Nova-Soft-Regular.otf"));

        // With search disabled, the box is hidden and gets no focus listener; otherwise
        // SearchFocusListener is attached to it.
        if (!AppConfig.searchEnabled) {
            inputSearch.setVisibility(View.GONE);
        } else {
            inputSearch.setOnFocusChangeListener(new SearchFocusListener(this));
        }

        return rootView;
    }

    public void scrollToTop() {
        if (mRecyclerListView != null) {
            mRecyclerListView.smoothScrollToPosition(0);
        }
    }

    @Override public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Content is requested here rather than in onCreateView, so loading starts only after the
        // activity has been created.
        loadContent();
    }

    private void loadContent() {
        if (!AppConfig.genresEnabled) {
            loadChannels();
        } else {
            loadGenres();
        }
    }

    @Override public void onStop() {
        super.onStop();
        // A null token removes every pending callback and message, including a queued what 100.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The hosting activity must implement ViewCallback; a failed cast is rethrown with the
        // activity's string form in the message.
        try {
            listener = (ViewCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BrowseItemsListener");
        }
    }

    @Override public void onResume() {
        super.onResume();

        // Uses the context saved in onCreateView. The title and both flags are sent to the
        // activity again on every resume.
        if (listener != null) {
            listener.onTitleChanged(context.getString(R.string.mainNavBrowse));
            listener.onFlagsChanged(true, true);
        }
    }

    final void loadGenres() {

        // Offline, no request is made and the empty-state view is shown at once.
        if (AppUtils.isNetworkConnected(context)) {
            ApiRequestHelper.getWeb(loadGenresCallback);
        } else {
            showEmptyState();
        }
    }

    private void loadChannels() {
        // Unlike loadGenres, this makes no connectivity check before the request.
        ApiRequestHelper.getChannels(loadChannelsCallback);
    }

    private void setupRecycler() {
        // setHasFixedSize tells RecyclerView that changes in adapter content do not change its own
        // size, so it can skip a full relayout.
        mRecyclerListView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecyclerListView.setLayoutManager(llm);

        // Both lists start empty and are handed by reference to GenreAdapter in showAdapter.
        genres = new ArrayList<>();
        channels = new ArrayList<>();
    }

    private void trackPageLoad() {

        AnalyticsEvent event = new AnalyticsEvent("page_load_browse");
        event.setBehavior("browse");
        event.setSource(AnalyticsHelper.lastEventName);
        event.setTitle("browse");
        // The source is the last event name held by AnalyticsHelper. AnalyticsHelper.identified is
        // passed as the second argument, whereas trackSearchTap passes trackingEnabled.
        AnalyticsHelper.trackEvent(event, AnalyticsHelper.identified);
    }

    final void trackSearchTap() {

        AnalyticsEvent event = new AnalyticsEvent("button_tap_search");
        event.setBehavior("search");
        event.setSource("page_load_browse");
        AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);
    }

    private void showAdapter() {
        // All four conditions must hold: the fragment is attached, it is not being removed, and
        // hasData and isTablet are both set. The bundle marks the adapter as running on a tablet.
        if (isAdded() && !isRemoving() && hasData && isTablet) {
            Bundle args = new Bundle();
            args.putBoolean(getResources().getString(R.string.bundleKeyIsTablet), true);
            adapter = new GenreAdapter(context, getActivity(), listener, genres, channels, args);
            mRecyclerListView.setAdapter(adapter);
        }
    }

    final void handleMessage(Message msg) {
        // Any what other than 100 is ignored.
        switch (msg.what) {
            // 100: content loaded, build the adapter
            case 100:
                showAdapter();
                break;
        }
    }

    @Override public void reload() {
        // Only a fragment that is resumed and not being removed reruns clickListener, passing its
        // root view as the clicked view.
        if (isResumed() && !isRemoving()) {
            clickListener.onClick(getView());
        }
    }

    final void showEmptyState() {

        if (isAdded() && !isRemoving()) {

            // Online, the view reports a technical error and shows a refresh button; offline, the
            // two-argument EmptyStateView constructor is used with the same listener. In both
            // cases rootView must be a RelativeLayout for the cast to succeed.
            if (AppUtils.isNetworkConnected(context)) {
                emptyView = new EmptyStateView(getContext(),
                        getResources().getDrawable(R.drawable.icon_empty6),
                        getString(R.string.es_technical_title), getString(R.string.es_technical_desc),
                        getString(R.string.es_btn_refresh), clickListener);

                ((RelativeLayout) rootView).addView(emptyView);
            } else {
                emptyView = new EmptyStateView(getContext(), clickListener);

                ((RelativeLayout) rootView).addView(emptyView);
            }
        }
    }
}
