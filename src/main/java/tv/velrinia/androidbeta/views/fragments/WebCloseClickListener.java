/*
 * Debounced close-button handler built by the WebBrowserFragment view binder;
 * DebouncingOnClickListener collapses taps in quick succession into one doClick call, which closes
 * the page.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WebCloseClickListener extends DebouncingOnClickListener {

    final WebBrowserFragment$$ViewBinder binder;

    final WebBrowserFragment fragment;

    WebCloseClickListener(WebBrowserFragment$$ViewBinder viewBinder, WebBrowserFragment webBrowserFragment) {
        binder = viewBinder;
        fragment = webBrowserFragment;
    }

    @Override
    public void doClick(View view) {
        fragment.closePage();
    }

}
