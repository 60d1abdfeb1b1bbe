/*
 * Runnable posted by a terms link span: it hides the keyboard, puts the span's url and from values
 * into a Bundle, and shows a web browser fragment through the signup fragment's listener.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Bundle;

import tv.velrinia.androidbeta.views.fragments.WebBrowserFragment;
import tv.velrinia.androidbetaapp.R;

class OpenWebBrowserRunnable implements Runnable {
    final TermsLinkSpan span;

    OpenWebBrowserRunnable(TermsLinkSpan span) {
        this.span = span;
    }

    @Override
    public void run() {
        span.fragment.hideKeyboard();

        Bundle bundle = new Bundle();
        bundle.putString(span.fragment.context.getResources().getString(R.string.bundleKeyUrl), span.url);
        bundle.putString(span.fragment.context.getResources().getString(R.string.bundleKeyFrom), span.from);
        WebBrowserFragment browserFragment = new WebBrowserFragment();
        browserFragment.setArguments(bundle);
        // The browser fragment is given the same listener that is about to display it.
        browserFragment.setListener(span.fragment.listener);
        span.fragment.listener.onFragmentCallback(browserFragment, false);
    }
}
