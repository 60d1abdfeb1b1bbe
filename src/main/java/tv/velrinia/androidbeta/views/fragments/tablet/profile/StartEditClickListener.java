/*
 * Starts edit mode by calling TabletProfileItemFragment.startEdit when the edit button is clicked.
 * Quick repeat taps are suppressed by the ButterKnife debouncing base class.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class StartEditClickListener extends DebouncingOnClickListener {
    final TabletProfileItemFragment$$ViewBinder viewBinder;
    final TabletProfileItemFragment profileFragment;
    StartEditClickListener(TabletProfileItemFragment$$ViewBinder binder, TabletProfileItemFragment fragment) {
        this.viewBinder = binder;
        this.profileFragment = fragment;
    }

    @Override
    public void doClick(View view) {
        profileFragment.startEdit();
    }
}
