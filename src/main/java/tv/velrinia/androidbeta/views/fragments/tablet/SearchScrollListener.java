/*
 * A RecyclerView scroll listener for the search fragment whose two callbacks pass each event to
 * the base OnScrollListener with the same arguments.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;

class SearchScrollListener extends OnScrollListener {
    final TabletSearchFragment fragment;

    SearchScrollListener(TabletSearchFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dx and dy are the pixel amounts scrolled since the previous callback.
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
