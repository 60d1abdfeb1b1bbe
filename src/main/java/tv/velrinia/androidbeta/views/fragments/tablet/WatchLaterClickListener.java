/*
 * Calls the title detail fragment's toggleWatchLater when btnWatchLater, which the binder also
 * holds as a field, is clicked.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WatchLaterClickListener extends DebouncingOnClickListener {
    final TabletTitleDetailFragment$$ViewBinder binder;
    final TabletTitleDetailFragment fragment;

    WatchLaterClickListener(TabletTitleDetailFragment$$ViewBinder binder2, TabletTitleDetailFragment target) {
        binder = binder2;
        fragment = target;
    }

    @Override
    public void doClick(View view) {
        // A second tap that arrives before the base class re-enables clicks is dropped instead of
        // toggling back.
        fragment.toggleWatchLater();
    }
}
