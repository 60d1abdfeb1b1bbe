/*
 * Click handler that passes every tap to the owning fragment's confirmDelete, which opens the
 * delete or nothing-selected dialog.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final ProfileFragment owner;

    DeleteClickListener(ProfileFragment aThis) {

        this.owner = aThis;
    }

    @Override
    public void onClick(View v) {

        owner.confirmDelete();
    }
}
