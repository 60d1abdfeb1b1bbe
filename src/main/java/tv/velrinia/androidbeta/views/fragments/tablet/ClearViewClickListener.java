/*
 * Retry action for the browse screen: it removes the empty state view from the root layout, if one
 * is shown, and reloads genres.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;
import android.widget.RelativeLayout;

class ClearViewClickListener implements View.OnClickListener {

    final TabletBrowseFragment fragment;

    ClearViewClickListener(TabletBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.emptyView != null) {
            ((RelativeLayout) fragment.rootView).removeView(fragment.emptyView);
            // Nulling the field marks the empty state as gone for later checks of emptyView.
            fragment.emptyView = null;
        }
        fragment.loadGenres();
    }
}
