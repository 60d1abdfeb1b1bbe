/*
 * Handler that clears the profile screen's empty state: it drops the stored empty view, hides and
 * empties its container, then asks the fragment to load again.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    ClearClickListener(ProfileFragment profileFragment) {
        fragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.emptyView = null;
        fragment.emptyStateContainer.setVisibility(View.GONE);
        fragment.emptyStateContainer.removeAllViews();
        fragment.executeLoad();
    }

}
