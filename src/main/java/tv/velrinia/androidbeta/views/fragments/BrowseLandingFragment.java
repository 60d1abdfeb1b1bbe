/*
 * Shows the Browse landing list of genre categories and, unless AppConfig.channelsHidden is set, a
 * channel row, loaded by two JsonLoadTask runs started together in loadGenres. GenreLoadCallback
 * appends genres to the shared items list, FeaturedLoadCallback puts the channel row at its head,
 * and each successful callback rebuilds the adapter through showAdapter. An empty result or the
 * onDismiss path calls showEmptyState, whose refresh button runs RetryClickListener to remove that
 * view and load again. The hosting activity must implement ViewCallback, which is passed to the
 * adapter and is asked to open BrowseFragment when the search box gains focus.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import java.util.ArrayList;
import java.util.List;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.JsonLoadTask;
import tv.velrinia.androidbeta.views.adapters.BrowseGenreAdapter;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbeta.views.view.EmptyStateView;
import tv.velrinia.androidbetaapp.R;

/**
 * A {@link TrackedFragment} in the Browse menu section.
 */
public class BrowseLandingFragment extends TrackedFragment {
    private BrowseGenreAdapter adapter;
    private RecyclerView recyclerView;
    private EditText searchInput;
    View rootView;
    Context context;
    EmptyStateView emptyView;
    /**
     * Shared by both load callbacks; it holds AssetList and AssetDetails entries, so its element
     * type is Object.
     */
    List<Object> items;
    ViewCallback listener;
    /**
     * Kept as a field so the empty-state button and reload() run the same retry logic.
     */
    private View.OnClickListener retryListener = new RetryClickListener(this);

    /**
     * Constructor.
     */
    public BrowseLandingFragment() {
        this.items = new ArrayList<>();
    }

	@Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Must be set before loadGenres below, because the load tasks and the layout manager are
        // built with this context.
        this.context = this.getContext();
        this.rootView = inflater.inflate(R.layout.fragment_browse_landing, container, false);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.genreList);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        this.loadGenres();
        this.searchInput = (EditText) this.rootView.findViewById(R.id.inputSearch);
        this.searchInput.setTypeface(Typeface.createFromAsset(this.context.getAssets(),
                "fonts/Proxima-Nova-Soft-Regular.otf"));
        // When search is disabled the box is hidden and gets no focus listener, so it can never
        // open BrowseFragment.
        if (!AppConfig.searchEnabled) {
            this.searchInput.setVisibility(View.GONE);
        } else {
            this.searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        }
        return this.rootView;
    }

    /**
     * scrollToTop.
     */
    public void scrollToTop() {
        // recyclerView is only set in onCreateView, so a call before the view exists does nothing.
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
        }
    }

    final void showNoInternetDialog() {
        new InfoConfirmDialog().show(
                this.getActivity().getSupportFragmentManager(),
                "noInternetDialog"
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the event when the last recorded event name is already this page load, so
        // returning here with no other event in between sends no duplicate.
        if (!AnalyticsHelper.lastEventName.equals(
                "page_load_browse"
                )) {
            AnalyticsEvent event = new AnalyticsEvent("page_load_browse");
            event.setBehavior("browse");
            event.setSource(AnalyticsHelper.lastEventName);
            event.setTitle("browse");
            AnalyticsHelper.trackEvent(event, AnalyticsHelper.identified);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast on attach if the activity cannot receive callbacks, rather than failing
            // later on first use.
            this.listener = (ViewCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BrowseLandingListener");
        }
    }

    //region Internal

    /**
     * execute loadGenresTask and, unless channels are hidden, loadChannelsTask.
     */
    final void loadGenres() {
        // Clearing first means a retry replaces the earlier rows instead of appending a second
        // copy.
        this.items.clear();
        JsonLoadTask task = new JsonLoadTask(new GenreLoadCallback(this), this.context);
        AsyncTaskInstrumentation.execute(task, null, null, null);
        FeaturedLoadCallback channelsCallback = new FeaturedLoadCallback(this);
        if (!AppConfig.channelsHidden) {
            JsonLoadTask loadChannelsTask = new JsonLoadTask(channelsCallback, this.context);
            AsyncTaskInstrumentation.execute(loadChannelsTask, null, null, null);
        }
    }

    /**
     * A fresh adapter is built on each call, so the list shows whatever both callbacks have put
     * into items so far.
     */
    final void showAdapter() {
        this.adapter = new BrowseGenreAdapter(this.context,
                this.getActivity(),
                this.listener,
                this.items,
                null);
        this.recyclerView.setAdapter(this.adapter);
    }

    final void showEmptyState() {
        // getResources and getString need an attached fragment, hence the isAdded check; the null
        // check keeps a second callback from stacking another empty view. The root layout must be
        // a RelativeLayout for the cast below.
        if (this.isAdded() && !this.isRemoving() && this.emptyView == null) {
            this.emptyView = new EmptyStateView(
                    this.getContext(),
                    this.getResources().getDrawable(R.drawable.icon_empty6),
                    this.getString(R.string.es_technical_title),
                    this.getString(R.string.es_technical_desc),
                    this.getString(R.string.es_btn_refresh),
                    this.retryListener
            );
            ((RelativeLayout) this.rootView).addView(this.emptyView);
        }
    }

    //endregion

    @Override
    public void reload() {
        // RetryClickListener ignores the view it is given, so passing getView() is enough even
        // when it is null.
        this.retryListener.onClick(this.getView());
    }
}
