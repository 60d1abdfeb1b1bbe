/*
 * Shows a web page inside the app. The title comes from bundleKeyFrom and the page from
 * bundleKeyUrl. A WebViewClient keeps navigation inside the WebView, and ProgressChromeClient is
 * given this fragment so that it can drive the progress bar. closePage prefers the PanelCallback
 * set through setListener and otherwise falls back to the activity's back handling.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import tv.velrinia.androidbeta.callbacks.PanelCallback;
import tv.velrinia.androidbeta.views.fragments.dialog.DialogCallback;
import tv.velrinia.androidbeta.views.view.HooqFont.HooqTextView;
import tv.velrinia.androidbetaapp.R;

/**
 * Shows a web page (bundleKeyUrl) under its title (bundleKeyFrom), with a load progress bar.
 */
public class WebBrowserFragment extends Fragment {
    PanelCallback listener;
    DialogCallback callback;

    RelativeLayout titleLayout;
    HooqTextView mToolbarTitle;
    ProgressBar progressbar;
    WebView webview;
    Toolbar toolbar;

    public void setListener(PanelCallback listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_browser, container, false);
        ButterKnife.bind(this, rootView);
        // With no arguments, an empty bundle gives a null title and skips the load instead of
        // throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mToolbarTitle.setText(args.getString(getString(R.string.bundleKeyFrom)));
        // Without a WebViewClient, clicked links would open outside the app instead of in this
        // WebView.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new ProgressChromeClient(this));
        String url = args.getString(getString(R.string.bundleKeyUrl));
        if (url != null) {
            webview.loadUrl(url);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    void closePage() {
        // When a PanelCallback is set, it decides where to go next and the back press is skipped;
        // without one, a detached fragment does nothing.
        if (listener != null) {
            listener.onLoginSequenceComplete();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
