/*
 * Debounced close-button handler built by the SupportFragment view binder;
 * DebouncingOnClickListener collapses taps in quick succession into one doClick call, which closes
 * the page.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloseClickListener extends DebouncingOnClickListener {

    final SupportFragment$$ViewBinder binder;

    final SupportFragment fragment;

    CloseClickListener(SupportFragment$$ViewBinder viewBinder, SupportFragment supportFragment) {
        binder = viewBinder;
        fragment = supportFragment;
    }

    @Override
    public void doClick(View view) {
        fragment.closePage();
    }

}
