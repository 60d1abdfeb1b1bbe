/*
 * Switches the owning fragment between edit mode and normal mode on each tap. The header title
 * swaps to match: the section title when leaving edit mode, and a select-items prompt when
 * entering it.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

import tv.velrinia.androidbetaapp.R;

class EditClickListener implements View.OnClickListener {
    final ProfileFragment owner;

    EditClickListener(ProfileFragment aThis) {
        this.owner = aThis;
    }

    @Override
    public void onClick(View v) {

        // The check reads editMode before exitEditMode or enterEditMode flips it, so the branch
        // taken reflects the mode being left.
        if (owner.editMode){
            owner.titleView.setText(ProfileFragment.titles[owner.choice]);
            owner.exitEditMode();
        }else {
            owner.titleView.setText(owner.activity.getString(R.string.SELECT_ITEMS));
            owner.enterEditMode();
        }
    }
}
