package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {

    final SectionFragment fragment;

    BackClickListener2(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Pops the fragment manager's back stack, returning to the prior entry.
        this.fragment.getFragmentManager().popBackStack();
    }
}
