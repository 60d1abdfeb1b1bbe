/*
 * Dismisses the discover fragment's empty-state view and asks the fragment to load its feed again.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;
import android.widget.RelativeLayout;

/***********************************************/
///Remove ViewClickLIstener
/***********************************************/
class RemoveViewClickListener implements View.OnClickListener {
    final TabletDiscoverFragment discoverFragment;
    RemoveViewClickListener(TabletDiscoverFragment fragment) {
        this.discoverFragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // The null check and the reset to null mean the view is removed only once, while loadFeed
        // still runs on every click. rootView must be a RelativeLayout, or the cast throws.
        if (discoverFragment.emptyView != null) {
            ((RelativeLayout)discoverFragment.rootView).removeView(discoverFragment.emptyView);
            discoverFragment.emptyView = null;
        }

        //reload feed request here
        discoverFragment.loadFeed();
    }
}
