/*
 * Watches scrolling of the Discover list for two jobs. It sends a one-time discover_10 analytics
 * event, and later a one-time discover_50 event, as the list goes deeper. When paging is unlocked
 * (hasMore false), it starts a JsonLoadTask with fragment.scrollLoader once the visible window
 * nears the end of the adapter.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.JsonLoadTask;

class PagingScrollListener extends RecyclerView.OnScrollListener {

    final DiscoverFragment fragment;

    PagingScrollListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // getChildCount is the number of item views currently laid out, while getItemCount is the
        // adapter's full size.
        int totalItemCount = fragment.layoutManager.getChildCount();
        int totalCount = fragment.layoutManager.getItemCount();

        int currentIndex = fragment.layoutManager.findFirstVisibleItemPosition();
        // This is roughly the position of the last laid-out item; for example, a first visible
        // position of 8 with 3 children gives 10.
        int currentItemCount = currentIndex + totalItemCount - 1;

        if (!fragment.tenthItemTracked) {
            if (currentItemCount >= 10) {
                AnalyticsEvent tenthCardEvent = new AnalyticsEvent("discover_10");
                tenthCardEvent.setScreenName("discover");

                tenthCardEvent.setPreviousEvent(AnalyticsHelper.lastEventName);

                AnalyticsHelper.trackEvent(tenthCardEvent, AnalyticsHelper.identified);
                fragment.tenthItemTracked = true;
            }
        } else {
            // The discover_50 check only runs once discover_10 is tracked, so both events cannot
            // fire in the same callback. loadingMore is set afterwards so discover_50 fires only
            // once.
            if (!fragment.loadingMore) {
                if (currentItemCount >= 50) {
                    AnalyticsEvent fiftiethCardEvent = new AnalyticsEvent("discover_50");
                    fiftiethCardEvent.setScreenName("discover");

                    fiftiethCardEvent.setPreviousEvent(AnalyticsHelper.lastEventName);

                    AnalyticsHelper.trackEvent(fiftiethCardEvent, AnalyticsHelper.identified);

                    fragment.loadingMore = true;
                }
            }
        }

        // Load the next page when the end of the list comes close
        if (!fragment.hasMore) {
            // Paging starts two items before the end. For example, with 20 items the threshold is
            // 18, so a first visible position of 15 with 3 children triggers a load.
            totalCount = totalCount - 2;
            if ((currentIndex + totalItemCount) >= totalCount) {
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, which blocks
                // the load.
                if (currentIndex >= 0) {
                    if (fragment.feedLoader != null) {
                        // An AsyncTask can run only once, so a new task is built each time; the
                        // RUNNING check stops a second load from starting while one is in flight.
                        if (!fragment.feedLoader.getStatus().equals(AsyncTask.Status.RUNNING)) {
                            fragment.feedLoader = new JsonLoadTask(fragment.scrollLoader,
                                    fragment.context, false);
                            fragment.feedLoader.execute(null, null, null);
                        }
                    } else {
                        fragment.feedLoader = new JsonLoadTask(fragment.scrollLoader,
                                fragment.context, false);
                        fragment.feedLoader.execute(null, null, null);
                    }
                }
            }
        }
    }
}
