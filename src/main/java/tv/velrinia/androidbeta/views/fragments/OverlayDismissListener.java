/*
 * Handles a click on the empty-state overlay by starting a new feed load and then taking the
 * overlay out of the root layout.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;
import android.widget.RelativeLayout;

class OverlayDismissListener implements View.OnClickListener {

    final DiscoverFragment fragment;

    OverlayDismissListener(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadFeed();

        if (fragment.emptyView != null) {
            ((RelativeLayout) fragment.rootView).removeView(fragment.emptyView);
            fragment.emptyView = null;
        }
    }
}
