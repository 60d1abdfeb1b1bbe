/*
 * Requests the next page of a channel's items when the list is scrolled to its end. It reads the
 * current page and the page total from the fragment's detail, and records the requested page in
 * lastPage so that repeated scroll events do not repeat the request.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.support.v7.widget.RecyclerView;

import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.models.PageInfo;

class ChannelPagingScrollListener extends RecyclerView.OnScrollListener {

    final TabletChannelDetailFragment fragment;

    ChannelPagingScrollListener(TabletChannelDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // getChildCount counts attached rows, and the position read below is the first visible
        // one. Their sum reaching getItemCount means the last row is on screen: for example, 6
        // rows starting at position 14 of 20 give 20.
        int totalItemCount = fragment.layoutManager.getChildCount();
        int lastVisibleItem;
        int totalRows = fragment.layoutManager.getItemCount();
        lastVisibleItem = fragment.layoutManager.findFirstVisibleItemPosition();
        // Request the next page once the end of the list is visible
        if (totalItemCount + lastVisibleItem >= totalRows) {
            if (fragment.detail != null && fragment.detail.getType() != null) {
                PageInfo pageInfo = fragment.detail.getType();
                int page = AppUtils.parseIntOrZero(pageInfo.getPageNumber()) + 1;
                int totalPages = pageInfo.getTotalPages();
                // With page number "2" and 5 pages, page 3 is requested and stored. Later scrolls
                // compute 3 again and are skipped until detail moves to page 3. A page above
                // totalPages is never requested.
                if (page > fragment.lastPage && page <= totalPages) {
                    fragment.loadPage(fragment.channelId, page);
                    fragment.lastPage = page;
                }
            }
        }
    }
}
