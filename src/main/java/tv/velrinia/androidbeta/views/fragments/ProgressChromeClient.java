/*
 * Mirrors a WebView's load progress on the web screen's progress bar: values under 100 are shown
 * as they arrive, and at 100 the bar resets to 0 and is hidden.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final WebBrowserFragment fragment;

    ProgressChromeClient(WebBrowserFragment webBrowserFragment) {
        fragment = webBrowserFragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);

        if (progress < 100) {
            fragment.progressbar.setProgress(progress);
        } else {
            fragment.progressbar.setProgress(0);
            fragment.progressbar.setVisibility(View.GONE);
        }
    }

}
