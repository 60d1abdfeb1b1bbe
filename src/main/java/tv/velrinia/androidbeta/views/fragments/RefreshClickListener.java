/*
 * Click handler that passes every tap to the host activity's onAction, through the ViewCallback
 * the fragment stored in onAttach.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final ProfileFragment owner;

    RefreshClickListener(ProfileFragment aThis){
        this.owner = aThis;
    }

    @Override
    public void onClick(View v) {

        owner.browseListener.onAction();
    }
}
