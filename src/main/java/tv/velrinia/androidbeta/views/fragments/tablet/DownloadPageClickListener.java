/*
 * Opens the profile fragment's download page when its view is clicked. It extends ButterKnife's
 * DebouncingOnClickListener, so rapid repeat taps are suppressed and doClick forwards at most one
 * tap at a time to loadDownloadPage.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/***********************************************/
///Download ClickListener
/***********************************************/
class DownloadPageClickListener extends DebouncingOnClickListener {
    final TabletProfileFragment$$ViewBinder viewBinder;
    final TabletProfileFragment profileFragment;
    DownloadPageClickListener(TabletProfileFragment$$ViewBinder binder, TabletProfileFragment fragment) {
        this.viewBinder = binder;
        this.profileFragment = fragment;
    }

    @Override
    public void doClick(View view) {
        profileFragment.loadDownloadPage();
    }
}
