/*
 * Turns focus on the browse screen's search field into navigation. It records the search tap and
 * shows a new TabletSearchFragment, marked as tablet in its arguments, through the fragment's
 * listener.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.os.Bundle;
import android.view.View;

import tv.velrinia.androidbetaapp.R;

class SearchFocusListener implements View.OnFocusChangeListener {

    final TabletBrowseFragment fragment;

    SearchFocusListener(TabletBrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus opens search; losing focus does nothing.
        if (v.hasFocus()) {
            fragment.trackSearchTap();
            Bundle bundle = new Bundle();
            bundle.putBoolean(fragment.getResources().getString(R.string.bundleKeyIsTablet), true);
            TabletSearchFragment subFragment = new TabletSearchFragment();
            subFragment.setArguments(bundle);
            fragment.listener.onFragmentShown(subFragment);
        }
    }
}
