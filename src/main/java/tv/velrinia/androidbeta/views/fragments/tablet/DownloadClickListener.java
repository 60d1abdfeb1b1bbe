/*
 * Calls the title detail fragment's downloadMovie when the view with id downloadContainer is
 * clicked; the binder also stores that view as btnDownload.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DownloadClickListener extends DebouncingOnClickListener {
    final TabletTitleDetailFragment$$ViewBinder binder;
    final TabletTitleDetailFragment fragment;

    DownloadClickListener(TabletTitleDetailFragment$$ViewBinder binder2, TabletTitleDetailFragment target) {
        binder = binder2;
        fragment = target;
    }

    @Override
    public void doClick(View view) {
        // Rapid repeat taps are filtered by the debouncing base class before this runs.
        fragment.downloadMovie();
    }
}
