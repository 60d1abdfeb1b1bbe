/*
 * Turns a click on the title detail screen's close button (btnClose, wired in the detail binder)
 * into a call to the fragment's closePage.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DetailCloseClickListener extends DebouncingOnClickListener {
    final TabletTitleDetailFragment$$ViewBinder binder;
    final TabletTitleDetailFragment fragment;

    DetailCloseClickListener(TabletTitleDetailFragment$$ViewBinder binder2, TabletTitleDetailFragment target) {
        binder = binder2;
        fragment = target;
    }

    @Override
    public void doClick(View view) {
        // Reached only after the debouncing base class lets the click through.
        fragment.closePage();
    }
}
