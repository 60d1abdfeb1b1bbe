/*
 * Profile-screen handler that switches to browsing: it first turns the host's flags on through
 * browseListener, then shows the tablet or phone browse fragment according to isTablet.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

import tv.velrinia.androidbeta.views.fragments.tablet.TabletBrowseFragment;

class BrowseClickListener implements View.OnClickListener {

    final ProfileFragment fragment;

    BrowseClickListener(ProfileFragment profileFragment) {
        fragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.browseListener.onFlagsChanged(true, true);
        if (fragment.isTablet) {
            fragment.browseListener.onFragmentShown(new TabletBrowseFragment());
        } else {
            fragment.browseListener.onFragmentShown(new BrowseLandingFragment());
        }
    }
}
