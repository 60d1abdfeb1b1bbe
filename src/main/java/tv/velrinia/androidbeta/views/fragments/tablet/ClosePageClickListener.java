/*
 * Click listener, created with the fragment's ButterKnife view binder, that closes the channel
 * detail page. DebouncingOnClickListener routes clicks to doClick, which calls closePage.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClosePageClickListener extends DebouncingOnClickListener {
    final TabletChannelDetailFragment$$ViewBinder binder;
    final TabletChannelDetailFragment fragment;

    ClosePageClickListener(TabletChannelDetailFragment$$ViewBinder binder, TabletChannelDetailFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View v) {
        fragment.closePage();
    }
}
