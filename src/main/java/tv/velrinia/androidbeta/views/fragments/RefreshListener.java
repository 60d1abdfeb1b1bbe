/*
 * Handles swipe-to-refresh by marking the fragment as loading, which blocks touches through
 * LoadingTouchBlocker. It also detaches the paging scroll listener before calling loadFeed.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final DiscoverFragment fragment;

    RefreshListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loading = true;

        // Detaching the listener keeps scroll events from starting page loads while the feed is
        // being reloaded.
        fragment.recyclerView.removeOnScrollListener(fragment.scrollListener);
        fragment.loadFeed();
    }
}
