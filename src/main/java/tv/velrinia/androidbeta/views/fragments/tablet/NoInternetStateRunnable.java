/*
 * On the UI thread, hides the Discover progress indicator and adds a no-internet empty state to
 * the root layout. The empty state's refresh button is wired to the fragment's retryListener.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.widget.RelativeLayout;

import tv.velrinia.androidbeta.views.view.EmptyStateView;
import tv.velrinia.androidbetaapp.R;

class NoInternetStateRunnable implements Runnable {

    final DiscoverCallback callback;

    NoInternetStateRunnable(DiscoverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.hideProgress();
        // The null check keeps repeated failures from adding a second empty state view to the
        // root.
        if (callback.fragment.emptyView == null) {
            // The root view is cast to RelativeLayout when adding, so the fragment's root must be
            // one.
            callback.fragment.emptyView = new EmptyStateView(callback.fragment.getContext(), callback.fragment.getResources().getDrawable(R.drawable.icon_empty6),
                    callback.fragment.getString(R.string.es_no_internet_title), callback.fragment.getString(R.string.es_no_internet_desc),
                    callback.fragment.getString(R.string.es_btn_refresh), callback.fragment.retryListener);
            ((RelativeLayout) callback.fragment.rootView).addView(callback.fragment.emptyView);
        }
    }
}
