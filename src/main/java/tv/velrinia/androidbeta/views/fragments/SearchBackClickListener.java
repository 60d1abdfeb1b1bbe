/*
 * Leaves BrowseFragment by passing the tap on to the activity's back handling.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {

    final BrowseFragment fragment;

    SearchBackClickListener(BrowseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getActivity().onBackPressed();
    }
}
