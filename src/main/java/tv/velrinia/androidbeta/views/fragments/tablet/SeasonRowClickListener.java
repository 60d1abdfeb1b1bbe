/*
 * Calls the title detail fragment's returnSeasonList when the seasonRow view is clicked; the
 * binder also keeps seasonRow as a field.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SeasonRowClickListener extends DebouncingOnClickListener {
    final TabletTitleDetailFragment$$ViewBinder binder;
    final TabletTitleDetailFragment fragment;

    SeasonRowClickListener(TabletTitleDetailFragment$$ViewBinder binder2, TabletTitleDetailFragment target) {
        binder = binder2;
        fragment = target;
    }

    @Override
    public void doClick(View view) {
        // Matches ExpandArrowClickListener, so both views lead to one action.
        fragment.returnSeasonList();
    }
}
