/*
 * Loads the next page of TabletProfileItemFragment items once the list is scrolled to its end. It
 * reads the fragment's layoutManager, shelf and currentPage, calls loadPage, and then advances
 * currentPage so the same page is not requested again.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import tv.velrinia.androidbeta.models.PageInfo;
import tv.velrinia.androidbeta.util2.AppUtils;

class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    final TabletProfileItemFragment profileFragment;
    InfiniteScrollListener(TabletProfileItemFragment fragment) {
        this.profileFragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int itemCount = profileFragment.layoutManager.getChildCount();
        int totalItemCount = profileFragment.layoutManager.getItemCount();
        int pastVisiblesItems = 0;

        // Other page types need a GridLayoutManager. The type 4 cast also accepts a grid, since
        // GridLayoutManager extends LinearLayoutManager.
        if (profileFragment.pageType == 4) {
            pastVisiblesItems = ((LinearLayoutManager)profileFragment.layoutManager).findFirstVisibleItemPosition();
        } else {
            pastVisiblesItems = ((GridLayoutManager)profileFragment.layoutManager).findFirstVisibleItemPosition();
        }

        // The end counts as reached when the visible children plus the first visible position
        // cover every item. For example, 6 visible items starting at position 14 of 20 gives 6 +
        // 14 = 20, which is at least 20.
        if ((itemCount + pastVisiblesItems) >= totalItemCount) {

            if (profileFragment.shelf != null && profileFragment.shelf.getType() != null) {
                PageInfo pageInfo = profileFragment.shelf.getType();
                int pageNo = AppUtils.parseIntOrZero(pageInfo.getCurrentPage()) + 1;
                int total = pageInfo.getLastPage();

                // The next page is the shelf's current page plus one, and an unparsable value
                // counts as 0. With current "2", lastPage 5 and currentPage 2, page 3 loads. Later
                // scrolls are then blocked until the shelf reports page 3.
                if (pageNo> profileFragment.currentPage && pageNo <= total) {
                    profileFragment.loadPage(pageNo);
                    profileFragment.currentPage = pageNo;
                }
            }
        }
    }
}
