/*
 * Shares the current title: a debounced click on btnShare, which the binder also stores as a
 * field, calls the fragment's shareMovie.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ShareClickListener extends DebouncingOnClickListener {
    final TabletTitleDetailFragment$$ViewBinder binder;
    final TabletTitleDetailFragment fragment;

    ShareClickListener(TabletTitleDetailFragment$$ViewBinder binder2, TabletTitleDetailFragment target) {
        binder = binder2;
        fragment = target;
    }

    @Override
    public void doClick(View view) {
        // The clicked view itself is not passed on.
        fragment.shareMovie();
    }
}
