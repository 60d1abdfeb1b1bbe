/*
 * Shows one of the profile's title lists and lets the user delete titles from it, with pageType
 * setting both the request and the layout. setUpViews chooses the layout and starts reloadItems.
 * request sends the page to the ApiRequestHelper getter for that type. profileHandleMessage builds
 * the adapter on message 100 and refreshes it on 101. Deletes need an adapter to exist, so they
 * only work after a first page has been shown.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.Shelf;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.JsonLoadTask;
import tv.velrinia.androidbeta.views.adapters.tablet.FavoriteAdapter;
import tv.velrinia.androidbeta.views.adapters.tablet.TabletPlaylistAdapter;
import tv.velrinia.androidbeta.views.fragments.tablet.TabletPageFragment;
import tv.velrinia.androidbetaapp.R;

/**
 * One of the tablet profile's lists, by the "pageType" argument: 2 watch later, 3 favourites
 * (grid), 4 history (list). Pages load as the list scrolls; edit mode deletes the chosen titles,
 * clear all deletes every title of the list.
 */
public class TabletProfileItemFragment extends TabletPageFragment {

    /**
     * Page size sent as the limit on every list request.
     */
    static final int PAGE_LIMIT = 20;

    int pageType;
    /**
     * Reset to 1 by reloadItems; loadPage does not change it.
     */
    int currentPage = 1;
    Shelf shelf;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Final and created with the fragment, so callbacks built with this can reach it before the
     * views exist.
     */
    final ProfileHandler handler = new ProfileHandler(this);

    TextView clearAllBtn;
    View editLayout;
    View saveLayout;
    RecyclerView mRecyclerListView;
    TextView mNoResultTxt;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tablet_profile_item;
    }

    @Override
    protected void setUpViews() {
        pageType = getArguments().getInt("pageType");
        // Only history (4) is a one-column list; every other type gets a four-column grid.
        layoutManager = pageType == 4 ? new LinearLayoutManager(context) : new GridLayoutManager(context, 4);
        mRecyclerListView.setLayoutManager(layoutManager);
        // The scroll listener gets the fragment, so it can ask for further pages through loadPage.
        mRecyclerListView.addOnScrollListener(new InfiniteScrollListener(this));
        saveLayout.setVisibility(View.GONE);
        reloadItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every message or runnable already queued on this handler, so none of them runs
        // against views that are gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reload() {
        reloadItems();
    }

    final void reloadItems() {
        currentPage = 1;
        // The host listener is told before the request for page 1 is sent.
        listener.onStatesChanged(true, false);
        request(1, new ItemsLoadCallback(this));
    }

    final void loadPage(int page) {
        request(page, new PageLoadCallback(this));
    }

    private void request(int page, okhttp3.Callback callback) {
        switch (pageType) {
            case 2:
                ApiRequestHelper.getBookmarks(page, PAGE_LIMIT, callback);
                break;
            case 3:
                ApiRequestHelper.getFavorites(page, PAGE_LIMIT, callback);
                break;
            case 4:
                ApiRequestHelper.getHistory(page, PAGE_LIMIT, callback);
                break;
            // Any other pageType sends nothing, so the callback never runs.
            default:
                break;
        }
    }

    /** 100: a first page arrived, 101: a further page was added to the shelf. */
    final void profileHandleMessage(Message msg) {
        // Stops here if the shelf has not been set yet.
        if (mRecyclerListView == null || shelf == null) {
            return;
        }
        if (msg.what == 100) {
            // A null item list becomes an empty one, so the adapter always gets a list.
            ArrayList<MediaItem2> items = shelf.getItems() != null
                    ? new ArrayList<>(shelf.getItems()) : new ArrayList<MediaItem2>();
            // The shelf and the new adapter are given the same list object.
            shelf.setItems(items);
            if (pageType == 4) {
                Bundle extras = new Bundle();
                extras.putBoolean(getString(R.string.bundleKeyIsTablet), true);
                adapter = new TabletPlaylistAdapter(context, activity, items, true, extras, listener);
            } else {
                adapter = new FavoriteAdapter(activity, context, items, listener);
            }
            mRecyclerListView.setAdapter(adapter);
            // The no-result text shows only when the first page is empty.
            mNoResultTxt.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (msg.what == 101) {
            // Assumes message 100 has already created the adapter.
            adapter.notifyDataSetChanged();
            hideLoading();
        }
    }

    final void startEdit() {
        setEditMode(true);
    }

    final void cancelChanges() {
        setEditMode(false);
    }

    final void saveEditChanges() {
        // The cast follows how message 100 built the adapter: pageType 4 means
        // TabletPlaylistAdapter, and any other type means FavoriteAdapter.
        List<String> ids = pageType == 4 ? ((TabletPlaylistAdapter) adapter).getWatchedTitles()
                : ((FavoriteAdapter) adapter).getSelectedIds();
        // Edit mode ends before the delete request, even when no title was chosen.
        setEditMode(false);
        // An empty choice sends no request.
        if (!ids.isEmpty()) {
            new JsonLoadTask(new DeleteItemsCallback(this, new JSONArray(ids)), context).execute();
        }
    }

    final void clearAllitem() {
        List<String> ids = pageType == 4 ? ((TabletPlaylistAdapter) adapter).getAllIds()
                : ((FavoriteAdapter) adapter).getAllIds();
        setEditMode(false);
        if (ids.isEmpty()) {
            return;
        }
        // History clears through its own callback; the other types reuse the selected-items
        // callback.
        if (pageType == 4) {
            new JsonLoadTask(new SingleTypeDeleteCallback(this, new JSONArray(ids)), context).execute();
        } else {
            new JsonLoadTask(new DeleteItemsCallback(this, new JSONArray(ids)), context).execute();
        }
    }

    private void setEditMode(boolean edit) {
        // Entering edit mode swaps the edit controls for the save/cancel controls, and leaving it
        // swaps them back.
        editLayout.setVisibility(edit ? View.GONE : View.VISIBLE);
        saveLayout.setVisibility(edit ? View.VISIBLE : View.GONE);
        // The instanceof checks skip the adapter call while it is still null, before the first
        // page.
        if (adapter instanceof TabletPlaylistAdapter) {
            ((TabletPlaylistAdapter) adapter).setEditMode(edit);
        } else if (adapter instanceof FavoriteAdapter) {
            ((FavoriteAdapter) adapter).setSelectMode(edit);
        }
    }

    /** Runs the delete request for the page's list (JsonLoadTask's background step). */
    final String getDeleteDialogTitle(JSONArray ids) {
        // Returns the helper's response string for this list type, or null for an unknown type.
        switch (pageType) {
            case 2:
                return ApiRequestHelper.removeBookmarks(ids);
            case 3:
                return ApiRequestHelper.removeFavorites(ids);
            case 4:
                return ApiRequestHelper.removeHistory(ids);
            default:
                return null;
        }
    }
}
