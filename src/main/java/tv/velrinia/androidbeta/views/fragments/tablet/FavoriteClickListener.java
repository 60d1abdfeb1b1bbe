/*
 * Handles clicks on the detail screen's btnFavorite view by calling the fragment's toggleFavorite;
 * the binder keeps no field for that view.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FavoriteClickListener extends DebouncingOnClickListener {
    final TabletTitleDetailFragment$$ViewBinder binder;
    final TabletTitleDetailFragment fragment;

    FavoriteClickListener(TabletTitleDetailFragment$$ViewBinder binder2, TabletTitleDetailFragment target) {
        binder = binder2;
        fragment = target;
    }

    @Override
    public void doClick(View view) {
        // A second tap that arrives before the base class re-enables clicks is dropped rather than
        // toggling straight back.
        fragment.toggleFavorite();
    }
}
