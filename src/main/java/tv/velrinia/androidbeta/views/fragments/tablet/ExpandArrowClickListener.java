/*
 * Sends a click on the expandArrow view to the fragment's returnSeasonList, the same method
 * SeasonRowClickListener calls for the season row.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ExpandArrowClickListener extends DebouncingOnClickListener {
    final TabletTitleDetailFragment$$ViewBinder binder;
    final TabletTitleDetailFragment fragment;

    ExpandArrowClickListener(TabletTitleDetailFragment$$ViewBinder binder2, TabletTitleDetailFragment target) {
        binder = binder2;
        fragment = target;
    }

    @Override
    public void doClick(View view) {
        // The arrow and the row therefore lead into one code path.
        fragment.returnSeasonList();
    }
}
