/*
 * Keeps the main activity's navigation in step with the fragment back stack: on each change it
 * finds the fragment in the fragment container and passes it to updateNavForFragment.
 */
package tv.velrinia.androidbeta.views.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import tv.velrinia.androidbetaapp.R;

class BackStackChangedListener implements FragmentManager.OnBackStackChangedListener {

    final MainActivity activity;

    BackStackChangedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        Fragment f = activity.fragmentManager.findFragmentById(R.id.fragment_container);
        // An empty container leaves navigation untouched.
        if (f != null) {
            activity.updateNavForFragment(f);
        }
    }
}
