/*
 * Keeps the activity's navigation in step with the fragment stack by looking up whatever fragment
 * now sits in the fragment container after each stack change.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import tv.velrinia.androidbetaapp.R;

/**
 * Listens to back stack changes and passes the current fragment to the activity.
 */
class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    final TabletMainActivity activity;

    BackStackListener(TabletMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        Fragment fragment = activity.fragmentManager.findFragmentById(R.id.fragment_container);
        // If the container holds no fragment, the lookup gives null and the navigation is left as
        // it was.
        if (fragment != null) {
            activity.updateNavForFragment(fragment);
        }
    }
}
