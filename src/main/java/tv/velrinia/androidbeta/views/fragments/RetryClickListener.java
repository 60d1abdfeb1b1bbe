/*
 * Retries the Browse landing load and removes the empty-state view.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;
import android.widget.RelativeLayout;

class RetryClickListener implements View.OnClickListener {

    final BrowseLandingFragment fragment;

    RetryClickListener(BrowseLandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.loadGenres();
        if (this.fragment.emptyView != null) {
            ((RelativeLayout) this.fragment.rootView).removeView(this.fragment.emptyView);
            // Resetting to null lets showEmptyState add a new empty view if this load also fails.
            this.fragment.emptyView = null;
        }
    }
}
