/*
 * Close-button handler for the collection screen that pops the current entry off the fragment
 * manager's back stack.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CollectionFragment fragment;

    BackClickListener(CollectionFragment collectionFragment) {
        fragment = collectionFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getFragmentManager().popBackStack();
    }
}
