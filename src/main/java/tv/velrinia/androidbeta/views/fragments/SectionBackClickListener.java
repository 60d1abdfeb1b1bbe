/*
 * Goes back from a SectionFragment by popping its fragment manager's back stack.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

class SectionBackClickListener implements View.OnClickListener {

    final SectionFragment fragment;

    SectionBackClickListener(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getFragmentManager().popBackStack();
    }
}
