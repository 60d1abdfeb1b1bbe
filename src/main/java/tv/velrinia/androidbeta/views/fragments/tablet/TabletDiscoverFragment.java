/*
 * Shows the tablet discover feed in a vertical list that the user can pull down to refresh.
 * onCreateView binds the layout and then does one of two things: it shows a progress dialog and
 * requests the feed, or, if feed already holds items, it sends what 100 to rebuild the adapter
 * from them. appendFeed adds a batch of Shelf items to feed and sends the same message. The
 * adapter is built from three lists, shelves, pendingShelves and feed, which onRefresh clears
 * before fetching again. While resumed and online, the fragment also requests the signed-in
 * account, and hasApiErrors turns an error body into a message for the activity.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.List;

import okhttp3.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.velrinia.androidbeta.util.ConciergePopup;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.Shelf;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.views.adapters.tablet.TabletDiscoverAdapter;
import tv.velrinia.androidbeta.views.fragments.TrackedFragment;
import tv.velrinia.androidbeta.views.view.EmptyStateView;
import tv.velrinia.androidbetaapp.R;

public class TabletDiscoverFragment extends TrackedFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * None of these lists is created in this class. onCreateView accepts a null feed, but
     * onRefresh and appendFeed need the lists to exist already.
     */
    List<MediaItem2> shelves;
    List<MediaItem2> pendingShelves;
    List<Shelf> feed;

    @Bind(R.id.discover_feed_list) RecyclerView mRecyclerListView;
    @Bind(R.id.swipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;

    private TabletDiscoverAdapter adapter;

    ViewCallback listener;

    /**
     * Built with this fragment. handleMessage acts on what 100 and 101, and onStop removes
     * everything still queued.
     */
    final DiscoverHandler handler = new DiscoverHandler(this);

    View rootView;
    EmptyStateView emptyView;

    private ProgressDialog progressDialog;

    Context context;
    Activity activity;

    /**
     * Each callback is built with this fragment: loadFeedCallback serves getWatched,
     * loadShelvesCallback serves getSpotlight, and refreshCallback serves the cached feed request.
     */
    private Callback loadFeedCallback = new DiscoverFeedCallback(this);

    private Callback loadShelvesCallback = new DiscoverPageCallback(this);

    private Callback refreshCallback = new DiscoverCallback(this);

    /**
     * Used both by the no-internet view's refresh button and by reload.
     */
    View.OnClickListener retryListener = new RemoveViewClickListener(this);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tablet_discover, container, false);

        activity = getActivity();
        context = getContext();

        ButterKnife.bind(this, rootView);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        setupRecycler();

        trackPageLoad();

        // The dialog must exist before the check below, because showProgress does nothing when it
        // is null.
        progressDialog = createProgressDialog();

        // A feed kept from an earlier view, for example one with 3 shelves, is reused by
        // rebuilding the adapter instead of fetching again. A null or empty feed shows the dialog
        // and starts loadFeed.
        if (feed == null || feed.size() <= 0) {
            showProgress();

            loadFeed();
        } else {
            handler.sendEmptyMessage(100);
        }

        return rootView;
    }

    @Override
    public void onRefresh() {
        // All three lists are emptied before the new request, so the rebuilt adapter holds only
        // fresh data. The spinner is stopped later, either by showAdapter or by loadFeed when
        // offline.
        pendingShelves.clear();
        shelves.clear();
        feed.clear();
        loadFeed();
    }

    public void scrollToTop() {
        if (mRecyclerListView != null) {
            mRecyclerListView.smoothScrollToPosition(0);
        }
    }

    @Override public void onStop() {
        super.onStop();
        // Clearing the queue keeps a pending adapter rebuild or cached-feed load from running
        // after the stop. The dialog is dismissed here as well.
        handler.removeCallbacksAndMessages(null);

        hideProgress();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (ViewCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BrowseItemsListener");
        }
    }

    @Override public void onResume() {
        super.onResume();

        if (listener != null) {
            listener.onTitleChanged(context.getString(R.string.mainNavDiscover));
            listener.onFlagsChanged(true, true);
        }

        // The account request is sent on every resume while online, not only on the first one.
        if (AppUtils.isNetworkConnected(context)) {
            loadAccount();
        }
    }

    @Override public void onPause() {
        super.onPause();

        // When AppConfig.hideOverlayOnPause is set, the activity is told to hide its popup as the
        // fragment pauses.
        if (AppConfig.hideOverlayOnPause) {
            if (listener != null) {
                listener.onPopupVisibility(false, false, null);
            }
        }
    }

    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(getResources().getString(R.string.pleaseWait));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void showProgress() {
        // The dialog is shown only while the fragment is attached and not being removed;
        // hideProgress, in contrast, checks only for null.
        if (isAdded() && !isRemoving() && progressDialog != null) {
            progressDialog.show();
        }
    }

    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void setupRecycler() {
        mRecyclerListView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        mRecyclerListView.setLayoutManager(llm);
    }

    private void trackPageLoad() {

        AnalyticsEvent event = new AnalyticsEvent("page_load_discover");
        event.setBehavior("discover");
        event.setSource(AnalyticsHelper.lastEventName);
        event.setTitle("discover");
        AnalyticsHelper.trackEvent(event, AnalyticsHelper.identified);
    }

    private void loadCachedFeed() {
        // Reached through handleMessage on what 101. Offline, the request is skipped and nothing
        // is shown.
        if (AppUtils.isNetworkConnected(context)) {
            ApiRequestHelper.getCachedFeed(refreshCallback);
        }
    }

    final void loadShelves() {
        // Offline this does nothing; unlike loadFeed, it adds no empty-state view.
        if (AppUtils.isNetworkConnected(context)) {
            ApiRequestHelper.getSpotlight(loadShelvesCallback);
        }
    }

    /**
     * When online, the feed request goes through getWatched with loadFeedCallback. When offline,
     * progress and the refresh spinner are hidden and a no-internet view with a retry button
     * replaces any previous one.
     */
    final void loadFeed() {
        if (AppUtils.isNetworkConnected(getContext())) {
            ApiRequestHelper.getWatched(loadFeedCallback);
        } else {
            hideProgress();
            mSwipeRefreshLayout.setRefreshing(false);
            if (emptyView != null) {
                ((RelativeLayout) rootView).removeView(emptyView);
            }
            emptyView = new EmptyStateView(getContext(), getResources().getDrawable(R.drawable.icon_empty1),
                    getString(R.string.es_no_internet_title), getString(R.string.es_no_internet_desc),
                    getString(R.string.es_btn_refresh), retryListener);

            ((RelativeLayout) rootView).addView(emptyView);
        }
    }

    final void showAdapter() {

        // A new adapter is built on each call from the same list references, so each appended
        // batch redraws the whole list. The refresh spinner is stopped here as well.
        if (isAdded() && !isRemoving()) {

            Bundle args = new Bundle();
            args.putBoolean(getResources().getString(R.string.bundleKeyIsTablet), true);
            adapter = new TabletDiscoverAdapter(context, activity, shelves, pendingShelves, feed, args,
                    listener);
            mRecyclerListView.setAdapter(adapter);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    void appendFeed(List<Shelf> feed) {
        if (isAdded() && !isRemoving()) {
            // The parameter shadows the field, hence this.feed. A fragment that is detached or
            // being removed drops the batch and sends no message.
            this.feed.addAll(feed);

            handler.sendEmptyMessage(100);
        }
    }

    public void loadAccount() {

        // A Retrofit service is created on every call. The device signature and a bearer token
        // from AppConstants go with the request, and SignInCallback receives the result.
        ApiInterface apiService = RetrofitClient.getRetrofit().create(ApiInterface.class);
        apiService.getAccountMe(AppConstants.deviceSignature, "Bearer " + AppConstants.accessToken)
                .enqueue(new SignInCallback(this));
    }

    boolean hasApiErrors(final String response) {
        boolean isError = false;
        // A null or empty response counts as no error. Otherwise the result is true whenever the
        // parsed object has an errors key, even if its array is empty, and the built text is
        // passed to showMessage. For example, {"errors":[{"code":"401","detail":"Expired"}]} gives
        // "Error 401 : Expired\n". A JSONException, from bad JSON or a malformed entry, is
        // printed, and the result stays false because isError is set only after the loop.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonResponse = JSONObjectInstrumentation.init(response);
                String errorResponse = "";
                String code = "", message = "";
                if (jsonResponse.has("errors")) {
                    JSONArray jsonArrayError = jsonResponse.getJSONArray("errors");
                    for (int i = 0; i < jsonArrayError.length(); i++) {
                        JSONObject jsObj = jsonArrayError.getJSONObject(i);
                        // code and message are reset for each entry, so an entry that lacks one
                        // of them does not reuse the value from the previous entry.
                        code = "";
                        message = "";
                        if (jsObj.has("code")) {
                            code = jsObj.getString("code");
                        }
                        if (jsObj.has("detail")) {
                            message = jsObj.getString("detail");
                        }

                        if (code != null && message != null) {
                            errorResponse += "Error " + code + " : " + message + "\n";

                            if (message.contains("Session corrupted: Access was revoked")) {
                            }
                        }
                    }
                    isError = true;

                    if (listener != null) {
                        listener.showMessage(errorResponse);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isError;
    }

    public void showConciergePopup() {
        // Shows the shared ConciergePopup instance with this fragment's context and the activity
        // listener.
        ConciergePopup.getInstance().show(context, listener);
    }

    void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch(msg.what) {
            // 100: feed loaded, build the adapter
            case 100:
                showAdapter();
                break;
            // 101: load the cached feed
            case 101:
                loadCachedFeed();
                break;
        }
    }

    @Override
    public void reload() {
        // Unlike TabletBrowseFragment.reload, this runs retryListener without checking that the
        // fragment is resumed or not being removed.
        retryListener.onClick(getView());
    }
}
