/*
 * Forwards a debounced click on the watchContainer view to the title detail fragment's startWatch;
 * the binder keeps no field for that view.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WatchClickListener extends DebouncingOnClickListener {
    final TabletTitleDetailFragment$$ViewBinder binder;
    final TabletTitleDetailFragment fragment;

    WatchClickListener(TabletTitleDetailFragment$$ViewBinder binder2, TabletTitleDetailFragment target) {
        binder = binder2;
        fragment = target;
    }

    @Override
    public void doClick(View view) {
        fragment.startWatch();
    }
}
